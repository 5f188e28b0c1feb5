/*
 * Copies each element of a JSON array of category names into mData as a string, keeping the array
 * order.
 */
package com.valmefen.jobexpress.data.resume.responese;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 附加信息的类别名称列表 */
public class ResumeAppendInfoTitle {
	
	public ResumeAppendInfoTitle(JSONArray jsonArray) throws JSONException{
		mData = new ArrayList<String>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			mData.add(jsonArray.getString(i));
		}
	}
	
	public List<String> mData;
}
