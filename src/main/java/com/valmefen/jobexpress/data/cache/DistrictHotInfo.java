/*
 * Loads the hot-district list once into a shared instance. Its first entry is always a static id-0
 * element, followed by the JSON array items in order. clean unchecks every entry, and clearCache
 * drops the instance so getInstance reloads it.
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

/**
 * 首页热门地点信息
 */
public class DistrictHotInfo {
	private static DistrictHotInfo instance;
	public List<TreeElement> mData;
	/**
	 * Static, so the same object heads every instance's list and its checked state survives
	 * clearCache.
	 */
	private static final TreeElement element_all = new TreeElement(0,
			"不限区域", false, false, -1, 0);

	public static DistrictHotInfo getInstance() throws JSONException,
			IOException {
		if (instance == null) {
			String json = Utils.getCache(MyApplication.getApplication()
					.getPackageName(), "DataDistrict_hot", MyApplication
					.getApplication().getAssets());
			instance = new DistrictHotInfo(json);
		}
		return instance;
	}

	public static void clearCache() {
		instance = null;
	}

	public static void clean() {
		if (instance != null) {
			for (TreeElement element : instance.mData) {
				element.setChecked(false);
			}
		}
	}

	private DistrictHotInfo(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
        mData = new ArrayList<TreeElement>(jsonArray.length() + 1);
		mData.add(element_all);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// optInt and optString give 0 and an empty string when id or name is missing, so items
			// are never rejected.
			int id = jsonObject.optInt("id");
			String title = jsonObject.optString("name");
			TreeElement element = new TreeElement(id, title, false, false, -1,
                    0);
			mData.add(element);
		}
	}
}
