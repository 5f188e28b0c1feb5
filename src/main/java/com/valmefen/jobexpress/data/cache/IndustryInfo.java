/*
 * Loads the industry list once into a shared instance, and keeps a separate static AllPickElement
 * with id 0, built from a string resource. getInstance creates both on first need. clean unchecks
 * AllPickElement and removes it from mData if it was added there, then unchecks every remaining
 * entry.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.R;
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
 * 行业分类信息
 */
public class IndustryInfo {
	/**
	 * Created once and never reset, not even by clearCache, so it outlives reloaded instances.
	 */
	public static TreeElement AllPickElement;

	private static IndustryInfo instance;
	public List<TreeElement> mData;

	public static IndustryInfo getInstance() throws JSONException, IOException {
		if (instance == null) {
			String json = Utils.getCache(MyApplication.getApplication()
					.getPackageName(), "DataIndustry", MyApplication
					.getApplication().getAssets());
			instance = new IndustryInfo(json);
		}

		if (AllPickElement == null) {
			String title = MyApplication.getApplication().getString(
					R.string.sift_industry);
			AllPickElement = new TreeElement(0, title, false, false, -1, 0);
		}

		return instance;
	}

	public static void clearCache() {
		instance = null;
	}

	public static void clean() {
		if (instance != null) {
			if (AllPickElement != null) {
				AllPickElement.setChecked(false);

				// Removal happens before the loop below, and does nothing when the element is not
				// in mData.
				instance.mData.remove(AllPickElement);
			}
			for (TreeElement element : instance.mData) {
				element.setChecked(false);
			}
		}
	}

	private IndustryInfo(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
        mData = new ArrayList<TreeElement>(jsonArray.length());

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// A missing id or name becomes 0 or "" through optInt and optString.
			int id = jsonObject.optInt("id");
			String title = jsonObject.optString("name");
			TreeElement element = new TreeElement(id, title, false, false, -1,
                    0);
			mData.add(element);
		}
	}
}
