/*
 * Copies one appended resume entry from a JSON object into public fields. Every key is read with
 * getInt or getString, so a missing key throws JSONException instead of leaving a default.
 */
package com.valmefen.jobexpress.data.resume.responese;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAppendInfo {
	public ResumeAppendInfo(JSONObject json) throws JSONException, IOException {
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		type = json.getString("type");
		description = json.getString("description");
	}

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String type;
	public String description;
}
