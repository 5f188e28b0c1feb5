package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeListPack extends BasePacket{

	private int mResumeId;
	
	public ResumeListPack(int packId, int resumeId) {
		super(true, true, packId, "");
		mResumeId = resumeId;
		
		switch(packId) {
		case 1209:
			mRequestUrl = "http://jobapp.example/api/resume/colleges";
			break;
		case 1201:
			mRequestUrl = "http://jobapp.example/api/resume/work";
			break;
		case 1200:
			mRequestUrl = "http://jobapp.example/api/resume/train";
			break;
		case 1202:
			mRequestUrl = "http://jobapp.example/api/resume/education";
			break;
        case 1203:
            mRequestUrl = "http://jobapp.example/api/resume/certificate";
            break;
		case 1204:
			mRequestUrl = "http://jobapp.example/api/resume/inter";
			break;
		case 1205:
			mRequestUrl = "http://jobapp.example/api/resume/items";
			break;
		case 1206:
			mRequestUrl = "http://jobapp.example/api/resume/language";
			break;
		case 1207:
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			break;
		case 1208:
			mRequestUrl = "http://jobapp.example/api/resume/append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("resumeid", mResumeId + ""));		
	}
	
}
