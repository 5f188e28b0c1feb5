/*
 * Parses one page of messages into collection elements holding the source id, source type, note
 * and dateline, and marks those whose status is positive.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.object.CollectionListElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListInfo extends PushMsgInfo implements
		BaseListInfo {

	public List<CollectionListElement> mData;	
	public int totals;
	public int maxPage;	
	
	public MsgListInfo(JSONObject obj) throws JSONException {
		totals=obj.getInt("totals");
		maxPage=obj.getInt("maxpage");
		JSONObject subObj=obj.getJSONObject("items");
		JSONArray arr=subObj.getJSONArray("item");
		mData=new ArrayList<CollectionListElement>(arr.length());
		for(int index=0; index<arr.length(); index++){
			JSONObject itemObj=arr.getJSONObject(index);
			int id=itemObj.getInt("from_id");
			String type=itemObj.getString("from_idtype");
			// from_idtype arrives as a string and is parsed to an int; a non-numeric value throws
			// NumberFormatException, which is not a JSONException.
			int t=Integer.parseInt(type);
			String title=itemObj.getString("note");
			String time=itemObj.getString("dateline");
			CollectionListElement info=new CollectionListElement(id, title, time, t);
			mData.add(info);
			int s=itemObj.getInt("status");
			// A status of 0 or less leaves the default state. The element is already in the list,
			// so setting its state after adding still affects the listed entry.
			if(s>0){
				info.setState(1);
			}
		}

	}
	
	public int getMaxPage() {
		return maxPage;
	}
	public int getTotals() {
		return totals;
	}
	public List<?> getData(){
		return mData;
	}
}
