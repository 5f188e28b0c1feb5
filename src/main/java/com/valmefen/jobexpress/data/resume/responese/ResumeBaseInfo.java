/*
 * Parses a resume's personal data and turns stored codes into display text. The birthday in
 * seconds becomes a yyyy-MM-dd string. The two district ids are resolved to titles by scanning the
 * DistrictInfo cache for this resume type. Null contact fields become empty strings.
 */
package com.valmefen.jobexpress.data.resume.responese;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.data.cache.DistrictInfo;
import com.valmefen.jobexpress.object.TreeElement;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeBaseInfo {

	public ResumeBaseInfo(JSONObject json) throws JSONException, IOException {
		try {
			resume_type = json.getInt("resume_type");
			DistrictInfo districtInfo = DistrictInfo.getInstance(resume_type);
			gender = json.getInt("gender");
			// A null birthday is stored as 0, which gives an empty string instead of a date.
			// Seconds are multiplied by 1000 because DateFormat takes milliseconds.
			stamp_birthday = json.isNull("birthday") ? 0 : json.getLong("birthday");
			this.birthday = stamp_birthday != 0 ? DateFormat.format("yyyy-MM-dd", stamp_birthday * 1000l).toString() : "";

			// A missing key gives -1, which leaves the matching text null unless some cached
			// element has that id.
			domicile_place_id = json.optInt("domicile_place", -1);
			area_now_id = json.optInt("area_now", -1);
			// Stops once both titles are found. A match titled "All" or "全部" is not copied, so
			// that text stays null, and callers must handle null titles.
			for(int i = 0; i < districtInfo.mAllData.size(); i++){
				TreeElement element = districtInfo.mAllData.get(i);
				if(districtInfo.mAllData.get(i).getId() == domicile_place_id){
					if(!"All".equals(element.getTitle()) && !"全部".equals(element.getTitle()))
					domicile_place_text = element.getTitle();
				}
				if(districtInfo.mAllData.get(i).getId() == area_now_id){
					if(!"All".equals(element.getTitle()) && !"全部".equals(element.getTitle()))
					area_now_text = element.getTitle();
				}
				if(domicile_place_text != null && area_now_text != null){
					break;
				}
			}

			// Each of these three fields is the empty string when its JSON value is null.
			email = json.isNull("email") ? "" : json.optString("email");
			tel = json.isNull("tel") ? "" : json.optString("tel");
			name = json.isNull("name") ? "" : json.optString("name");
			show_avatar_id = json.optInt("show_avatar");
			// Only the value 1 turns show_avatar on. A missing key reads as 0 and gives false.
			show_avatar = show_avatar_id == 1;
		} catch (IOException e) {
			// The exception is logged and then rethrown, so the constructor still fails.
			e.printStackTrace();
			throw e;
		}
		
	}

	public int resume_type;
	public int gender;
	public long stamp_birthday;
	public String birthday;
	public String email;
	public String tel;
	public int domicile_place_id;
	public int area_now_id;
	public String domicile_place_text;
	public String area_now_text;

	public String name;
	public int show_avatar_id;
	public boolean show_avatar;
}
