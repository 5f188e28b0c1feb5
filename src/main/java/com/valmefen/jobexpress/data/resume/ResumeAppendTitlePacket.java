/*
 * Requests appendix titles for a résumé, sending the résumé id and, when positive, an item id.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeAppendTitlePacket extends BasePacket{

	private int mResumeid;
	private int mId;
	
	public ResumeAppendTitlePacket(int resumeid) {
		// -1 marks "no item", so encodeKVs sends only the résumé id.
		this(resumeid, -1);
	}
	
	public ResumeAppendTitlePacket(int resumeid, int id) {
		super(true, true, PacketId.ID_APPEND_INFO_TITLE, "http://jobapp.example/api/resume/append_title");
		mResumeid = resumeid;
		mId = id;
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("resumeid", mResumeid + ""));
		// Ids of 0 or less are left out of the request.
		if(mId > 0) {
		    params.add(new BasicNameValuePair("id", mId + ""));
		}
	}

}
