/*
 * Applies the same two-level parse used for skills to language levels: entries with a positive pid
 * are children, and the rest form the top-level and visible lists. One copy per resume type is
 * built lazily. getData lists the entries under a given id, and clean() restores the default
 * copy's visible list and flags.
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

public class LanguageRankInfo {

    public List<TreeElement> mAllData;
    public List<TreeElement> mUiData;
    /**
     * Top-level entries only; clean() copies them back into mUiData.
     */
    public List<TreeElement> mParentData;

    private static LanguageRankInfo instance;
    private static LanguageRankInfo en_instance;

    /**
     * Type 0 reads "DataLanguagerank" and any other value reads "DataLanguagerank_en".
     */
    public static LanguageRankInfo getInstance(int resumeType) throws JSONException, IOException {
        if (resumeType == 0) {
            if (instance == null) {
                String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataLanguagerank", MyApplication
                        .getApplication().getAssets());
                instance = new LanguageRankInfo(json);
            }
            return instance;
        } else {
            if (en_instance == null) {
                String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataLanguagerank_en",
                        MyApplication.getApplication().getAssets());
                en_instance = new LanguageRankInfo(json);
            }
            return en_instance;
        }
    }

    /**
     * Unlike getInstance, only 1 clears the _en copy; a value other than 0 or 1 clears nothing.
     */
    public static void clearCache(int resumeType) {
        if (resumeType == 0) {
            instance = null;
        } else if (resumeType == 1) {
            en_instance = null;
        }
    }

    public static LanguageRankInfo getInstance() throws JSONException, IOException {
        return getInstance(0);
    }

    /**
     * Static, and touches only the type-0 copy; the _en copy keeps its flags and visible rows.
     */
    public static void clean() {
        if (instance != null) {
            instance.mUiData.clear();
            instance.mUiData.addAll(instance.mParentData);
            for (TreeElement e : instance.mAllData) {
                e.setChecked(false);
            }
            for (TreeElement e : instance.mUiData) {
                e.setChecked(false);
                e.setExpanded(false);
            }
        }
    }

    private LanguageRankInfo(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        mAllData = new ArrayList<TreeElement>(jsonArray.length());
        mUiData = new ArrayList<TreeElement>();
        mParentData = new ArrayList<TreeElement>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            int id = item.getInt("id");
            String title = item.getString("name");
            int pid = item.getInt("pid");
            // A pid of 0 or below makes a top-level row at level 0; a positive pid makes a leaf at
            // level 1.
            boolean isLeaf = (pid > 0);
            TreeElement e = new TreeElement(id, title, isLeaf, !isLeaf, pid, isLeaf ? 1 : 0);
            mAllData.add(e);
            if (!isLeaf) {
                mUiData.add(e);
                mParentData.add(e);
            }
        }
    }

    /**
     * A linear scan of mAllData that returns a new list in file order each call; an id that no
     * entry names as parent gives an empty list.
     */
    public List<TreeElement> getData(int id) {
        List<TreeElement> data = new ArrayList<TreeElement>();
        for (int i = 0; i < mAllData.size(); i++) {

            if (mAllData.get(i).getParent() == id) {
                data.add(mAllData.get(i));
            }
        }
        return data;
    }

}
