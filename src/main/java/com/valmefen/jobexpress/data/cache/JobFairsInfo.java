/*
 * Loads job fair types from a bundled asset once into a flat TreeElement list, and clean()
 * unchecks all of them for a new selection. No method here resets the cached list.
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

public class JobFairsInfo {
    public List<TreeElement> mData;

    private static JobFairsInfo instance;

    public static JobFairsInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            // Read from a fixed asset path rather than through Utils.getCache.
            String json = Utils.getFromAssets(MyApplication.getApplication().getAssets(), "json/DataJobFairsType.json");
            instance = new JobFairsInfo(json);
        }
        return instance;
    }

    /**
     * Static, and does nothing until getInstance has built the list.
     */
    public static void clean() {
        if (instance != null) {
            for (TreeElement e : instance.mData) {
                e.setChecked(false);
            }
        }
    }

    private JobFairsInfo(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        mData = new ArrayList<TreeElement>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            String title = item.getString("name");
            int id = item.getInt("value");
            // "value" becomes the id and "name" the title; each entry is flat, with pid -1 and
            // level 0.
            TreeElement e = new TreeElement(id, title, false, false, -1, 0);
            mData.add(e);
        }
    }

}
