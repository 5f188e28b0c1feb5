/*
 * Builds one campus-talk detail record either from a server JSON object or from the first row of a
 * local database cursor, filling the same fields from same-named keys or columns.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;

import com.trinea.java.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachinDetailInfo extends BaseDetailInfo{
	public String name;// 公司名称
	public String city;// 所在城市
	public String address;// 宣讲地点

	public long update_time_stamp;
	public String time;
	
	public String college;
	public String mark;

	/**
	 * 从服务器获取到的数据
	 * @param object
	 * @throws JSONException
	 */
	public TeachinDetailInfo(JSONObject object) throws JSONException {
		this.id = object.getInt("id");
		name = object.getString("company_name");
		city = object.getString("city");
		// Only the server path converts half-width characters in the address to full width; the
		// cursor path keeps the stored text as it is.
		address = StringUtils.halfWidthToFullWidth(object.getString("address"));

		update_time_stamp = object.getLong("updatetime");
		time = object.getString("time");
		college = object.getString("college");
		mark = object.getString("mark");
	}

    /**
     * 从数据库中获取到的数据建立对象
     * @param c
     */
    public TeachinDetailInfo(Cursor c) {
        // Reads just the first row; the cursor must hold at least one row or the getters throw.
        c.moveToFirst();
        this.id = c.getInt(c.getColumnIndex("id"));
        name = c.getString(c.getColumnIndex("company_name"));
        city = c.getString(c.getColumnIndex("city"));
        address = c.getString(c.getColumnIndex("address"));

        update_time_stamp = c.getLong(c.getColumnIndex("updatetime"));
        time = c.getString(c.getColumnIndex("time"));
        college = c.getString(c.getColumnIndex("college"));
        mark = c.getString(c.getColumnIndex("mark"));

        // Any non-zero is_intend marks the record as collected.
        isCollect = (c.getInt(c.getColumnIndex("is_intend")) != 0);
    }
}
