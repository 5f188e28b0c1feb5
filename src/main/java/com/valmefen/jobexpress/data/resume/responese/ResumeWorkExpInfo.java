/*
 * Parses one work-experience entry of a resume from a JSON object into display-ready public
 * fields. The resume_type value picks the language, with 0 giving Chinese labels and 1 English,
 * and it also picks which district table turns the city id into a name. Start and end times arrive
 * as Unix seconds and become year-month text, or a so-far placeholder when they are not positive.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.data.cache.DistrictInfo;
import com.valmefen.jobexpress.object.TreeElement;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeWorkExpInfo {
	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String job_name;
	public String job_type;
	public String city_name;
	public int city_id;
	public String company_name;
	public String desc;
	public String start_time;
	public long stamp_start;
	public String end_time;
	public long stamp_end;
	public int job_type_id;

	public ResumeWorkExpInfo(JSONObject data) throws JSONException,
			IOException {
		this.id = data.getInt("id");
		this.uid = data.getInt("uid");
		resumeId = data.getInt("resumeid");
		resumeType = data.getInt("resume_type");
		DistrictInfo districtInfo = DistrictInfo.getInstance(resumeType);
		job_name = data.getString("job_name");
		job_type_id = data.getInt("job_type");
		// A job_type id other than 1 counts as full-time, and a resume type other than 0 or 1
		// leaves job_type null.
		if (resumeType == 0) {
			if (job_type_id == 1) {
				job_type = "实习";
			} else {
				job_type = "全职";
			}
		} else if (resumeType == 1) {
			if (job_type_id == 1) {
				job_type = "Internship";
			} else {
				job_type = "Full-time";
			}
		}
		city_id = data.getInt("city");
		// This is a linear scan for the first entry with this id whose title is not an All
		// placeholder; if nothing matches, city_name stays null.
		for (int i = 0; i < districtInfo.mAllData.size(); i++) {
			if (districtInfo.mAllData.get(i).getId() == city_id) {
				TreeElement ele = districtInfo.mAllData.get(i);
				if ("All".equals(ele.getTitle())
						|| "全部".equals(ele.getTitle())) {
					continue;
				}
				city_name = districtInfo.mAllData.get(i).getTitle();
				break;
			}
		}
		company_name = data.getString("company_name");
		desc = data.getString("description");

		stamp_start = data.getLong("starttime");
		start_time = "至今";
		if (resumeType == 1) {
			start_time = "So far";
		}
		// Seconds are scaled by 1000 to milliseconds for DateFormat, and a zero or negative stamp
		// keeps the placeholder.
		if (stamp_start > 0) {
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000)
					.toString();
		}

		stamp_end = data.getLong("endtime");
		end_time = "至今";
		if (resumeType == 1) {
			end_time = "So far";
		}
		if (stamp_end > 0) {
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000)
					.toString();
		}

	}

}
