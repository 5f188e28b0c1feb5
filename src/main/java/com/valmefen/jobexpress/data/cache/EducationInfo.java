/*
 * Loads education levels once per resume type: type 0 and any other value each get their own
 * cached instance and source name. Entries are read from a JSON object keyed by index, the same
 * way as the category list, and clean unchecks them all.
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
 * 教育经历信息
 */
public class EducationInfo {
	private static EducationInfo instance,en_instance;
	public List<TreeElement> mData;

	public static EducationInfo getInstance(int resumeType)
			throws JSONException, IOException {

		EducationInfo instance;
		if(resumeType==0){
			if (EducationInfo.instance == null) {
				String json = Utils.getCache(MyApplication.getApplication()
						.getPackageName(), "DataEducation", MyApplication
						.getApplication().getAssets());
				EducationInfo.instance = new EducationInfo(json);
			}
			instance=EducationInfo.instance;
		}else{
			if (en_instance == null) {
				String json = Utils.getCache(MyApplication.getApplication()
						.getPackageName(), "DataEducation_en", MyApplication
						.getApplication().getAssets());
				en_instance = new EducationInfo(json);
			}
			instance=en_instance;
		}

		return instance;
	}

	/**
	 * Only 0 and 1 are cleared; getInstance treats any nonzero type as the second instance, so
	 * other values clear nothing.
	 */
	public static void clearCache(int resumeType) {
		if(resumeType==0){
			instance = null;
		}else if(resumeType==1){
			en_instance = null;
		}
	}

	public void clean() {
		if (mData != null) {
			for (TreeElement element : mData) {
				element.setChecked(false);
			}
		}
	}

	private EducationInfo(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeElement>(jsonObj.length());
		// Takes keys 0, 1, 2 and so on until j has counted one entry per key; a missing "0" is
		// filled from "999" with id 0. Example: {"999":a,"2":b} gives ids 0 then 2.
		for (int i = 0, j = 0; j < jsonObj.length(); i++) {
			String title;
			int id;
			if (jsonObj.has("" + i)) {
				id = i;
				title = jsonObj.getString("" + i);
			} else {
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
