package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ResumeLanguageMuiPacket extends BasePacket{

	public ResumeLanguageMuiPacket(int id) {
		super(true, false, id, "http://jobapp.example/api/library/mui");
	}
	
	@Override
	public void encodeKVs() {
		if(mPackId == 1211) {
		    params.add(new BasicNameValuePair("type", "1"));
		}else if(mPackId == 1212) {
		    params.add(new BasicNameValuePair("type", "2"));
		}
	}

}
