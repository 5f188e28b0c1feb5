/*
 * Parses one page of job records into list elements with company, city and dateline. It does not
 * query the local database, so no element's state is changed here. Paging numbers come from
 * maxpage and totals.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.object.ComplexListElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobRecordListInfo implements BaseListInfo{
    public int mMaxPage;
    public int mTotals;
    public List<ComplexListElement> mData;
	
	public JobRecordListInfo(JSONObject object) throws JSONException{
	    mData = new ArrayList<ComplexListElement>(object.length());
		mMaxPage = object.getInt("maxpage");
		mTotals = object.getInt("totals");
		JSONObject subObj = object.getJSONObject("items");
		JSONArray jsonArray = subObj.getJSONArray("item");
		for(int index = 0, size = jsonArray.length(); index < size; index ++){
			JSONObject json = jsonArray.getJSONObject(index);
			int id = json.getInt("id");
			String company = json.getString("company_name");
			String title = json.getString("job_name");
			String address;
			// "city" comes either as a plain string or as an object with a name
			if(json.get("city") instanceof JSONObject){
				// For example, {"city":{"name":"X"}} gives the address X, and {"city":"X"} gives
				// the same through the else branch; a missing city key throws JSONException.
				address = json.getJSONObject("city").getString("name");
			}
			else{
				address = json.getString("city");
			}
			String time = json.getString("dateline");
			// The element is built in two steps, as in the recommended list: id and title first,
			// then company, address and time.
			ComplexListElement jobRecord = new ComplexListElement(id, title);
			jobRecord.setJobAttrs(company, address, time);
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
