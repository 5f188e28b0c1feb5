/*
 * Builds a fetch request for one résumé section, picking packet id and endpoint from the section
 * type and sending the résumé id plus, when positive, an item id.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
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
		
		// Same type codes as the delete and update packets; an unmatched type keeps packet id 0
		// and the empty URL passed to super.
		switch (mType) {
		case 0:
			mPackId = PacketId.ID_GET_RESUME_EDUCATION_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/education";
			
			break;
		case 1:
			mPackId = PacketId.ID_GET_RESUME_TRAINING_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/train";
			
			break;
		case 2:
			mPackId = PacketId.ID_GET_RESUME_WORK_EXP_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/work";
			
			break;
		case 3:
			mPackId = PacketId.ID_GET_RESUME_LANGUAGE_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/language";
			
			break;
		case 6:
			mPackId = PacketId.ID_GET_RESUME_SCHOOL_REWARDS_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			
			break;
		case 7:
			mPackId = PacketId.ID_GET_RESUME_PRO_EXP_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/items";
			
			break;
		case 8:
			mPackId = PacketId.ID_GET_RESUME_APPEND_INFO_ITEM;
			mRequestUrl = "http://jobapp.example/api/resume/append";
			
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
		// An id of 0 or less omits the id parameter; e.g. id 5 adds id=5, while id -1 sends
		// resumeid alone.
		if(mId > 0) {
		    params.add(new BasicNameValuePair("id", mId + ""));
        }
	}

}
