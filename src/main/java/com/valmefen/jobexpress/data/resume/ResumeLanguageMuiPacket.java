/*
 * Requests a language library list, choosing the type parameter from the packet id the caller
 * supplies.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeLanguageMuiPacket extends BasePacket{

	public ResumeLanguageMuiPacket(int id) {
		super(true, false, id, "http://jobapp.example/api/library/mui");
	}
	
	@Override
	public void encodeKVs() {
		// The Chinese list id sends type 1 and the English list id sends type 2; any other id
		// sends no parameters.
		if(mPackId == PacketId.ID_GET_RESUME_LANGUAGE_MUL_ZH) {
		    params.add(new BasicNameValuePair("type", "1"));
		}else if(mPackId == PacketId.ID_GET_RESUME_LANGUAGE_MUL_EN) {
		    params.add(new BasicNameValuePair("type", "2"));
		}
	}

}
