/*
 * Holds basic résumé fields for a user; each string starts empty and each number starts at 0, so
 * any field not assigned stays at that default.
 */
package com.valmefen.jobexpress.data.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseResumeInfo {
    public String userName = "";
    public String birthdayStr = "";
    public String degree = "";    //最高学历
    public String university = "";
    public String graduationTime = "";
    public String gender = "";
    public String classroom = "";
    public String major = "";
    public String college = "";
    public int imgStatue = 0;
    public int imgUpdateTime = 0;

    public UserBaseResumeInfo(JSONObject ob) throws JSONException {
    }
}
