/*
 * Stores every key/value pair of a JSON response in the app cache under the package name, and
 * returns the list of stored keys.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class LibraryDecoder {
	private static final String TAG = LibraryDecoder.class.getName();
	public static HandledResult handleJson(JSONObject obj) {
		HandledResult result = new HandledResult();
		try {
			ArrayList<String> keys = new ArrayList<String>();
			Iterator<String> keyIter = obj.keys();
			while(keyIter.hasNext()){
				String key = keyIter.next();
				Utils.insertCache(MyApplication.getApplication().getPackageName(), key, obj.getString(key));
				keys.add(key);
			}
			// The keys are assigned only after the loop completes. If any value fails, the
			// exception is printed and results is left as it was, but the pairs already cached
			// remain.
			result.results = keys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
