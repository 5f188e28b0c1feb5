/*
 * Reads the result code, message and intent flag from an appointment response.
 */
package com.valmefen.jobexpress.data.response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointInfo
{
	public int code;
	public String msg;
	public boolean is_intend;
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	
	public AppointInfo(JSONObject json) throws JSONException
	{
		code = json.getInt("code");
		msg = json.getString("msg");
		// Any nonzero status counts as intended.
		is_intend = json.getInt("status") != 0;
	}
}
