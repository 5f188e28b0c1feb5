package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class DeleteResumeItemPacket extends BasePacket{

	private int mType;
	private String mId;
	
	public DeleteResumeItemPacket(int type, String id) {
		super(false, true, 0, "");
		
		mType = type;
		mId = id;
		
		switch (mType) {
		case 0:
			mPackId = 1352;
			mRequestUrl = "http://jobapp.example/api/resume/delete_education";
			break;
		case 1:
			mPackId = 1350;
			mRequestUrl = "http://jobapp.example/api/resume/delete_train";
			break;
		case 2:
			mPackId = 1351;
			mRequestUrl = "http://jobapp.example/api/resume/delete_work";
			break;
		case 3:
			mPackId = 1356;
			mRequestUrl = "http://jobapp.example/api/resume/delete_language";
			break;
		case 6:
			mPackId = 1357;
			mRequestUrl = "http://jobapp.example/api/resume/delete_reward";
			break;
		case 7:
			mPackId = 1355;
			mRequestUrl = "http://jobapp.example/api/resume/delete_items";
			break;
		case 8:
			mPackId = 1358;
			mRequestUrl = "http://jobapp.example/api/resume/delete_append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("id", mId));
	}

}
