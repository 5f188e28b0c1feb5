/*
 * Builds a delete request for one résumé item: the section type picks the packet id and endpoint,
 * and encodeKVs sends the item id with a submit flag.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class DeleteResumeItemPacket extends BasePacket{

	private int mType;
	private String mId;
	
	public DeleteResumeItemPacket(int type, String id) {
		super(false, true, 0, "");
		
		mType = type;
		mId = id;
		
		// Supported types are 0 education, 1 training, 2 work, 3 language, 6 rewards, 7 project
		// and 8 appendix; any other type keeps packet id 0 and the empty URL passed to super.
		switch (mType) {
		case 0:
			mPackId = PacketId.ID_DEL_RESUME_EDUCATION;
			mRequestUrl = "http://jobapp.example/api/resume/delete_education";
			break;
		case 1:
			mPackId = PacketId.ID_DEL_RESUME_TRAINING;
			mRequestUrl = "http://jobapp.example/api/resume/delete_train";
			break;
		case 2:
			mPackId = PacketId.ID_DEL_RESUME_WORK_EXP;
			mRequestUrl = "http://jobapp.example/api/resume/delete_work";
			break;
		case 3:
			mPackId = PacketId.ID_DEL_RESUME_LANGUAGE;
			mRequestUrl = "http://jobapp.example/api/resume/delete_language";
			break;
		case 6:
			mPackId = PacketId.ID_DEL_RESUME_SCHOOL_REWARDS;
			mRequestUrl = "http://jobapp.example/api/resume/delete_reward";
			break;
		case 7:
			mPackId = PacketId.ID_DEL_RESUME_PRO_EXP;
			mRequestUrl = "http://jobapp.example/api/resume/delete_items";
			break;
		case 8:
			mPackId = PacketId.ID_DEL_RESUME_APPEND_INFO;
			mRequestUrl = "http://jobapp.example/api/resume/delete_append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		// The id string is sent as given, with no check for null or empty.
		params.add(new BasicNameValuePair("id", mId));
	}

}
