/*
 * Reads the apply and collect flags from a status response. A flag whose key is absent stays
 * false.
 */
package com.valmefen.jobexpress.data.response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusInfo
{
	public boolean isCollect;
	public boolean isApply;

	public GetStatusInfo(){}
	
	public GetStatusInfo(JSONObject json) throws JSONException
	{
		if (json.has("is_apply"))
		{
			isApply = json.getInt("is_apply") == 1;
		}
		else
		{
			isApply = false;
		}
		
		// When both keys exist, "status" takes precedence over "is_collect".
		if(json.has("status"))
		{
			// Only 1 counts as true, so a status of 2 gives false.
			isCollect = (json.getInt("status") == 1);
		}
		else if(json.has("is_collect"))
		{
			isCollect = (json.getInt("is_collect") == 1);
		}
		else
		{
			isCollect = false;
		}
	}
		
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
}
