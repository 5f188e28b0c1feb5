/*
 * Holds one job lecture's details, built either from a server JSON object or from the first row of
 * a local cursor. The collected flag can only come from the database row.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;

import com.trinea.java.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JobLectureDetailInfo extends BaseDetailInfo {

	public String name;
	public String host;
	public String talker;
	public String address;
	public String time;
	public String description;
	public JobLectureDetailInfo(JSONObject object) throws JSONException{
		// Every key is optional: a missing id becomes -1 and missing text becomes an empty string;
		// the organizers key is stored as host.
		id = object.has("id") ? object.getInt("id") : -1;
		name = object.has("name") ? object.getString("name") : "";
		host = object.has("organizers") ? object.getString("organizers") : "";
		talker = object.has("talker") ? object.getString("talker") : "";
		address = object.has("address") ? object.getString("address") : "";
		// The address, which may be empty, is passed through StringUtils.halfWidthToFullWidth; the
		// cursor path does not do this.
		address = StringUtils.halfWidthToFullWidth(address);
		time = object.has("begin_time") ? object.getString("begin_time") : "";
		description = object.has("description") ? object.getString("description") : "";
		
	}
	
	public JobLectureDetailInfo(Cursor cursor){
		cursor.moveToFirst();
		id = cursor.getInt(cursor.getColumnIndex("id"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		// The column names differ from the JSON keys: the row uses host and time, while the JSON
		// uses organizers and begin_time.
		host = cursor.getString(cursor.getColumnIndex("host"));
		talker = cursor.getString(cursor.getColumnIndex("talker"));
		address = cursor.getString(cursor.getColumnIndex("address"));
		int index_time = cursor.getColumnIndex("time");
		time = cursor.getString(index_time);
		description = cursor.getString(cursor.getColumnIndex("description"));
		isCollect = cursor.getInt(cursor.getColumnIndex("is_intend")) == 0 ? false : true;
		
	}
}
