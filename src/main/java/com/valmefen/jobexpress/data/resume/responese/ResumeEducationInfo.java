/*
 * Parses one education entry. The degree id is resolved to a title from the EducationInfo cache
 * for the resume type. The start and end times in seconds become yyyy-MM strings, or a placeholder
 * when not set.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.data.cache.EducationInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeEducationInfo {
	public ResumeEducationInfo(JSONObject json) throws JSONException, IOException {
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		EducationInfo info = EducationInfo.getInstance(resumeType);
		degree_id = json.getInt("degree");
		for(int i = 0; i < info.mData.size(); i++){
			// The first matching id wins. With no match, degree stays null.
			if(info.mData.get(i).getId() == degree_id){
				degree = info.mData.get(i).getTitle();
				break;
			}
		}
		stamp_start = json.getLong("starttime");
		// A stamp of 0 or below is treated as open. Resume type 1 shows "So far", and other types
		// show the Chinese placeholder. A positive stamp such as 1262304000 is multiplied by 1000
		// to get 1262304000000 ms, then formatted in the device time zone.
		start_time = "至今";
		if(resumeType == 1){
			start_time = "So far";
		}
		if(stamp_start > 0){
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000l).toString();
		}
		stamp_end = json.getLong("endtime");
		// The end time follows the same rule as the start: the placeholder first, replaced only
		// when the stamp is positive.
		end_time = "至今";
		if(resumeType == 1){
			end_time = "So far";
		}
		if(stamp_end > 0){
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000l).toString();
		}
		college = json.getString("college");
		major = json.getString("major");
	}

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public int degree_id;
	public String degree;
	public long stamp_start;
	public String start_time;
	public long stamp_end;
	public String end_time;
	public String college;
	public String major;
}
