/*
 * Unpacks a combined login response: the login result goes into the result's extras, the device
 * token into preferences, and the push settings and user info into their handlers.
 */
package com.valmefen.jobexpress.data.response;

import android.os.Bundle;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONObject;

public class LoginAllDecoder {
	public static HandledResult handleJson(JSONObject obj) {
		HandledResult result = new HandledResult();
		try {
			Bundle bundle = new Bundle();
			bundle.putString("login_result", obj.getString("user_login"));
			result.extras = bundle;

			// The steps run in order inside one try block. If a section or key is missing, the
			// exception is printed and the later steps are skipped, while the extras already set
			// remain.
			String uid = obj.optJSONObject("device_post").getString("dtoken");
			PreferenceUtil.setDeviceUId(MyApplication.getApplication(), uid);

			new PushSettingInfo(obj.optJSONObject("client_receive"));
			UserInfo info = new UserInfo(obj.optJSONObject("user_top"));
			MyApplication.getApplication().getAccountCache().checkBaseInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
