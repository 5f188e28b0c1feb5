/*
 * Parses one page of campus-talk list results into ComplexListElement items and flags each item
 * whose id is already stored in the local teachin table. Paging figures come from maxpage and
 * totals, while the entries sit under items.item. Each entry costs one query against the readable
 * database during parsing.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.ComplexListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachinListInfo implements BaseListInfo {
	private static final String TAG = TeachinDetailInfo.class.getSimpleName();

	public List<ComplexListElement> mData;
	
	public int mMaxPage;
	
	public int mTotals;

	/**
	 * Shared static SimpleDateFormat, which is not thread-safe, so concurrent callers need their
	 * own locking.
	 */
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	
	public TeachinListInfo(JSONObject jsonObject) throws JSONException {
        // Opened once and reused for the per-item lookups below.
        SQLiteDatabase db = SQLiteHelper.getInstance(MyApplication.getApplication()).getReadableDatabase();
		mData = new ArrayList<ComplexListElement>(jsonObject.length());
		
		mMaxPage = jsonObject.getInt("maxpage");
		mTotals = jsonObject.getInt("totals");
		
		// A missing items object or item array throws JSONException before any entry is added.
		JSONArray items = jsonObject.getJSONObject("items").getJSONArray("item");
		
		for (int i = 0; i < items.length(); ++i) {
			JSONObject itemObject = items.getJSONObject(i);
			int id = itemObject.getInt("id");
			String compName = itemObject.getString("company_name");
			String collegeName = itemObject.getString("college");
			// The element's address slot receives the city name, not the street address.
			String address = itemObject.getString("city");
			String time = itemObject.getString("time") == null ? "" : itemObject.getString("time");

			ComplexListElement e = new ComplexListElement(id, compName, address, time, collegeName);

            // 本地已有该宣讲会记录时标记状态
            Cursor cursor = db.query("teachin", new String[]{
                "_id"}, "id= ?",new String[]{
                id +""}, null, null, null);
            // A matching id in the local teachin table sets state 1; otherwise the element keeps
            // its default state.
            if (cursor.getCount() > 0) {
                e.setState(1);
            }
            // Closed for every entry, so a long page does not leave a cursor open per item.
            cursor.close();

			mData.add(e);
		}
	}

	@Override
	public int getMaxPage() {
		return mMaxPage;
	}

	@Override
	public int getTotals() {
		return mTotals;
	}

	@Override
	public List<ComplexListElement> getData() {
		return mData;
	}
}
