/*
 * Builds a user profile from server JSON and derives the user's unique tag from stored
 * preferences.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = -4521754213447614221L;
	
	public String name;// 姓名
	public String school = "";// 所在学校
	public long avatar_time;
	public String avatar_url = "";
	public String unique_tag = ""; // 用户唯一标志

	public UserInfo(JSONObject jsonObject) throws JSONException {
		name = jsonObject.getString("realname");
		school = jsonObject.getString("school");
		avatar_time = jsonObject.getLong("avatar_time");
		avatar_url = jsonObject.getString("avatar_url");
        // The tag is the stored domain followed directly by the stored account with no separator,
        // e.g. domain "a" and account "b" give "ab"; it comes from preferences, not from the JSON.
        unique_tag = PreferenceUtil.getUserDomain(MyApplication.getApplication()) + PreferenceUtil.getUserAccount(MyApplication.getApplication());
	}
}
