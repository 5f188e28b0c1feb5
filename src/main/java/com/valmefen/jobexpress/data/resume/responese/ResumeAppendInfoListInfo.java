/*
 * Builds list rows from a JSON array of appended resume info: one SimpleListElement per item, with
 * the item's id, its type string as the title, and empty content.
 */
package com.valmefen.jobexpress.data.resume.responese;

import com.valmefen.jobexpress.object.SimpleListElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 附加信息列表，标题为附加信息类别 */
public class ResumeAppendInfoListInfo {
	
	public ResumeAppendInfoListInfo(JSONArray jsonArray) throws JSONException, IOException{
		mData = new ArrayList<SimpleListElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject item = jsonArray.getJSONObject(i);
			int id = item.getInt("id");
			String title = item.getString("type");
			// Each item overwrites mResumeId, so it ends as the last item's resumeid, and it stays
			// 0 when the array is empty.
			mResumeId = item.getInt("resumeid");
			SimpleListElement element = new SimpleListElement(id, title, "");
			mData.add(element);
		}
	}
	
	public List<SimpleListElement> mData;
	public int mResumeId;
}
