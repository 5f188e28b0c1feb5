/*
 * Requests one page of the user's bookmark calendar, 15 entries per page, as a token-authorized
 * GET. Only the page number survives parceling; the creator rebuilds the packet through the
 * constructor, which restores the URL and ID.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏日历
 *
 */
public class CalendarPacket extends AbsListPacket {

	/**
	 * The default of 1 is always overwritten by the constructor argument.
	 */
	private int mPage = 1;
	
	
	public CalendarPacket(int page) {
		super(true, true, PacketId.ID_CALENDAR, "http://jobapp.school.example/api/bookmark/calendar");
		mPage = page;
	}

	/**
	 * Has the same effect as setPage; both only take effect if called before encoding.
	 */
	public void setRequestPage(int pageNum) {
		mPage = pageNum;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("page", ""+mPage));
		// The page size is fixed at 15; for example, page 3 asks for entries 31 to 45.
		params.add(new BasicNameValuePair("limit", "15"));
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only mPage is written, so any pairs already encoded and any URL suffix already appended
		// are lost across a parcel round trip.
		dest.writeInt(mPage);
	}
	
	public static final Parcelable.Creator<CalendarPacket> CREATOR = new Parcelable.Creator<CalendarPacket>(){

		@Override
		public CalendarPacket createFromParcel(Parcel source) {
			int page = source.readInt();
			return new CalendarPacket(page);
		}

		@Override
		public CalendarPacket[] newArray(int size) {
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
