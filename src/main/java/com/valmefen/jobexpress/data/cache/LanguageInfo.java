/*
 * Builds the language list from a JSON object with numeric keys, in ascending key order, and keeps
 * one lazily built copy. clearCache forces a new parse, while clean() only unchecks the items.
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

public class LanguageInfo {
    public List<TreeElement> mData;

    private static LanguageInfo instance;

    public static LanguageInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataLanguage", MyApplication
                    .getApplication().getAssets());
            instance = new LanguageInfo(json);
        }
        return instance;
    }

    public static void clearCache() {
        instance = null;
    }

    public static void clean() {
        if (instance != null) {
            for (TreeElement e : instance.mData) {
                e.setChecked(false);
            }
        }
    }

    private LanguageInfo(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeElement>(jsonObj.length());

        // j counts matched keys and the scan raises i from 0 until every key is found, so keys
        // must be plain non-negative integers. For example, {"0":"A","3":"B"} tests 0 through 3
        // and yields ids 0 and 3.
        int j = 0;
        for (int i = 0; j < jsonObj.length(); i++) {
            if (jsonObj.has(i + "")) {
                int id = i;
                String title = jsonObj.getString(i + "");
                TreeElement e = new TreeElement(id, title, false, false, -1, 0);
                mData.add(e);
                j++;
            }
        }
    }

}
