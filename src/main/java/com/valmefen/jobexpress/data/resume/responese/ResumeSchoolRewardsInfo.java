/*
 * Parses one school reward entry: name, college, and description, plus a reward time in seconds
 * shown as yyyy-MM. A time of 0 or below becomes a placeholder.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeSchoolRewardsInfo {
	public ResumeSchoolRewardsInfo(JSONObject json) throws JSONException, IOException{
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		reward_name = json.getString("reward_name");
		college = json.getString("college");
		desc = json.getString("description");
		stamp_time = json.getLong("reward_time");
		// Resume type 1 gets "So far", and other types the Chinese placeholder. A positive stamp
		// replaces it with the formatted month.
		reward_time = "至今";
		if(resumeType == 1){
			reward_time = "So far";
		}
		if(stamp_time > 0){
			reward_time = DateFormat.format("yyyy-MM", stamp_time * 1000l).toString();
		}
	}
	
	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String reward_name;
	public String college;
	public String desc;
	public long stamp_time;
	public String reward_time;
}
