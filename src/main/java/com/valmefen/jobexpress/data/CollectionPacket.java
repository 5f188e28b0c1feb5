/*
 * Requests one page of the user's bookmark list, 15 per page, as a token-authorized GET. Parceling
 * keeps only the page number, and the creator rebuilds the rest of the packet through the
 * constructor.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <br/>
 * <b>类名：</b>CollectionPacket<br/>
 * <b>描述：</b><br/>
 * 	收藏查询（公用）
 */
public class CollectionPacket extends AbsListPacket {

	/**
	 * Initialized to 1 but always replaced by the constructor's page argument.
	 */
	private int mPage = 1;

	public CollectionPacket(int page) {
		super(true, true, PacketId.ID_ATTENTION, "http://jobapp.school.example/api/bookmark/list");
		mPage = page;
	}

	/**
	 * Duplicates setPage; the value is read only when encodeKVs() runs.
	 */
	public void setRequestPage(int pageNum) {
		mPage = pageNum;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("page", ""+mPage));
		// The limit is hard-coded, so page n covers entries 15(n-1)+1 to 15n.
		params.add(new BasicNameValuePair("limit", "15"));
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes just the page; createFromParcel reads that same single int back, so the write and
		// read order must stay matched.
		dest.writeInt(mPage);
	}
	
	public static final Parcelable.Creator<CollectionPacket> CREATOR = new Parcelable.Creator<CollectionPacket>(){

		@Override
		public CollectionPacket createFromParcel(Parcel source) {
			int page = source.readInt();
			return new CollectionPacket(page);
		}

		@Override
		public CollectionPacket[] newArray(int size) {
			return null;
		}
		
	};

	@Override
	public int getPage() {
		return mPage;
	}
	
	@Override
	public void setPage(int page) {
		mPage = page;
	}

}
