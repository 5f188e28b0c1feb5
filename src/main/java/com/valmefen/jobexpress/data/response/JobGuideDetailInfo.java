/*
 * Holds one job guide article, filled either from a JSON object or from the first row of a local
 * database cursor.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JobGuideDetailInfo extends BaseDetailInfo {
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    
	public String name;
	public String time;
	public String description;
	public int cid;
	
	/**
	 * Every key is optional here: a missing id or cid becomes -1 and missing text becomes an empty
	 * string, so a partial object still builds; dateline is stored as time.
	 */
	public JobGuideDetailInfo(JSONObject object) throws JSONException{
		id = object.has("id") ? object.getInt("id") : -1;
		cid = object.has("cid") ? object.getInt("cid") : -1;
		name = object.has("name") ? object.getString("name") : "";
		time = object.has("dateline") ? object.getString("dateline") : "";
		description = object.has("description") ? object.getString("description") : "";
	}
	
	/**
	 * Reads the first row of the cursor; a nonzero is_intend marks the guide as collected.
	 */
	public JobGuideDetailInfo(Cursor cursor){
		cursor.moveToFirst();
		id = cursor.getInt(cursor.getColumnIndex("id"));
		cid = cursor.getInt(cursor.getColumnIndex("cid"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		int index_time = cursor.getColumnIndex("time");
		time = cursor.getString(index_time);
		description = cursor.getString(cursor.getColumnIndex("description"));
		isCollect = cursor.getInt(cursor.getColumnIndex("is_intend")) == 0 ? false : true;
	}
}
