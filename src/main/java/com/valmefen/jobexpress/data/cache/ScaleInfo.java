/*
 * Loads the company-scale dictionary once from the cached "DataScale" text and keeps it as a
 * process-wide list of unchecked TreeElements. getInstance builds the list on first call, clean
 * unchecks every element so a picker can start fresh, and clearCache drops the instance so the
 * next getInstance parses again.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaleInfo
{
	public List<TreeElement> mData;
	
	private static ScaleInfo instance;
	public static ScaleInfo getInstance() throws JSONException, IOException
	{
		if(instance==null)
		{
			String jsonStr = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataScale", MyApplication.getApplication().getAssets());
			instance = new ScaleInfo(jsonStr);
		}
		return instance;
	}

	public static void clearCache()
	{
		instance = null;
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

	// key为字典中的代号，value是字典中的原始信息
	private ScaleInfo(String json) throws JSONException
	{
		JSONObject jsonObj = new JSONObject(json);
		mData = new ArrayList<TreeElement>(jsonObj.length());
		// Keys are tried as 0, 1, 2, ... while c counts hits, and the loop ends once every key is
		// matched. For keys "999", "1" and "2", "999" becomes id 0, then 1 and 2 are added and the
		// loop stops with c at 3.
		for(int i = 0, c = 0; c < jsonObj.length(); i++)
		{
			if(jsonObj.has("" + i))
			{
				String title = jsonObj.getString("" + i);
				TreeElement element = new TreeElement(i, title, false, false, -1, 0);
				mData.add(element);
				c++;
			}
			else if((i == 0)&&(jsonObj.has("999")))
			{
				String title = jsonObj.getString("999");
				TreeElement element = new TreeElement(0, title, false, false, -1, 0);
				mData.add(element);
				c++;
			}
		}
	}
}
