/*
 * Read-only value for one pushed message, built from JSON. It is Serializable so that a list of
 * these can travel in a Bundle to the notification receiver and then on to the message list
 * screen.
 */
package com.valmefen.jobexpress.data.cache;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 推送的新消息：模板、打开方式、id、网址与所在的消息栏目 */
public class NotificationEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	private int app;
	private String id;
	private String url;
	private String msg_type;

	public NotificationEntity(JSONObject json) throws JSONException {
		// value, app and id must be present or the constructor throws JSONException; url and
		// msg_type default to the empty string.
		value = json.getString("value");
		app = json.getInt("app");
		id = json.getString("id");
		url = json.optString("url");
		msg_type = json.optString("msg_type");
	}

	public String getValue() {
		return value;
	}

	public int getApp() {
		return app;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getMsg_type() {
		return msg_type;
	}
}
