/*
 * Handles the auto-login response in three steps: it stores the device token, builds push
 * settings, and checks the user's base info against the account cache. It always returns an empty
 * HandledResult.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.PreferenceUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONObject;

public class AutoLoginDecoder
{
	public static HandledResult handleJson(JSONObject json)
	{
		HandledResult result = new HandledResult();
		// The steps run in order. Any exception, including one from a missing nested object, stops
		// the later steps, but the effects of earlier steps remain.
		try
		{
			String uId = json.optJSONObject("device_post").getString("dtoken");
			PreferenceUtil.setDeviceUId(MyApplication.getApplication(), uId);
			new PushSettingInfo(json.optJSONObject("client_receive"));
			UserInfo userInfo = new UserInfo(json.optJSONObject("user_top"));
			MyApplication.getApplication().getAccountCache().checkBaseInfo(userInfo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
