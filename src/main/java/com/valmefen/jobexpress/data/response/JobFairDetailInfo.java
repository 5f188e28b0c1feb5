/*
 * Builds one job fair's details from either a server JSON object or a local database row, filling
 * the same public fields so callers can treat both alike. The JSON path needs every key and also
 * records the update timestamp. The cursor path reads the first row, takes the collected flag from
 * the row and leaves time_stamp at zero.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;

import com.trinea.java.common.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFairDetailInfo extends BaseDetailInfo {
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    
	public String name;
	public String type;
	public String address;
	public String time;
	public String description;
	public String city;
	public long time_stamp;
	
	
	/**
	 * Each key is read with getString or getInt, so any missing key throws JSONException and no
	 * object is built.
	 */
	public JobFairDetailInfo(JSONObject object) throws JSONException{
		id = object.getInt("zid");
		name = object.getString("name");
		type = object.getString("type");
		address = object.getString("address");
		address = StringUtils.halfWidthToFullWidth(address);
		time_stamp = object.getLong("updatetime");
		time = object.getString("begin_time");
		city = object.getString("city");
		description = object.getString("description");
	}
	
	/**
	 * Moves to the first row itself, so any earlier cursor position is ignored; an is_intend of
	 * zero means not collected, and any other value means collected.
	 */
	public JobFairDetailInfo(Cursor cursor){
		cursor.moveToFirst();
		id = cursor.getInt(cursor.getColumnIndex("zid"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		address = cursor.getString(cursor.getColumnIndex("address"));
		int index_time = cursor.getColumnIndex("time");
		time = cursor.getString(index_time);
		city = cursor.getString(cursor.getColumnIndex("city"));
		description = cursor.getString(cursor.getColumnIndex("description"));
		isCollect = cursor.getInt(cursor.getColumnIndex("is_intend")) == 0 ? false : true;
	}
}
