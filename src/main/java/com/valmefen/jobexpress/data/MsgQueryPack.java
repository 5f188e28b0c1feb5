/*
 * Sends the stored device id as dtoken to the message get endpoint, reading it from preferences on
 * each encoding and logging it first. Apart from the packet id and the URL, it builds the same
 * request as MsgCountPack.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.Logger;
import com.valmefen.util.PreferenceUtil;

import org.apache.http.message.BasicNameValuePair;

public class MsgQueryPack extends BasePacket {

	public MsgQueryPack() {
		super(false, true, PacketId.ID_MSG_DAILY_REQUEST, "http://jobs.campus.example/api/msg/get");
	}

	@Override
	public void encodeKVs() {
		String deviceId = PreferenceUtil.getDeviceUId(MyApplication.getApplication());
		Logger.LogD("DeviceId sent:", deviceId);
		params.add(new BasicNameValuePair("dtoken", deviceId));
	}
}
