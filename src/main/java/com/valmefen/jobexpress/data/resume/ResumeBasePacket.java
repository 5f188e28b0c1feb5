/*
 * Requests the basic section of a résumé by sending its id as resumeid; UpdateResumeBasePacket
 * uses the same endpoint with a submit flag to write it.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeBasePacket extends BasePacket{

	private int mResumeId;
	
	public ResumeBasePacket(int resumeId) {
		super(true, true, PacketId.ID_RESUME_BASE, "http://jobapp.example/api/resume/base");
		mResumeId = resumeId;
	}
	
	@Override
	public void encodeKVs() {
	    params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
	}

}
