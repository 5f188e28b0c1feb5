/*
 * Builds reward rows from a JSON array. Each item becomes a SimpleListElement titled by its reward
 * name, with a year-month date or a fallback label as its content.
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

/** 在校奖励列表 */
public class ResumeSchoolRewardsListInfo {
	
	public ResumeSchoolRewardsListInfo(JSONArray jsonArray) throws JSONException, IOException{
		mData = new ArrayList<SimpleListElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject item = jsonArray.getJSONObject(i);
			int id = item.getInt("id");
			String title = item.getString("reward_name");
			int resume_type = item.getInt("resume_type");
			// The label source is picked for each item by its resume_type, so items of different
			// resume types can get different fallback text.
			ResumeLabelUtil labelUtil = ResumeLabelUtil.getInstance(resume_type);
			long stamp = item.getLong("reward_time");
			String date = labelUtil.getLabel("so_far");
			// reward_time is in seconds and DateFormat takes milliseconds, hence the
			// multiplication by 1000; a stamp of 0 or below keeps the so_far label instead of a
			// date.
			if(stamp > 0){
				date = DateFormat.format("yyyy-MM", stamp * 1000l).toString();
			}
			// Overwritten for each item, so it ends as the last item's resumeid, or 0 for an empty
			// array.
			mResumeId = item.getInt("resumeid");
			SimpleListElement element = new SimpleListElement(id, title, date);
			mData.add(element);
		}
	}
	
	public List<SimpleListElement> mData;
	public int mResumeId;
}
