/*
 * Parses one training entry: name, organization, and content. Start and end times in seconds
 * become yyyy-MM strings. Unlike the education and project parsers, the open-date text comes from
 * the "so_far" label of ResumeLabelUtil for the resume type.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import com.valmefen.util.ResumeLabelUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeTrainingInfo {
	public ResumeTrainingInfo(JSONObject json) throws JSONException, IOException {
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		ResumeLabelUtil labelUtil = ResumeLabelUtil.getInstance(resumeType);
		train_name = json.getString("train_name");
		organization = json.getString("organization");
		content = json.getString("content");
		stamp_start = json.getLong("starttime");
		// A stamp of 0 or below keeps the label. A positive one, such as 1262304000, is multiplied
		// by 1000 and formatted as year and month in the device time zone.
		start_time = labelUtil.getLabel("so_far");
		if(stamp_start > 0){
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000l).toString();
		}
		stamp_end = json.getLong("endtime");
		// The end time follows the same rule as the start.
		end_time = labelUtil.getLabel("so_far");
		if(stamp_end > 0){
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000l).toString();
		}
	}

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String train_name;
	public String organization;
	public String content;
	public long stamp_start;
	public String start_time;
	public long stamp_end;
	public String end_time;
}
