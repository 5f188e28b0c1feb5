/*
 * Parses one message-list item from a JSONObject in the constructor and exposes it read-only.
 */
package com.valmefen.jobexpress.data.cache;

import org.json.JSONException;
import org.json.JSONObject;

/** 消息栏目列表项，from_idtype 为模板值，type 为 1 时打开网页 */
public class MsgListEntity {
	private String from_idtype;
	private int type;
	private String from_id;
	private String note;
	private String dateline;
	private int status;
	private String url;

	public MsgListEntity(JSONObject json) throws JSONException {
		// from_idtype, type, from_id, note and dateline are required: a missing key makes
		// getString or getInt throw JSONException, and the item is not built.
		from_idtype = json.getString("from_idtype");
		type = json.getInt("type");
		from_id = json.getString("from_id");
		note = json.getString("note");
		dateline = json.getString("dateline");
		// status and url are optional: a missing status reads as 0 and a missing url as the empty
		// string, never null.
		status = json.optInt("status");
		url = json.optString("url");
	}

	public String getFrom_idtype() {
		return from_idtype;
	}

	public int getType() {
		return type;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getNote() {
		return note;
	}

	public String getDateline() {
		return dateline;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
