/*
 * Parses one page of recommended jobs into list elements with company, city and dateline, and
 * marks the jobs already stored in the local job_recommended_item table. Paging comes from maxpage
 * and totals, and the entries from items.item.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.ComplexListElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobRecommendedListInfo  implements BaseListInfo{
    public int mMaxPage;
    public int mTotals;
    public List<ComplexListElement> mData;
    
    public JobRecommendedListInfo(JSONObject object) throws JSONException{
        SQLiteDatabase db = SQLiteHelper.getInstance(MyApplication.getApplication()).getReadableDatabase();
        mData = new ArrayList<ComplexListElement>(object.length());
        mMaxPage = object.getInt("maxpage");
        mTotals = object.getInt("totals");
        JSONObject subObj = object.getJSONObject("items");
        JSONArray jsonArray = subObj.getJSONArray("item");
        for(int index = 0, size = jsonArray.length(); index < size; index ++){
            // Each entry is cast to JSONObject, so an entry that is not an object throws
            // ClassCastException rather than JSONException.
            JSONObject json = (JSONObject)jsonArray.get(index);
            int id = json.getInt("id");
            String company = json.getString("company_name");
			String title = json.getString("job_name");
			String address = json.getString("city");
			String time = json.getString("dateline");
			// The element is built with only id and title; company, city and time are added
			// afterwards through setJobAttrs, with city passed as the address.
			ComplexListElement jobRecord = new ComplexListElement(id, title);
			jobRecord.setJobAttrs(company, address, time);
			Cursor cursor = db.query("job_recommended_item", new String[]{"_id"}
            , "id= ?", new String[]{"" + id}, null, null, null);
            // Any stored row with the same id sets state 1, and the cursor is closed on every
            // pass.
            if(cursor.getCount() > 0){
                jobRecord.setState(1);
            }
            cursor.close();
			mData.add(jobRecord);
        }
    }


    public int getMaxPage(){
        return mMaxPage;
    }
    
    public int getTotals() {
        return mTotals;
    }
    
    public List<ComplexListElement> getData(){
        return mData;
    }
}
