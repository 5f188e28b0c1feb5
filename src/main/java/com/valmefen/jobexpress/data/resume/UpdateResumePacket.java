/*
 * Builds the request that saves one resume section. The constructor maps the type code to a packet
 * id and an endpoint URL. encodeKVs later fills params with a submit flag, the resume id, and the
 * item string. Type 5 targets certificates and type 4 targets IT skills. Any other type keeps the
 * packet id and URL that the base constructor set.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class UpdateResumePacket extends BasePacket {

	private int mResumeId;
	private int mType;
	private String mItems;
	
	public UpdateResumePacket(int resumeId, int type, String items){
		super(false, true, 0, "");
		this.mResumeId = resumeId;
		this.mType = type;
		this.mItems = items;
		// Case 4 has no break, but it only falls into the empty default, so its values stay in
		// place.
		switch (type) {
		case 5:	//修改能力证书
			mPackId = PacketId.ID_UPDATE_RESUME_CERT;
			mRequestUrl = "http://jobapp.example/api/resume/certificate";
			break;
		case 4:
			mPackId = PacketId.ID_UPDATE_RESUME_IT_SKILLS;//修改IT技能
			mRequestUrl = "http://jobapp.example/api/resume/inter";
		default:
			break;
		}
	}
	
	@Override
	public void encodeKVs() {
        // The submit flag and resume id are always sent. The items are added only when non-null
        // and the type is 4 or 5, under the key that matches the section.
        params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("resumeid", "" + mResumeId));
		if(mItems != null){
			switch (mType) {
			case 5:	//修改能力证书
				params.add(new BasicNameValuePair("certificate", mItems));
				break;
			case 4:	//修改IT技能
				params.add(new BasicNameValuePair("inter", mItems));
				break;
			default:
				break;
			}
		}
	}
}
