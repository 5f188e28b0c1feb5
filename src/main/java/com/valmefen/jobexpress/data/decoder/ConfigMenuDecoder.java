/*
 * Turns a menu-configuration response into a HandledResult whose results hold the parsed
 * MenuElement list and whose extras carry the "updatetime" stamp. contains checks whether a list
 * already has a menu with the same value.
 */
package com.valmefen.jobexpress.data.decoder;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valmefen.jobexpress.object.MenuElement;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConfigMenuDecoder {

	public static HandledResult handleJson(JSONObject json) {
		HandledResult result = new HandledResult();
		// optLong gives 0 when the stamp is absent.
		long updatetime = json.optLong("updatetime");
		ArrayList<MenuElement> menus = (ArrayList<MenuElement>) JSON.parseArray(
				json.optString("data"), MenuElement.class);

		result.results = menus;
		result.extras = new Bundle();
		result.extras.putLong("updatetime", updatetime);
		return result;
	}

	public static boolean contains(ArrayList<MenuElement> totalInfo,
			MenuElement info) {
		// Linear scan that compares getValue with equals and stops at the first match.
		boolean ishave = false;
		for (int i = 0; i < totalInfo.size(); i++) {
			if (totalInfo.get(i).getValue().equals(info.getValue())) {
				ishave = true;
				break;
			}
		}
		return ishave;
	}
}
