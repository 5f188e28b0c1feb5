/*
 * Holds the skill dictionary parsed from the cached "DataSkill" JSON array as a lazily built
 * singleton list of TreeElements. clean resets their checked flags, and clearCache makes the next
 * getInstance parse again.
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

public class SkillInfo
{
	public List<TreeElement> mData;
	
	private static SkillInfo instance;
	public static SkillInfo getInstance() throws JSONException, IOException
	{
		if(instance==null)
		{
			String jsonStr = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataSkill", MyApplication.getApplication().getAssets());
			instance = new SkillInfo(jsonStr);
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

	private SkillInfo(String json) throws JSONException
	{
		// Each array entry must be an object. A missing "id" becomes 0 and a missing "name"
		// becomes an empty title through optInt and optString, so incomplete entries still produce
		// an element.
		JSONArray jsonArray = new JSONArray(json);
		mData = new ArrayList<TreeElement>(jsonArray.length());
		for(int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			int id = jsonObject.optInt("id");
			String title = jsonObject.optString("name");
			TreeElement element = new TreeElement(id, title, false, false, -1, 0);
			mData.add(element);
		}
	}
}
