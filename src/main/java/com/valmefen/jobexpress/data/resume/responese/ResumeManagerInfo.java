/*
 * Holds the list of a user's resumes. The constructor copies each JSON object of the array into a
 * ResumeItem in array order. getResumeInfo hands that list out. Every key is required, so one
 * incomplete object fails the whole parse.
 */
package com.valmefen.jobexpress.data.resume.responese;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取简历列表接口对应的数据
public class ResumeManagerInfo {

	private ArrayList<ResumeItem> mItems = null;
	
	public ResumeManagerInfo(JSONArray jsonArray) throws JSONException{
		mItems = new ArrayList<ResumeItem>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject js = jsonArray.getJSONObject(i);
			ResumeItem item = new ResumeItem();
			item.name = js.getString("name");
			item.updateTime = js.getString("updatetime");
			// Integrity is read as a string, and getCompleteDegree shows it after a Chinese label.
			item.completeDegree = js.getString("integrity");
			item.type = js.getInt("type");
			item.resumeId = js.getInt("resumeid");
			mItems.add(item);
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller are seen by this object.
	 */
	public ArrayList<ResumeItem> getResumeInfo(){
		return mItems;
	}
	
	/**
	 * Its fields are private but assigned directly by the outer constructor, which Java permits
	 * for a nested class.
	 */
	static public class ResumeItem{
		private int resumeId;
		public String name = "";
		private String updateTime = "";
		private String completeDegree = "";
		private int type = 0;//0表示校园简历 1表示社会简历
		
		public ResumeItem() {
		}
		
		public String getFmtUpdateTime(){
			return updateTime;
		}
		
		public String getCompleteDegree(){
			return "简历完整度：" + completeDegree;
		}
		
		public void setType(int t){
			type = t;
		}
		
		public int getType(){
			return type;
		}
		
		/**
		 * Type 0 counts as the default resume, and any other value does not.
		 */
		public boolean isDefault(){
			return type == 0;
		}
		
		public int getResumeId(){
			return resumeId;
		}
	}
}
