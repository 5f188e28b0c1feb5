/*
 * Parses one page of job lectures into list elements and flags each lecture that already exists in
 * the local job_lucture table. Paging comes from the top-level maxpage and totals keys, and the
 * entries from items.item. Each entry is read with required keys, so one missing key fails the
 * whole page with JSONException.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.ComplexListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobLectureListInfo implements BaseListInfo{
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    
    public int mMaxPage;
    public int mTotals;
    public List<ComplexListElement> mData;
	
	public JobLectureListInfo(JSONObject object) throws JSONException{
	    // One readable database handle serves every per-item lookup in the loop.
	    SQLiteDatabase db = SQLiteHelper.getInstance(MyApplication.getApplication()).getReadableDatabase();
	    mData = new ArrayList<ComplexListElement>(object.length());
		mMaxPage = object.getInt("maxpage");
		mTotals = object.getInt("totals");
		JSONObject subObj = object.getJSONObject("items");
		JSONArray jsonArray = subObj.getJSONArray("item");
		for(int index = 0; index < jsonArray.length(); index++){
			JSONObject itemObj = jsonArray.getJSONObject(index);
			int id = itemObj.getInt("id");
			String title = itemObj.getString("name");
			// The talker is passed in the same constructor slot that the fair list uses for its
			// type.
			String type = itemObj.getString("talker");
			String address = itemObj.getString("address");
			String time =itemObj.getString("begin_time");
			ComplexListElement lecture = new ComplexListElement(id, title, address, time, type);
			// Looks up the lecture by id; any matching row sets state 1, and the cursor is closed
			// before the next item is read.
			Cursor cursor = db.query("job_lucture", new String[]{"_id"}
            , "id= ?", new String[]{"" + id}, null, null, null);
            if(cursor.getCount() > 0){
                lecture.setState(1);
            }
            cursor.close();
			mData.add(lecture);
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
