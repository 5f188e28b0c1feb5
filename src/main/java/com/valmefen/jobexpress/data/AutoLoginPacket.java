/*
 * Builds the device registration request, sending device type, OS release, push method, device
 * token and app version as form fields on a token-authorized non-GET call.
 */
package com.valmefen.jobexpress.data;

import android.os.Build;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 设备信息包
 */
public class AutoLoginPacket extends BasePacket {
	/**
	 * Sent as vtype; it stays "1.0" unless setVersion is called before getParamPairs() triggers
	 * encoding.
	 */
	private String mVersion = "1.0";
	private String mDeviceId; 

	public AutoLoginPacket(String deviceId) {
		super(false, true, PacketId.ID_AUTO_LOGIN_PACKET, "http://jobapp.school.example/api/user/post1");
		mDeviceId = deviceId;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		//**设备的类型，安卓handset端使用android
		params.add(new BasicNameValuePair("dtype", "android"));
		//**设备操作系统版本 Build.VERSION.RELEASE
		params.add(new BasicNameValuePair("otype", Build.VERSION.RELEASE));
		//**推送方式：PushDroid
		params.add(new BasicNameValuePair("ptype", "PushDroid"));
		//**手机设备token
		params.add(new BasicNameValuePair("dtoken", mDeviceId));
		// The version is read when encoding runs, so a later setVersion call has no effect on
		// pairs that have already been added.
		params.add(new BasicNameValuePair("vtype", mVersion));
	}
}
