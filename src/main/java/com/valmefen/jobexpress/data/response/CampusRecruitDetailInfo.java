/*
 * Campus recruitment detail that can be built either from a server response or from a saved
 * database row.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusRecruitDetailInfo extends BaseDetailInfo
{
	public String title;
	public String time;
	public String content;
	public String industry;
	public String city;
	
	/**
	 * The JSON form never sets isCollect, so it stays false.
	 */
	public CampusRecruitDetailInfo(JSONObject json) throws JSONException
	{
		id = json.getInt("pid");
		title = json.getString("title");
		industry = json.getString("d_industry");
		city = json.getString("city");
		time = json.getString("dateline");
		content= json.getString("content");
	}

	/**
	 * Reads only the cursor's first row. The cursor is not closed here, so the caller keeps
	 * ownership of it.
	 */
	public CampusRecruitDetailInfo(Cursor cursor){
		cursor.moveToFirst();
        this.id = cursor.getInt(cursor.getColumnIndex("rid"));
        this.title = cursor.getString(cursor.getColumnIndex("title"));
        int index_time = cursor.getColumnIndex("time");
        this.time = cursor.getString(index_time);
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.industry = cursor.getString(cursor.getColumnIndex("d_industry"));
        this.city = cursor.getString(cursor.getColumnIndex("city"));
        // Any nonzero is_intend marks the record as collected.
        this.isCollect = (cursor.getInt(cursor.getColumnIndex("is_intend")) != 0);
	}

}
