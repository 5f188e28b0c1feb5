/*
 * Requests one whole résumé section list, sending only the résumé id, with the endpoint chosen
 * from the caller's packet id.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeListPack extends BasePacket{

	private int mResumeId;
	
	public ResumeListPack(int packId, int resumeId) {
		super(true, true, packId, "");
		mResumeId = resumeId;
		
		// A packet id not listed keeps the empty URL passed to super. Several endpoints are shared
		// with GetResumeItemPacket, which also sends an id when it is positive.
		switch(packId) {
		case PacketId.ID_GET_RESUME_SCHOOL_LIST:
			mRequestUrl = "http://jobapp.example/api/resume/colleges";
			break;
		case PacketId.ID_GET_RESUME_WORK_EXP:
			mRequestUrl = "http://jobapp.example/api/resume/work";
			break;
		case PacketId.ID_GET_RESUME_TRAINING:
			mRequestUrl = "http://jobapp.example/api/resume/train";
			break;
		case PacketId.ID_GET_RESUME_EDUCATION:
			mRequestUrl = "http://jobapp.example/api/resume/education";
			break;
        case PacketId.ID_GET_RESUME_CERT:
            mRequestUrl = "http://jobapp.example/api/resume/certificate";
            break;
		case PacketId.ID_GET_RESUME_IT_SKILLS:
			mRequestUrl = "http://jobapp.example/api/resume/inter";
			break;
		case PacketId.ID_GET_RESUME_PRO_EXP:
			mRequestUrl = "http://jobapp.example/api/resume/items";
			break;
		case PacketId.ID_GET_RESUME_LANGUAGE:
			mRequestUrl = "http://jobapp.example/api/resume/language";
			break;
		case PacketId.ID_GET_RESUME_SCHOOL_REWARDS:
			mRequestUrl = "http://jobapp.example/api/resume/reward";
			break;
		case PacketId.ID_GET_RESUME_APPEND_INFO:
			mRequestUrl = "http://jobapp.example/api/resume/append";
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
		// Only the résumé id is sent, whichever section is requested.
		params.add(new BasicNameValuePair("resumeid", mResumeId + ""));		
	}
	
}
