/*
 * Asks the message count endpoint for a count and sends the stored device id as dtoken. The id is
 * read from preferences on each encoding and logged before it is added.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.Logger;
import com.valmefen.util.PreferenceUtil;

import org.apache.http.message.BasicNameValuePair;

public class MsgCountPack extends BasePacket {

	public MsgCountPack() {
		super(false, true, PacketId.ID_MSG_COUNT, "http://jobs.campus.example/api/msg/count");
	}

	@Override
	public void encodeKVs() {
		String deviceId = PreferenceUtil.getDeviceUId(MyApplication.getApplication());
		Logger.LogD("DeviceId sent:", deviceId);
		params.add(new BasicNameValuePair("dtoken", deviceId));
	}
}
