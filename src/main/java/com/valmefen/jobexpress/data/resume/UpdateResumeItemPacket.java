package com.valmefen.jobexpress.data.resume;

import android.os.Bundle;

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
		
		switch (mType) {
		case 0:
			mPackId = 1302;
			mRequestUrl = "http://jobapp.example/api/resume/education";
			break;
		case 1:
			mPackId = 1300;
			mRequestUrl = "http://jobapp.example/api/resume/train";
			break;
		case 2:
			mPackId = 1301;
			mRequestUrl = "http://jobapp.example/api/resume/work";
			break;
		case 3:
			mPackId = 1306;
			mRequestUrl = "http://jobapp.example/api/resume/language";
			break;
		case 6:
			mPackId = 1307;
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			break;
		case 7:
			mPackId = 1305;
			mRequestUrl = "http://jobapp.example/api/resume/items";
			break;
		case 8:
			mPackId = 1308;
			mRequestUrl = "http://jobapp.example/api/resume/append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		
	    params.add(new BasicNameValuePair("submit", "true"));
	    params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
	    if(mId > 0) {
	        params.add(new BasicNameValuePair("id", mId + ""));
	    }
	    // 开始和结束时间都为0时，以当前时间作为开始时间
	    if((mData.containsKey("endtime") && mData.getString("endtime").equals("0")) && mData.containsKey("starttime") && mData.getString("starttime").equals("0")) {
	        long curTime = System.currentTimeMillis()/1000;
	        mData.putString("starttime", curTime+"");
	    }
	    for(String key : mData.keySet()) {
	        params.add(new BasicNameValuePair(key, mData.getString(key)));
	    }
	}

}
