/*
 * Parses one language entry and resolves two ids through the LanguageRankInfo cache for the resume
 * type. The language id is matched in the parent list, and the rating certificate id in the full
 * list. Listening, reading and score are copied as given.
 */
package com.valmefen.jobexpress.data.resume.responese;

import com.valmefen.jobexpress.data.cache.LanguageRankInfo;
import com.valmefen.jobexpress.object.TreeElement;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLanguageInfo {
	public ResumeLanguageInfo(JSONObject json) throws JSONException, IOException {
		id = json.getInt("id");
		uid = json.getInt("uid");
		resumeId = json.getInt("resumeid");
		resumeType = json.getInt("resume_type");
		LanguageRankInfo rankInfo = LanguageRankInfo.getInstance(resumeType);
		language_id = json.getInt("language");
		// With no matching language, the language field stays null.
		for(TreeElement element : rankInfo.mParentData){
			if(element.getId() == language_id){
				language = element.getTitle();
				break;
			}
		}		
		// A missing rating gives -1 and an empty rank. A non-negative id with no match leaves rank
		// null.
		rank_id = json.optInt("rating_certificate", -1);
		if(rank_id >= 0){
			for(TreeElement element : rankInfo.mAllData){
				if(element.getId() == rank_id){
					rank = element.getTitle();
					break;
				}
			}
		} else {
			rank = "";
		}
		listening = json.getInt("listening");
		reading = json.getInt("reading");
		// A null score becomes the empty string.
		score = json.isNull("score") ? "" : json.getString("score");
	}

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public int language_id;
	public String language;
	public int rank_id;
	public String rank;
	public int listening;
	public int reading;
	public String score;
}
