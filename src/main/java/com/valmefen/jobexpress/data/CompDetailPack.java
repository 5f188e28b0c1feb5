/*
 * Requests a company's detail by numeric ID as a token-authorized GET, logging the ID when it
 * encodes.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.Logger;

import org.apache.http.message.BasicNameValuePair;

public class CompDetailPack extends BasePacket {

	private int mId;
	
	public CompDetailPack(int id){
		super(true, true, PacketId.ID_COMP_INFO, "http://jobapp.school.example/api/company/view");
		mId = id;
	}
	
	@Override
	public void encodeKVs() {
		// The log line runs on every encode, so repeated getParamPairs() calls log repeatedly as
		// well.
		Logger.LogD("JobDetailPack", "request id: " + mId);
		params.add(new BasicNameValuePair("id", ""+mId));
	}

}
