/*
 * Builds the salary list from a JSON object with numeric keys, in ascending key order, with one
 * lazily built copy. clearCache forces a new parse, and clean() only unchecks the items.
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

public class SalaryInfo {
    public List<TreeElement> mData;

    private static SalaryInfo instance;

    public static SalaryInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataSalary", MyApplication
                    .getApplication().getAssets());
            instance = new SalaryInfo(json);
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

    private SalaryInfo(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeElement>(jsonObj.length());

        String title;
        int j = 0;
        // The loop ends only once j equals the key count, so keys must be plain integers; when "0"
        // is missing, "999" is taken at i == 0. Example: {"999":"Negotiable","2":"X"} gives id 0
        // "Negotiable", skips i=1, then id 2 "X".
        for (int i = 0; j < jsonObj.length(); i++) {
            if (jsonObj.has(i + "")) {
                title = jsonObj.getString(i + "");
            } else if (i == 0 && jsonObj.has("999")) {
                i = 0;
                title = jsonObj.getString("999");
            } else {
                continue;
            }
            // The id is the loop index, so each matched key maps to its own number.
            TreeElement e = new TreeElement(i, title, false, false, -1, 0);
            mData.add(e);
            j++;
        }
    }

}
