/*
 * Loads the category list once into a lazily created shared instance, which keeps each entry's
 * checked state between uses. clean unchecks all entries, and clearCache drops the instance so the
 * next getInstance reloads it.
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

/**
 * 分类信息
 */
public class CategoryInfo {
	private static CategoryInfo instance;
	public List<TreeElement> mData;

	public static CategoryInfo getInstance() throws JSONException, IOException {
		if (instance == null) {
			String json = Utils.getCache(MyApplication.getApplication()
					.getPackageName(), "DataCategory", MyApplication
					.getApplication().getAssets());
			instance = new CategoryInfo(json);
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

	private CategoryInfo(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeElement>(jsonObj.length());
		// Walks numeric keys from 0 upward, with j counting the entries taken, until every key has
		// been used. Keys must therefore be decimal indexes, with 999 standing in for a missing 0.
		// Example: {"999":a,"1":b,"3":c} gives ids 0, 1 and 3, and the loop stops at i=3.
		for (int i = 0, j = 0; j < jsonObj.length(); i++) {
			String title;
			int id;
			if (jsonObj.has("" + i)) {
				id = i;
				title = jsonObj.getString("" + i);
			} else {
				//此处处理 999 id 占位符 对应 0 id
				if (i == 0) {
					if (!jsonObj.has("999")) {
						continue;
					}
					id = 0;
					title = jsonObj.getString("999");
				} else {
					continue;
				}

			}
			j++;
			TreeElement element = new TreeElement(id, title, false, false, -1, 0);
			mData.add(element);
		}
	}

}
