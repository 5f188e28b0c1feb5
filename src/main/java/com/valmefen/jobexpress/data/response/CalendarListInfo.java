/*
 * Parses a paged calendar list. The page count and total come from the top level, and each entry
 * under items.item becomes a CollectionListElement with its id, title, formatted date and type.
 */
package com.valmefen.jobexpress.data.response;

import android.text.TextUtils;

import com.valmefen.jobexpress.object.CollectionListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarListInfo implements BaseListInfo
{
	public int mMaxPage;
	public int mTotals;
	public List<CollectionListElement> mData;
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public CalendarListInfo(JSONObject json) throws JSONException
	{
		// The capacity is the number of top-level keys and serves only as a sizing hint.
		mData = new ArrayList<CollectionListElement>(json.length());
		mMaxPage = json.getInt("maxpage");
		mTotals = json.getInt("totals");
		JSONObject tmp = json.getJSONObject("items");
		JSONArray jsonArr = tmp.getJSONArray("item");
		for(int i = 0; i < jsonArr.length(); i++)
		{
			JSONObject job = jsonArr.getJSONObject(i);
			int id = job.getInt("id");
			String name = job.getString("title");
			String date = "";
			// The date stays empty when "dateline" is absent or blank.
			if(job.has("dateline")&&!TextUtils.isEmpty(job.getString("dateline")))
			{
				// dateline is in seconds, so multiplying by 1000 gives milliseconds. For example,
				// 90 becomes 90000, which is formatted with a 24-hour clock.
				date = df.format(job.getLong("dateline")*1000);
			}
			int id_type = job.getInt("id_type");
			
			CollectionListElement element = new CollectionListElement(id, name, date, id_type);
			mData.add(element);
		}
	}
	
	@Override
	public int getMaxPage()
	{
		return mMaxPage;
	}

	@Override
	public int getTotals()
	{
		return mTotals;
	}

	@Override
	public List<CollectionListElement> getData()
	{
		return mData;
	}
}
