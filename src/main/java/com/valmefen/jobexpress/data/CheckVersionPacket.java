/*
 * Builds a GET version check with no access token, sending the domain and the current version as
 * parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class CheckVersionPacket extends BasePacket {
	// 域名
	private String domain;
	// 版本号
	private String version;
	
	/**
	 * 检测版本更新
	 * @param domain 域名
	 * @param version 版本号
	 */
	public CheckVersionPacket(String domain, String version) {
		super(true,false,  PacketId.ID_VERSION_CHECK, "http://jobapp.school.example/api/version/getversion");
		// Both null and empty strings are rejected with NullPointerException at construction time,
		// so encodeKVs() never sends an empty value.
		if(domain == null || domain.equals("") || version == null || version.equals("")){
			throw new NullPointerException("domain ,version 为null或为空字符串");
		}
		this.domain = domain;
		this.version = version;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("domain", domain));
		params.add(new BasicNameValuePair("version", version));
	}

}
