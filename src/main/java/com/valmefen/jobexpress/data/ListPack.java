/*
 * Describes a generic paged list request whose packet id and URL come from the caller, with
 * optional region, time and range filters. The shorter constructors chain down to the full one and
 * pass -1 for the filters they leave out, so encodeKVs skips those filters. Only the packet id and
 * the numeric fields survive parcelling.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.message.BasicNameValuePair;

public class ListPack extends AbsListPacket implements Parcelable {

	/**
	 * Fields
	 */
	private int mPage = 0;
	private int mRegion = 0;
	private int mTime = 0;
	private int mRange = 0;

	/**
	 * Constructors
	 */
	public ListPack(int packId, String reqUrl, int page, int region, int time, int range) {
		super(true, true, packId, reqUrl);
		mPage = page;
		mRegion = region;
		mTime = time;
		mRange = range;
	}

	/**
	 * Leaves the URL null and sets range to -1, so no range pair is sent.
	 */
	public ListPack(int packId, int page, int region, int time) {
		this(packId, null, page, region, time, -1);
	}

	public ListPack(int packId, int page) {
		this(packId, page, -1, -1);
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("page", "" + mPage));
		params.add(new BasicNameValuePair("limit", "15"));
		// Only positive values are sent, so 0 and -1 both leave the pair out. The region is sent
		// under the key city.
		if (mRegion > 0) {
			params.add(new BasicNameValuePair("city", "" + mRegion));
		}
		if (mTime > 0) {
			params.add(new BasicNameValuePair("time", "" + mTime));
		}
		if (mRange > 0) {
			params.add(new BasicNameValuePair("range", "" + mRange));
		}
	}

	@Override
	public int getPage() {
		return mPage;
	}

	@Override
	public void setPage(int pageIndex) {
		mPage = pageIndex;
	}

	/*
	 * PARCEABLE METHOD IMPLEMENTS
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is id, page, range, region, time, and createFromParcel reads in the same
		// order. The URL is not written, so the rebuilt pack has a null URL.
		dest.writeInt(mPackId);
		dest.writeInt(mPage);
		dest.writeInt(mRange);
		dest.writeInt(mRegion);
		dest.writeInt(mTime);
	}

	public static final Parcelable.Creator<ListPack> CREATOR = new Parcelable.Creator<ListPack>() {

		@Override
		public ListPack createFromParcel(Parcel source) {
			int packId = source.readInt();
			int pageIndex = source.readInt();
			int range = source.readInt();
			int region = source.readInt();
			int time = source.readInt();
			return new ListPack(packId, null, pageIndex, region, time, range);
		}

		@Override
		public ListPack[] newArray(int size) {
			return null;
		}
	};
}
