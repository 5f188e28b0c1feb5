/*
 * Parses one page of job guides into list elements holding id, category id, title and dateline. It
 * flags each guide that already has a row with the same id in the local job_guide table. Page
 * count and total come from maxpage and totals, and the entries come from items.item.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.JobGuideListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobGuideListInfo implements BaseListInfo{
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    
    public int mMaxPage;
    public int mTotals;
    public List<JobGuideListElement> mData;
	
	public JobGuideListInfo(JSONObject object) throws JSONException{
	    // Opened once before the loop and reused for every per-item lookup.
	    SQLiteDatabase db = SQLiteHelper.getInstance(MyApplication.getApplication()).getReadableDatabase();
	    mData = new ArrayList<JobGuideListElement>(object.length());
		mMaxPage = object.getInt("maxpage");
		mTotals = object.getInt("totals");
		JSONObject subObj = object.getJSONObject("items");
		JSONArray jsonArray = subObj.getJSONArray("item");
		for(int index = 0; index < jsonArray.length(); index++){
			JSONObject itemObj = jsonArray.getJSONObject(index);
			int id = itemObj.getInt("id");
			int cid = itemObj.getInt("cid");
			
			String title = itemObj.getString("name");
			String time =itemObj.getString("dateline");
			JobGuideListElement guide = new JobGuideListElement(id,cid, title, time);
			Cursor cursor = db.query("job_guide", new String[]{"_id"}
            , "id= ?", new String[]{"" + id}, null, null, null);
            // At least one matching row sets state 1; otherwise the element keeps its default
            // state. The cursor is closed before the next item is read.
            if(cursor.getCount() > 0){
                guide.setState(1);
            }
            cursor.close();
			mData.add(guide);
		}
	}

    public int getMaxPage(){
        return mMaxPage;
    }
    
    public int getTotals() {
        return mTotals;
    }
    
    public List<JobGuideListElement> getData(){
        return mData;
    }
}
