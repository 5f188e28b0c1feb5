/*
 * Keeps, per resume type, the full list of append-info types and a working list of the types not
 * yet used. siftData rebuilds the working list from the full one and removes types whose titles
 * already appear in the given entries, matched by exact title. mData is empty until siftData is
 * first called.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfoListInfo;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResumeAppendInfoTypeCache {
    /**
     * Every type from the asset in file order; nothing here changes it after parsing.
     */
    public List<TreeElement> mAllData;
    /**
     * The working list rebuilt by siftData; all callers of the same copy share it.
     */
    public List<TreeElement> mData;

    private static ResumeAppendInfoTypeCache instance;
    private static ResumeAppendInfoTypeCache en_instance;

    /**
     * Type 0 reads DataAppendInfoType.json and any other value reads the _en file; no method here
     * clears these copies.
     */
    public static ResumeAppendInfoTypeCache getInstance(int type) throws JSONException, IOException {
        if(type == 0){
            if (instance == null) {
                String json = Utils.getFromAssets(MyApplication.getApplication().getAssets(), "json/DataAppendInfoType.json");
                instance = new ResumeAppendInfoTypeCache(json);
            }
            return instance;
        }else{
            if (en_instance == null) {
                String json = Utils.getFromAssets(MyApplication.getApplication().getAssets(), "json/DataAppendInfoType_en.json");
                en_instance = new ResumeAppendInfoTypeCache(json);
            }
            return en_instance;
        }
    }

    /**
     * Each existing entry removes at most one matching title. Example: all ["A","B","C"] with info
     * titles ["B"] leaves ["A","C"].
     */
    public void siftData(ResumeAppendInfoListInfo info) {
        mData.clear();
        mData.addAll(mAllData);

        for (int i = 0; i < info.mData.size(); i++) {
            for (int j = 0; j < mData.size(); j++) {
                if (info.mData.get(i).getTitle().equals(mData.get(j).getTitle())) {
                    mData.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * The same filtering as the other overload, applied to a plain list of titled elements.
     */
    public void siftData(List<SimpleListElement> infoData) {
        mData.clear();
        mData.addAll(mAllData);

        for (int i = 0; i < infoData.size(); i++) {
            for (int j = 0; j < mData.size(); j++) {
                if (infoData.get(i).getTitle().equals(mData.get(j).getTitle())) {
                    mData.remove(j);
                    break;
                }
            }
        }
    }

    private ResumeAppendInfoTypeCache(String json) throws JSONException {
        // The asset is a bare JSON array of strings, and each title's array index becomes its id.
        JSONArray jsonArr = new JSONArray(json);
        mAllData = new ArrayList<TreeElement>();
        mData = new ArrayList<TreeElement>();
        for (int i = 0; i < jsonArr.length(); i++) {
            String title = jsonArr.getString(i);
            TreeElement e = new TreeElement(i, title, false, false, -1, 0);
            mAllData.add(e);
        }
    }

}
