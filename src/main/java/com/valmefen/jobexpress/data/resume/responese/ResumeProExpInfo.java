/*
 * Parses one project experience entry: name, duties, and description. Start and end times in
 * seconds become yyyy-MM strings. A time of 0 or below becomes a placeholder whose language
 * depends on the resume type.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeProExpInfo {
	public ResumeProExpInfo(JSONObject json) throws JSONException, IOException {
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		item_name = json.getString("item_name");
		duties = json.getString("duties");
		desc = json.getString("description");
		stamp_start = json.getLong("starttime");
		// Resume type 1 gets "So far", and other types get the Chinese placeholder. A positive
		// stamp then replaces either with the date, from the seconds times 1000.
		start_time = "至今";
		if(resumeType == 1){
			start_time = "So far";
		}
		if(stamp_start > 0){
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000l).toString();
		}
		// The end time uses the same placeholder rule as the start.
		stamp_end = json.getLong("endtime");
		end_time = "至今";
		if(resumeType == 1){
			end_time = "So far";
		}
		if(stamp_end > 0){
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000l).toString();
		}
	}

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String item_name;
	public String duties;
	public String desc;
	public long stamp_start;
	public String start_time;
	public long stamp_end;
	public String end_time;
}
