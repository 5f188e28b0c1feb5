/*
 * Requests the résumé index for one type value, sent as the only parameter.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeIndexPacket extends BasePacket{
	
	private int mResumeType;
	private int mResumeId;

	public ResumeIndexPacket(int type) {
		super(true, true, PacketId.ID_RESUME_INDEX, "http://jobapp.example/api/resume/index");
		mResumeType = type;
	}
	
	@Override
	public void encodeKVs() {
		// The type is sent as a decimal string, e.g. 1 becomes "1".
		params.add(new BasicNameValuePair("type", mResumeType + ""));
	}

}
