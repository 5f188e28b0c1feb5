/*
 * Turns a flat JSON object of key/value pairs into a list of selectable JyyxInfo items held by one
 * lazily built root instance. The root carries only the result list. Each item carries a val, a
 * name and a checked flag, with no list of its own.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JyyxInfo implements Serializable {
    private static final long serialVersionUID = 3382226578201189557L;
    private String val;
    private String name;
    private List<JyyxInfo> result;
    private boolean isChecked;
    private static JyyxInfo instance;

    /**
     * Item constructor; result stays null, so getResult only has content on the root.
     */
    private JyyxInfo(String val, String name) {
        this.val = val;
        this.name = name;
    }

    /**
     * Each key becomes an item's val and its string value the name, so {"5":"X"} yields val "5",
     * name "X"; order follows keys(). A parse error is logged and rethrown, so getInstance fails
     * and instance stays null.
     */
    private JyyxInfo(String json) throws JSONException {
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = new ArrayList<JyyxInfo>();
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String val = jsonObj.getString(key);
                JyyxInfo info = new JyyxInfo(key, val);
                result.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Built once and kept; no method here resets it, so checked flags persist between uses.
     */
    public static JyyxInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            String json = Utils.getCache(MyApplication.getApplication().getPackageName(), "DataJyyx", MyApplication
                    .getApplication().getAssets());
            instance = new JyyxInfo(json);
        }
        return instance;
    }

    public List<JyyxInfo> getResult() {
        return result;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
