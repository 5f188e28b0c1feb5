/*
 * Describes a paged message list request whose transport flags, packet id and URL all come from
 * the caller. The page starts at 0 until setPage changes it.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;

import org.apache.http.message.BasicNameValuePair;

public class MessagegListPack extends AbsListPacket {

	private int page;
	
	public MessagegListPack(boolean viaHttpGet, boolean needAuthedKey,
			  int packId, String reqUrl) {

		super(viaHttpGet, needAuthedKey, packId, reqUrl);
		
	}

	@Override
	public void encodeKVs() {
		// Each encoding reads the device id fresh from preferences and sends it under the key dto,
		// together with a page size of 15.
		params.add(new BasicNameValuePair("dto",PreferenceUtil.getDeviceUId(MyApplication
				.getApplication())));
		params.add(new BasicNameValuePair("limit", String.valueOf(15)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void setPage(int page) {
		this.page=page;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
