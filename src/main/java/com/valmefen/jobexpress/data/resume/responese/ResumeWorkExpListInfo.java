/*
 * Turns a JSON array of work-experience entries into list rows, one SimpleListElement per entry,
 * titled by company name with a start-to-end date range as content. Labels come from
 * ResumeLabelUtil for each entry's own resume_type, so entries in one array may use different
 * label sets.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.util.ResumeLabelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeWorkExpListInfo {
	public List<SimpleListElement> mData;
	public int mResumeId;

	public ResumeWorkExpListInfo(JSONArray wexpJSONArray) throws JSONException,
			IOException {
		mData = new ArrayList<SimpleListElement>(wexpJSONArray.length());
		for (int i = 0; i < wexpJSONArray.length(); i++) {
			JSONObject wexp = wexpJSONArray.getJSONObject(i);
			int id = wexp.getInt("id");
			int resumeType = wexp.getInt("resume_type");
			String title = wexp.getString("company_name");
			long stamp_start = wexp.getLong("starttime");
			ResumeLabelUtil rLabel = ResumeLabelUtil.getInstance(resumeType);
			String start_time = rLabel.getLabel("so_far");
			if (stamp_start > 0) {
				start_time = DateFormat.format("yyyy-MM", stamp_start * 1000)
						.toString();
			}
			long stamp_end = wexp.getLong("endtime");
			String end_time = rLabel.getLabel("so_far");
			if (stamp_end > 0) {
				end_time = DateFormat.format("yyyy-MM", stamp_end * 1000)
						.toString();
			}
			// The content is two year-month strings joined by the "to" label, and a non-positive
			// stamp shows the so_far label in place of a date.
			String content = start_time + " " + rLabel.getLabel("to") + " "
					+ end_time;
			// This is overwritten on every entry, so it holds the last entry's resume id, or 0 for
			// an empty array.
			mResumeId = wexp.getInt("resumeid");
			SimpleListElement element = new SimpleListElement(id, title,
					content);
			mData.add(element);
		}

	}

}
