/*
 * Version-check result parsed from JSON into public fields; all four keys are required, and any
 * missing key makes the constructor throw JSONException.
 */
package com.valmefen.jobexpress.data.cache;

import org.json.JSONException;
import org.json.JSONObject;

/** 版本检测结果 */
public class VersionInfo {
	public int update;
	public int type;
	public String version;
	public String url;

	public VersionInfo(JSONObject json) throws JSONException {
		update = json.getInt("update");
		type = json.getInt("type");
		version = json.getString("version");
		url = json.getString("url");
	}
}
