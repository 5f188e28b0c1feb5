/*
 * Builds the plain login request with the domain, user name, password and fixed client fields. It
 * leaves out the submit flag and the device details that LoginAllPacket adds. Both constructor
 * flags are false, as they are for LoginAllPacket.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class LoginPacket extends BasePacket {

	private String mUserName;
	private String mUserPwd;
	private String mDomain;

	public LoginPacket(String domain, String userName, String userPwd) {
		super(false, false, PacketId.ID_LOGIN, "http://jobs.campus.example/api/auth/login");
		mDomain = domain;
		mUserName = userName;
		mUserPwd = userPwd;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("domain", mDomain));
		params.add(new BasicNameValuePair("username", mUserName));
		params.add(new BasicNameValuePair("password", mUserPwd));
		params.add(new BasicNameValuePair("login", "true"));
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		params.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
	}

}
