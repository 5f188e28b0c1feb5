/*
 * Builds list rows from a JSON array of language entries. Each row's title is the language name,
 * resolved from the parent list of the LanguageRankInfo cache for that item's resume type.
 */
package com.valmefen.jobexpress.data.resume.responese;

import com.valmefen.jobexpress.data.cache.LanguageRankInfo;
import com.valmefen.jobexpress.object.SimpleListElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLanguageListInfo {
	public ResumeLanguageListInfo(JSONArray jsonArray)
			throws JSONException, IOException{
		mData = new ArrayList<SimpleListElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject item = jsonArray.getJSONObject(i);
			int id = item.getInt("id");
			int resumeType = item.getInt("resume_type");
			LanguageRankInfo info = LanguageRankInfo.getInstance(resumeType);
			String title = "";
			int language_id = item.getInt("language");
			// This loop has no break, so if several parents share the id, the last one's title is
			// used. With no match, the title stays empty.
			for(int j = 0; j < info.mParentData.size(); j++){
				if(language_id == info.mParentData.get(j).getId()){
					title = info.mParentData.get(j).getTitle();
				}
			}
			// Overwritten per item, so it keeps the last item's resume id, and stays 0 for an
			// empty array.
			mResumeId = item.getInt("resumeid");
			SimpleListElement element = new SimpleListElement(id, title, "");
			mData.add(element);
		}
	}
	
	public List<SimpleListElement> mData;
	public int mResumeId;
}
