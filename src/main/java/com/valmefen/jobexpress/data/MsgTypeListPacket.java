/*
 * Builds the request for message type totals: the device id is always sent as dtoken, and a
 * first=1 flag is added only when the two-argument constructor was given true.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取消息分类总数的请求包
 */
public class MsgTypeListPacket extends BasePacket {
	private String mDeviceId;
	private boolean mFirst = false;

	/**
	 * Leaves the first flag off, so only dtoken is sent.
	 */
	public MsgTypeListPacket(String deviceId) {
		this(deviceId, false);
	}

	public MsgTypeListPacket(String deviceId, boolean first) {
		super(true, true, PacketId.ID_MSG_TYPE_LIST,
				"http://jobs.campus.example/api/msg/total");
		mDeviceId = deviceId;
		mFirst = first;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("dtoken", mDeviceId));
		if (mFirst) {
			params.add(new BasicNameValuePair("first", "1"));
		}
	}
}
