/*
 * Copies a company profile response into display fields, taking industry, nature and scale from
 * their "d_" keys. Every key is required, so if any is missing JSONException is thrown and no
 * object is built.
 */
package com.valmefen.jobexpress.data.response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CompDetailInfo
{
	public String name;
	public String nature;
	public String scale;
	public String address;
	public String zipcode;
	public String info;
	public String website;
	public String link_tel;
	public String industry;
	
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	
	public CompDetailInfo(JSONObject json) throws JSONException
	{
		industry = json.getString("d_industry");
		name = json.getString("company_name");
		nature = json.getString("d_nature");
		scale = json.getString("d_scale");
		address = json.getString("address");
		zipcode = json.getString("zipcode");
		info = json.getString("company_info");
		website = json.getString("company_website");
		link_tel = json.getString("link_tel");
	}
}
