/*
 * Turns the items array of a reply into a map from msg_type to count and wraps it in a
 * HandledResult.
 */
package com.valmefen.jobexpress.data.decoder;

import com.alverel.httpoperation.HandledResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 消息分类总数（1217）：obj 为 msg_type → count */
public class MsgTypeListDecoder {

	public static HandledResult handleJson(JSONObject json) {
		HandledResult result = new HandledResult();
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		JSONArray items = json.optJSONArray("items");
		// A missing items array gives an empty map and non-object entries are skipped. An item
		// without count maps to 0, one without msg_type is stored under the empty string, and a
		// repeated msg_type keeps the last count.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				counts.put(item.optString("msg_type"), item.optInt("count"));
			}
		}
		result.obj = counts;
		return result;
	}
}
