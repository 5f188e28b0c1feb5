/*
 * Parses one page of messages, passing each item of items.item to MsgListEntity. A JSONException
 * is caught and printed rather than thrown, so a failed parse keeps what was read so far. Paging
 * stays 0 if maxpage is missing, and the list keeps the entries parsed before the bad item.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.data.cache.MsgListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListInfo2 implements BaseListInfo{
	/**
	 * Initialized where it is declared, so getData returns a list even when parsing fails.
	 */
	private List<MsgListEntity> data = new ArrayList<MsgListEntity>();
	private int mMaxPage;

	private int mTotals;
	public MsgListInfo2(JSONObject obj){
		try {
			mMaxPage = obj.getInt("maxpage");
			mTotals = obj.getInt("totals");
			JSONArray JArray = obj.getJSONObject("items").getJSONArray(
					"item");
			int count = JArray.length();
			for (int i = 0; i < count; i++) {

				JSONObject JObject = JArray.getJSONObject(i);
				MsgListEntity mlEntity = new MsgListEntity(JObject);
				data.add(mlEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
	public List<?> getData() {
		return data;
	}

}
