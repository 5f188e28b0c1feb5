/*
 * Requests one page of messages and can be parcelled. The list can be filtered by a sender id type
 * and a note. The three constructors differ only in which filters they set: an id type of -1 and a
 * null or empty note both mean no filter.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class MsgListPack extends AbsListPacket implements Parcelable {
	private int mIdType = -1;
	private String mNote;
	private int mLimit = 15;
	private int mPageIndex;

	public MsgListPack(int pageIndex) {
		super(true, true, PacketId.ID_MSG_LIST, "http://jobs.campus.example/api/msg/list");
		mPageIndex = pageIndex;
	}

	public MsgListPack(int idType, int pageIndex) {
		super(true, true, PacketId.ID_MSG_LIST, "http://jobs.campus.example/api/msg/list");
		mIdType = idType;
		mPageIndex = pageIndex;
	}

	public MsgListPack(int idType, String note, int pageIndex) {
		super(true, true, PacketId.ID_MSG_LIST, "http://jobs.campus.example/api/msg/list");
		mIdType = idType;
		mNote = note;
		mPageIndex = pageIndex;
	}

	@Override
	public void encodeKVs() {
		// 0 is a valid id type and is sent; only negative values are skipped.
		if (mIdType >= 0)
			params.add(new BasicNameValuePair("from_idtype", mIdType + ""));
		// TextUtils.isEmpty is true for both a null note and an empty note, so neither one sends a
		// note pair.
		if (!TextUtils.isEmpty(mNote))
			params.add(new BasicNameValuePair("note", mNote));
		params.add(new BasicNameValuePair("page", mPageIndex + ""));
		params.add(new BasicNameValuePair("limit", mLimit + ""));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPageIndex);
		dest.writeInt(mIdType);
		dest.writeString(mNote);
	}

	public static final Parcelable.Creator<MsgListPack> CREATOR = new Parcelable.Creator<MsgListPack>() {

		@Override
		public MsgListPack createFromParcel(Parcel source) {
			int page = source.readInt();
			// The page is read into a local first because it was written first. The constructor
			// arguments are then evaluated left to right, so the id type and the note are read in
			// the order they were written.
			return new MsgListPack(source.readInt(), source.readString(), page);
		}

		@Override
		public MsgListPack[] newArray(int size) {
			return null;
		}
	};

	@Override
	public int getPage() {
		return mPageIndex;
	}

	@Override
	public void setPage(int page) {
		mPageIndex = page;
	}
}
