/*
 * Maps the about-page response into display strings. All five keys are required, and the website
 * is trimmed so it starts at "www".
 */
package com.valmefen.jobexpress.data.response;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInfo
{
	public String tel = "";
	public String website = "";
	public String serviceTerms = "";
	public String disclaimer = "";
	public String helpInfo = "";

	public AboutInfo(){}
	
	public AboutInfo(JSONObject json) throws JSONException
	{
		tel = json.getString("service_tel");
		String temp = json.getString("website");
		// With "www" at index 7 and the last "/" at 16, substring(7,16) drops the scheme and the
		// trailing slash. If the last slash comes before "www", everything from "www" is kept.
		// Without "www" the value is used as given.
		int index = temp.indexOf("www");
		int last = temp.lastIndexOf("/");
		if(index != -1)
		{
			if(last > index)
				temp = temp.substring(index, last);
			else
				temp = temp.substring(index, temp.length());
		}
		website = temp;
		serviceTerms = json.getString("service_terms");
		disclaimer = json.getString("disclaimer");
		helpInfo = json.getString("help");
	}
}
