/*
 * Parses a two-level skill list into TreeElement objects and keeps one lazily built copy per
 * resume type: 0, or any other value. Entries with a positive pid are children; the rest are
 * top-level and also fill the visible list. clean() sets the visible list and every checked and
 * expanded flag back to that parsed state. clearCache drops a copy so the next getInstance parses
 * it again.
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

public class ItSkillsInfo {
    /**
     * Every parsed entry in file order, children included.
     */
    public List<TreeElement> mAllData;
    /**
     * Visible rows, which start as just the top-level entries; clean() cuts the list back to them.
     */
    public List<TreeElement> mUiData;
    private List<TreeElement> mParentData;

    private static ItSkillsInfo instance;
    private static ItSkillsInfo en_instance;

    /**
     * Type 0 reads "DataItskill" and any other value reads "DataItskill_en"; each copy is parsed
     * once and reused until clearCache.
     */
    public static ItSkillsInfo getInstance(int resumeType) throws JSONException, IOException {
        if (resumeType == 0) {
            if (instance == null) {
                String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataItskill", MyApplication
                        .getApplication().getAssets());
                instance = new ItSkillsInfo(json);
            }
            return instance;
        } else {
            if (en_instance == null) {
                String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataItskill_en", MyApplication
                        .getApplication().getAssets());
                en_instance = new ItSkillsInfo(json);
            }
            return en_instance;
        }
    }

    /**
     * As in getInstance, 0 selects the default copy and any other value selects the _en copy.
     */
    public static void clearCache(int resumeType) {
        if (resumeType == 0) {
            instance = null;
        } else {
            en_instance = null;
        }
    }

    public static ItSkillsInfo getInstance() throws JSONException, IOException {
        return getInstance(0);
    }

    /**
     * Acts only on this copy, so each language copy has to be cleaned on its own.
     */
    public void clean() {
        mUiData.clear();
        mUiData.addAll(mParentData);
        for (TreeElement e : mAllData) {
            e.setChecked(false);
        }
        for (TreeElement e : mUiData) {
            e.setChecked(false);
            e.setExpanded(false);
        }
    }

    private ItSkillsInfo(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        mAllData = new ArrayList<TreeElement>(jsonArray.length());
        mUiData = new ArrayList<TreeElement>();
        mParentData = new ArrayList<TreeElement>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            int id = item.getInt("id");
            String title = item.getString("name");
            int pid = item.getInt("pid");
            // A pid of 0 or below marks a top-level entry; for example, pid 3 gives a leaf that
            // carries pid 3 and level 1.
            boolean isLeaf = (pid > 0);
            TreeElement e = new TreeElement(id, title, isLeaf, !isLeaf, pid, isLeaf ? 1 : 0);
            mAllData.add(e);
            if (!isLeaf) {
                mUiData.add(e);
                mParentData.add(e);
            }
        }
    }

}
