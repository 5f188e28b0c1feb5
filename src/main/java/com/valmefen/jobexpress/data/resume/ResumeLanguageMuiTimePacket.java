package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

public class ResumeLanguageMuiTimePacket extends BasePacket{

	public ResumeLanguageMuiTimePacket() {
		super(true, false, 1210, "http://jobapp.example/api/library/mui_time");
	}
	
	@Override
	public void encodeKVs() {
	}

}
