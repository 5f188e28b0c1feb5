package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class GetResumeItemPacket extends BasePacket{

	private int mType;
	private int mId;
	private int mResumeId;

	public GetResumeItemPacket(int type, int id, int resumeId) {
		super(false, true, 0, "");
		
		mType = type;
		mId = id;
		mResumeId = resumeId;
		
		switch (mType) {
		case 0:
			mPackId = 1252;
			mRequestUrl = "http://jobapp.example/api/resume/education";
			
			break;
		case 1:
			mPackId = 1250;
			mRequestUrl = "http://jobapp.example/api/resume/train";
			
			break;
		case 2:
			mPackId = 1251;
			mRequestUrl = "http://jobapp.example/api/resume/work";
			
			break;
		case 3:
			mPackId = 1256;
			mRequestUrl = "http://jobapp.example/api/resume/language";
			
			break;
		case 6:
			mPackId = 1257;
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			
			break;
		case 7:
			mPackId = 1255;
			mRequestUrl = "http://jobapp.example/api/resume/items";
			
			break;
		case 8:
			mPackId = 1258;
			mRequestUrl = "http://jobapp.example/api/resume/append";
			
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
		if(mId > 0) {
		    params.add(new BasicNameValuePair("id", mId + ""));
        }
	}

}
