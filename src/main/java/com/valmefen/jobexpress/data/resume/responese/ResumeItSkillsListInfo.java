/*
 * Expands a resume's comma-separated IT skill id string, read from the "inter" key, into list
 * elements. Titles are looked up in the ItSkillsInfo cache for the resume type. Elements keep the
 * order of the string.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.TextUtils;

import com.valmefen.jobexpress.data.cache.ItSkillsInfo;
import com.valmefen.jobexpress.object.SimpleListElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeItSkillsListInfo {
	public ResumeItSkillsListInfo(JSONObject json) throws JSONException, IOException{
		int resumeType = json.getInt("resume_type");
		ItSkillsInfo info = ItSkillsInfo.getInstance(resumeType);
		String skills = json.getString("inter");
		// An empty string leaves mData empty. "2,5" gives two elements with ids 2 and 5. A
		// non-numeric piece makes parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty(skills)){
			String[] skill_ids = skills.split(",");
			for(int i = 0; i < skill_ids.length; i++){
				int id = Integer.parseInt(skill_ids[i]);
				// An id missing from the cache is still added, with an empty title.
				String title = "";
				for(int j = 0; j < info.mAllData.size(); j++){
					if(id == info.mAllData.get(j).getId()){
						title = info.mAllData.get(j).getTitle();
						break;
					}
				}
				SimpleListElement element = new SimpleListElement(id, title, "");
				mData.add(element);
			}
		}
	}
	
	public List<SimpleListElement> mData = new ArrayList<SimpleListElement>();
	public int mResumeId;
}
