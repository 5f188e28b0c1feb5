/*
 * Submits user feedback text as a non-GET, token-authorized call with submit=true.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackPacket extends BasePacket {

	/**
	 * Package-private and replaced by the constructor argument; a null content is passed on
	 * unchanged to the pair.
	 */
	String mContent = "";
	
	public FeedbackPacket(String content){
		super(false, true, PacketId.ID_FEEDBACK, "http://jobapp.school.example/api/user/feedback");
		mContent = content;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("body", mContent));
	}
	
}
