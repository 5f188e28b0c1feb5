/*
 * Writes one résumé item: the section type picks packet id and endpoint, and encodeKVs sends
 * submit, the résumé id, an optional item id and every Bundle entry.
 */
package com.valmefen.jobexpress.data.resume;

import android.os.Bundle;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class UpdateResumeItemPacket extends BasePacket{

	private int mType;
	private int mId;
	private int mResumeId;
	private Bundle mData;
	
	public UpdateResumeItemPacket(int type, int id, int resumeId, Bundle data) {
		super(false, true, 0, "");
		
		mType = type;
		mId = id;
		mResumeId = resumeId;
		mData = data;
		
		// Same type codes as the get and delete packets; an unmatched type keeps packet id 0 and
		// the empty URL passed to super.
		switch (mType) {
		case 0:
			mPackId = PacketId.ID_UPDATE_RESUME_EDUCATION;
			mRequestUrl = "http://jobapp.example/api/resume/education";
			break;
		case 1:
			mPackId = PacketId.ID_UPDATE_RESUME_TRAINING;
			mRequestUrl = "http://jobapp.example/api/resume/train";
			break;
		case 2:
			mPackId = PacketId.ID_UPDATE_RESUME_WORK_EXP;
			mRequestUrl = "http://jobapp.example/api/resume/work";
			break;
		case 3:
			mPackId = PacketId.ID_UPDATE_RESUME_LANGUAGE;
			mRequestUrl = "http://jobapp.example/api/resume/language";
			break;
		case 6:
			mPackId = PacketId.ID_UPDATE_RESUME_SCHOOL_REWARDS;
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			break;
		case 7:
			mPackId = PacketId.ID_UPDATE_RESUME_PRO_EXP;
			mRequestUrl = "http://jobapp.example/api/resume/items";
			break;
		case 8:
			mPackId = PacketId.ID_UPDATE_RESUME_APPEND_INFO;
			mRequestUrl = "http://jobapp.example/api/resume/append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		
	    params.add(new BasicNameValuePair("submit", "true"));
	    params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
	    // An id of 0 or less leaves the id parameter out of the request.
	    if(mId > 0) {
	        params.add(new BasicNameValuePair("id", mId + ""));
	    }
	    // 开始和结束时间都为0时，以当前时间作为开始时间
	    if((mData.containsKey("endtime") && mData.getString("endtime").equals("0")) && mData.containsKey("starttime") && mData.getString("starttime").equals("0")) {
	        // Both keys must exist and both must equal "0"; the start time becomes the current
	        // Unix time in seconds, e.g. 1700000000123 ms gives "1700000000", while the end time
	        // stays "0".
	        long curTime = System.currentTimeMillis()/1000;
	        // This writes into the caller's Bundle, so the new start time remains there after the
	        // request.
	        mData.putString("starttime", curTime+"");
	    }
	    // Runs after the time adjustment, so the replaced start time is the one sent.
	    for(String key : mData.keySet()) {
	        params.add(new BasicNameValuePair(key, mData.getString(key)));
	    }
	}

}
