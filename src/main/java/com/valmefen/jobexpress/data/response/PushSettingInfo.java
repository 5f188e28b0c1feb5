/*
 * Applies push settings from a server JSON object: it saves the interval divided by 60 and saves
 * an on/off preference for every other key.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingInfo implements Serializable{

	private static final long serialVersionUID = -4521754213447614221L;
	
	/**
	 * Per-category switches, each true when the object is built.
	 */
	public boolean jobSettingOn = true;// 职位
	public boolean jobFairSettingOn = true;// 招聘会
	public boolean teachInSettingOn = true;// 宣讲会
	public boolean jobNoticeSettingOn = true;// 招聘公告
	public boolean jobGuideSettingOn = true;// 就业指导
	public boolean jobLectureSettingOn = true;// 就业讲座
	
	
	public PushSettingInfo(JSONObject object) throws JSONException {
		// 将服务器返回的推送间隔除以60后保存
		int interval = Integer.parseInt(object.getString("interval"));
		// Integer division drops the remainder, e.g. "3600" gives 60 and "90" gives 1; a
		// non-numeric interval throws NumberFormatException.
		interval /= 60;
		PreferenceUtil.setInterval(MyApplication.getApplication(), interval);

		Iterator iter = object.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// The interval key was handled above; the match ignores case.
			if ("interval".equalsIgnoreCase(key)) {
				continue;
			}
			int value = object.getInt(key);

			// Only exactly 1 turns a push on; 0 or any other integer turns it off, and a
			// non-integer value throws JSONException.
			boolean onOff = value == 1 ? true : false;
			PreferenceUtil.setPush(MyApplication.getApplication(), key, onOff);
		}
	}

}
