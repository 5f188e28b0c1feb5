/*
 * Parses a paged campus recruitment list and marks each entry already saved in the local
 * recruitment_notice table as downloaded. The database is opened once, then each item costs one
 * query by its id before it is added to mData in server order.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.CampusReruitListElement;
import com.valmefen.jobexpress.object.SimpleListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusReruitListInfo implements BaseListInfo {
    public int mMaxPage;

    public int mTotals;

    public List<SimpleListElement> mData;

    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");

    public CampusReruitListInfo(JSONObject json) throws JSONException {
        // The readable database is fetched once and reused for every per-item lookup below.
        SQLiteDatabase db = SQLiteHelper
                .getInstance(MyApplication.getApplication())
                .getReadableDatabase();

        mData = new ArrayList<SimpleListElement>(json.length());
        mMaxPage = json.getInt("maxpage");
        mTotals = json.getInt("totals");
        JSONObject tmp = json.getJSONObject("items");
        JSONArray jsonArr = tmp.getJSONArray("item");
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject job = jsonArr.getJSONObject(i);
            int id = job.getInt("pid");
            String name = job.getString("title");
            // The dateline is kept as the raw string, unlike in the calendar list, which formats
            // it.
            String date = job.getString("dateline");
            CampusReruitListElement element = new CampusReruitListElement(id,
                    name, date, "");
            // Looks for a saved row whose rid equals this item's pid.
            Cursor cursor = db.query("recruitment_notice",
                    new String[] {
                        "_id"
                    }, "rid= ?", new String[] {
                        "" + id
                    }, null, null, null);
            // One or more matching rows set state 1. Otherwise the element keeps the state its
            // constructor gave it.
            if (cursor.getCount() > 0) {
                element.setState(1); // 已下载状态
            }

            // Closed inside the loop so each query's cursor is released before the next one opens.
            cursor.close();
            mData.add(element);
        }

    }

    @Override
    public int getMaxPage() {
        return mMaxPage;
    }

    @Override
    public int getTotals() {
        return mTotals;
    }

    @Override
    public List<SimpleListElement> getData() {
        return mData;
    }
}
