/*
 * Turns a JSON array of training entries into list rows. Each row's title is the training name,
 * and its subtitle is a date range. The range's words come from ResumeLabelUtil for that item's
 * resume type.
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

public class ResumeTrainingListInfo {
	
	public ResumeTrainingListInfo(JSONArray jsonArray) throws JSONException, IOException{
		mData = new ArrayList<SimpleListElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject item = jsonArray.getJSONObject(i);
			int id = item.getInt("id");
			String title = item.getString("train_name");
			long stamp_start = item.getLong("starttime");
			int resume_type = item.getInt("resume_type");
			ResumeLabelUtil labelUtil = ResumeLabelUtil.getInstance(resume_type);
			// Stamps of 0 or below show the "so_far" label. Positive ones show yyyy-MM, from the
			// seconds times 1000.
			String start = labelUtil.getLabel("so_far");
			if(stamp_start > 0){
				start = DateFormat.format("yyyy-MM", stamp_start * 1000l).toString();
			}
			long stamp_end = item.getLong("endtime");
			String end = labelUtil.getLabel("so_far");
			if(stamp_end > 0){
				end = DateFormat.format("yyyy-MM", stamp_end * 1000l).toString();
			}
			// For example, a start of 2015-06 with an end stamp of 0 gives "2015-06", then the
			// "to" label, then the "so_far" label, separated by spaces.
			String date = start + " " + labelUtil.getLabel("to") + " " + end;
			// Overwritten per item, so this keeps the last item's resume id, and stays 0 for an
			// empty array.
			mResumeId = item.getInt("resumeid");
			SimpleListElement element = new SimpleListElement(id, title, date);
			mData.add(element);
		}
	}
	
	public List<SimpleListElement> mData;
	public int mResumeId;
}
