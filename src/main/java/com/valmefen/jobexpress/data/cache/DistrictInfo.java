/*
 * Loads district trees for two resume types, each cached in its own static instance and read from
 * a different cache entry name. mAllData holds every node plus one prepended "all" node per
 * parent, while mUiData starts with just the parents. clean restores that starting view and clears
 * checked and expanded state. clearCache with 0 drops the first instance, and any other value
 * drops the second.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.JobHelperContract;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点选择界面的地址信息
 */
public class DistrictInfo {
	private static DistrictInfo instance, en_instance;
	public List<TreeElement> mAllData, mUiData;
	private List<TreeElement> mParentData;
	public static final TreeElement element_all = new TreeElement(0, "不限区域",
			false, false, -1, 0);

	/**
	 * Shorthand for resume type 0.
	 */
	public static DistrictInfo getInstance() throws JSONException, IOException {
		return getInstance(0);
	}

	public static DistrictInfo getInstance(int resumeType)
			throws JSONException, IOException {
		DistrictInfo instance;
		// Type 0 builds with the Chinese label for "all" nodes; any other value uses the English
		// one.
		if (resumeType == 0) {
			if (DistrictInfo.instance == null) {
				String json = Utils.getCache(MyApplication.getApplication()
						.getPackageName(),
						JobHelperContract.CacheEntry.NAMES[3], MyApplication
								.getApplication().getAssets());
				DistrictInfo.instance = new DistrictInfo(json, false);
			}
			instance = DistrictInfo.instance;
		} else {
			if (en_instance == null) {
				String json = Utils.getCache(MyApplication.getApplication()
						.getPackageName(),
						JobHelperContract.CacheEntry.NAMES[4], MyApplication
								.getApplication().getAssets());
				en_instance = new DistrictInfo(json, true);
			}
			instance = en_instance;
		}
		return instance;
	}

	public static void clearCache(int resumeType) {
		if (resumeType == 0) {
			instance = null;
		} else {
			en_instance = null;
		}
	}

	public void clean() {
		mUiData.clear();
		mUiData.addAll(mParentData);
		for (Iterator<TreeElement> iterator = mAllData.iterator(); iterator
				.hasNext();) {
			TreeElement element = iterator.next();
			element.setChecked(false);
		}
		for (Iterator<TreeElement> iterator = mUiData.iterator(); iterator
				.hasNext();) {
			TreeElement element = iterator.next();
			element.setChecked(false);
			element.setExpanded(false);
		}
	}

	private DistrictInfo(String json, boolean isEn) throws JSONException {
		JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        // Sized for the items only; the extra "all" nodes make the list grow past that.
        mAllData = new ArrayList<TreeElement>(jsonArray.length());
		mUiData = new ArrayList<TreeElement>();
		mParentData = new ArrayList<TreeElement>();
		// 0代表父元素，其他为子元素
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			int id = item.getInt("id");
			String title = item.getString("name");
			int pid = item.getInt("pid");
			boolean isChild;
			if (pid > 0) {
				isChild = true;
			} else {
				isChild = false;
			}
			TreeElement element = new TreeElement(id, title, isChild, !isChild,
					pid, isChild ? 1 : 0);
			mAllData.add(element);
			if (!isChild) {
				mUiData.add(element);
				mParentData.add(element);
				TreeElement allElement;
				// Each parent gets a companion node built from it, labelled "All" for the English
				// data and "全部" otherwise.
				if (isEn) {
					allElement = new TreeElement("All", element);
				} else {
					allElement = new TreeElement("全部", element);
				}
				// Inserting at index 0 puts these nodes before all real ones in reverse parent
				// order: parents P1 then P2 give [All(P2), All(P1), P1, ..., P2, ...].
				mAllData.add(0, allElement);
			}

		}

	}
}
