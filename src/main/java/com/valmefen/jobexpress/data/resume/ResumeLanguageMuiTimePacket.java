/*
 * Requests the language library timestamp, with no parameters and the same first two constructor
 * flags as ResumeLanguageMuiPacket.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

public class ResumeLanguageMuiTimePacket extends BasePacket{

	public ResumeLanguageMuiTimePacket() {
		super(true, false, PacketId.ID_GET_RESUME_LANGUAGE_MUL_TIME, "http://jobapp.example/api/library/mui_time");
	}
	
	@Override
	public void encodeKVs() {
	}

}
