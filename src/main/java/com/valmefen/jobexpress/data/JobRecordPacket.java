/*
 * Requests one page of the user's job records, either marked jobs or applied jobs, from the book
 * job list endpoint. The record type and page are fixed at construction. Either setRequestPage or
 * setPage can move the page before encoding. Parcelling carries only the type and the page, so a
 * packet rebuilt through CREATOR keeps a limit of 15.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class JobRecordPacket extends AbsListPacket {

	private RecordType mType;

	/**
	 * Each constant carries the numeric code sent as the type parameter: JOB_MARKED sends 1 and
	 * JOB_APPLIED sends 2.
	 */
	public static enum RecordType {
		JOB_MARKED(1), JOB_APPLIED(2);
		private int mValue;

		private RecordType(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	private int mLimit = 15;
	/**
	 * Starts at 1, but the constructor's page argument always overwrites it.
	 */
	private int mPage = 1;

	public JobRecordPacket(int page, RecordType type) {
		super(true, true, PacketId.ID_JOB_RECORD_INFO, "http://jobs.campus.example/api/job/bookjoblist");
		mPage = page;
		mType = type;
	}

	public void setRequestPage(int pageNum) {
		mPage = pageNum;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("page", mPage + ""));
		params.add(new BasicNameValuePair("limit", mLimit + ""));
		// mType must be non-null here, because getValue is called on it; a null type throws
		// NullPointerException.
		params.add(new BasicNameValuePair("type", mType.getValue() + ""));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type is written before the page, and createFromParcel reads them back in that same
		// order. Changing the order on only one side would misread the stream.
		dest.writeSerializable(mType);
		dest.writeInt(mPage);
	}

	public static final Parcelable.Creator<JobRecordPacket> CREATOR = new Parcelable.Creator<JobRecordPacket>() {
		@Override
		public JobRecordPacket createFromParcel(Parcel source) {
			RecordType type = (RecordType) source.readSerializable();
			int page = source.readInt();
			return new JobRecordPacket(page, type);
		}

		@Override
		public JobRecordPacket[] newArray(int size) {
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
