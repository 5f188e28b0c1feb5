/*
 * Generic token-authorized GET whose URL and pack ID are both supplied by the caller.
 */
package com.valmefen.jobexpress.data;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取导航配置信息
 */
public class ConfigMenuPacket extends BasePacket {

	public ConfigMenuPacket(String url,int id) {
		super(true, true, id, url);
	}

	@Override
	public void encodeKVs() {
		// Also sends dataType=json as a form field, in addition to the "/dataType/json" path
		// segment that getRequestUrl() appends.
		params.add(new BasicNameValuePair("dataType", "json"));
	}
}
