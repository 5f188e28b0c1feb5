/*
 * Turns a JSON object whose keys are decimal indices into a list of guide categories, each using
 * its index as id and its value as title.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.object.SimpleListElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobGuideCategoryInfo{
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    
    public List<SimpleListElement> mData;
	
	public JobGuideCategoryInfo(JSONObject object) throws JSONException{
	    mData = new ArrayList<SimpleListElement>();
		// keys are consecutive numeric indices; walk them until every entry has been read
		for(int count = 0, index = 0; count < object.length(); index++){
			// Missing indices are skipped: with keys "0" and "2", index 1 adds nothing, ids 0 and
			// 2 are added, and the loop stops once count reaches 2.
			if(object.has("" + index)){
				String title = object.getString("" + index);
				SimpleListElement category = new SimpleListElement(index, title, null);
				mData.add(category);
				count++;
			}
		}
	}

}
