/*
 * Parses the summary of one resume: id, name, type, update time, avatar time and URL, and an
 * integrity number. It also reads one flag per resume section. Each flag is true only when its
 * JSON value is exactly 1, and every key is required. getState turns a flag into a status word.
 */
package com.valmefen.jobexpress.data.resume.responese;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeIndexInfo {
	public ResumeIndexInfo(JSONObject json) throws JSONException{
		resumeId = json.getInt("resumeid");
		name = json.getString("name");
		type = json.getInt("type");
		updateTime = json.getString("updatetime");
		avatarTime = json.getLong("avatar_time");
		// Any value other than 1, including 2, gives false.
		base = json.getInt("base") == 1 ? true : false;
		education = json.getInt("education") == 1 ? true : false;
		train = json.getInt("train") == 1 ? true : false;
		work = json.getInt("work") == 1 ? true : false;
		language = json.getInt("language") == 1 ? true : false;
		inter = json.getInt("inter") == 1 ? true : false;
		cert = json.getInt("certificate") == 1 ? true : false;
		reward = json.getInt("reward") == 1 ? true : false;
		// The project experience flag is read from the "items" key, not from a key named after the
		// field.
		pro_exp = json.getInt("items") == 1 ? true : false;
		append = json.getInt("append") == 1 ? true : false;
		avatarUrl = json.getString("avatar_url");
		integrity = json.getInt("integrity");
	}

	/**
	 * Returns "complete" or "incomplete" when en is true, and the Chinese equivalents otherwise.
	 */
	public static String getState(boolean state, boolean en){
		if(en){
			return state ? "complete" : "incomplete";
		}
		return state ? "完整" : "不完整";
	}
	
	public int resumeId;		//简历ID
	public String name;				//简历名称
	public int type;			//对应resume->type，0 = 默认简历，1 = 职场简历
	public String updateTime;			//简历更新时间
	public long avatarTime;		//简历头像设置时间，如设置则返回时间戳 未设置则为0
	public boolean base, pro_exp, education, work, train, language, inter, cert, reward, append;
	public String avatarUrl;
	public int integrity;
}
