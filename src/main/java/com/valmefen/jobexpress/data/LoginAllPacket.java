/*
 * Builds the login request that also carries device details. It sends the user's domain, name and
 * password, together with fixed client fields, a submit flag and the platform type. Unlike most
 * packets here, it is built with both constructor flags set to false.
 */
package com.valmefen.jobexpress.data;

import android.os.Build;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class LoginAllPacket extends BasePacket {

	private String mUserName;
	private String mUserPwd;
	private String mDomain;
	private String mVersion = "2.0";
	private String mDeviceId;

	public LoginAllPacket(String domain, String userName, String userPwd,
			String deviceId) {
		super(false, false, PacketId.ID_LOGIN_ALL,
				"http://jobs.campus.example/api/auth/login4");
		mDomain = domain;
		mUserName = userName;
		mUserPwd = userPwd;
		mDeviceId = deviceId;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("domain", mDomain));
		params.add(new BasicNameValuePair("username", mUserName));
		params.add(new BasicNameValuePair("password", mUserPwd));
		params.add(new BasicNameValuePair("login", "true"));
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("client_secret",
				"YOUR_CLIENT_SECRET"));
		params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("dtype", "android"));
		// otype carries the Android release string of the running device. dtoken carries the
		// device id given at construction, and vtype carries the fixed value 2.0 from mVersion.
		params.add(new BasicNameValuePair("otype", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("ptype", "PushDroid"));
		params.add(new BasicNameValuePair("dtoken", mDeviceId));
		params.add(new BasicNameValuePair("vtype", mVersion));
	}
}
