/*
 * Parses the cached "DataTime" JSON into a lazily created singleton list of TreeElements, each
 * titled by "name" with its id from "value". clean clears the checked flags. The class offers no
 * way to drop the instance, so the list stays until the process ends.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfo
{
	public List<TreeElement> mData;
	
	private static TimeInfo instance;
	public static TimeInfo getInstance() throws JSONException, IOException
	{
		if(instance==null)
		{
			String jsonStr = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataTime", MyApplication.getApplication().getAssets());
			instance = new TimeInfo(jsonStr);
		}
		return instance;
	}

	public static void clean()
	{
		if(instance != null)
		{
			for(TreeElement e : instance.mData)
			{
				e.setChecked(false);
			}
		}
	}
	
	private TimeInfo(String json) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		mData = new ArrayList<TreeElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject item = jsonArray.getJSONObject(i);
			// getString and getInt throw on a missing key, so one incomplete item fails the whole
			// load and getInstance leaves instance null.
			String title = item.getString("name");
			int id = item.getInt("value");
			TreeElement element = new TreeElement(id, title, false, false, -1, 0);
			mData.add(element);
		}
	}
}
