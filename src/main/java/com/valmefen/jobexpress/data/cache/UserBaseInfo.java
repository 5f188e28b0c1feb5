/*
 * Serializable holder for a user's profile fields. The JSON constructor fills only name, gender
 * and update time, and callers set the rest directly.
 */
package com.valmefen.jobexpress.data.cache;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class UserBaseInfo implements Serializable
{
	private static final long serialVersionUID = 8060389787869847354L;
	public String name;
	/**
	 * Defaults to empty, so isMale on an object made with the no-argument constructor returns
	 * false instead of failing.
	 */
	public String gender = "";
	public int updateTime;
	
	/**
	 * 生日
	 */
	public String birthday;
	
	public int hasAvatar;
	
	/**
	 * 学历
	 */
	public String degree;
	
	/**
	 * 在读班级
	 */
	public String inClass;
	
	/**
	 * 毕业时间
	 */
	public String graduateTime;
	
	/**
	 * 毕业学校
	 */
	public String graduateSchool;
	
	/**
	 * 学院
	 */
	public String subCollege;
	
	/**
	 * 专业
	 */
	public String major;
	
	public UserBaseInfo(){}
	public UserBaseInfo(JSONObject json) throws JSONException
	{
		name = json.getString("name");
		// Gender is read from the "sex" key. Each of the three keys is required, so a missing one
		// throws.
		gender = json.getString("sex");
		updateTime = json.getInt("update_time");
	}
	
	public boolean isMale()
	{
		return gender.equals("男");
	}
}
