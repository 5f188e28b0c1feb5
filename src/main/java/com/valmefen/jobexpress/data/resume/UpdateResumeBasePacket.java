/*
 * Writes the basic résumé section: a submit flag, the résumé id, then every entry of the caller's
 * Bundle as a name-value parameter.
 */
package com.valmefen.jobexpress.data.resume;

import android.os.Bundle;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class UpdateResumeBasePacket extends BasePacket {
	
	private int mResumeId;
	private Bundle mData;
	
	public UpdateResumeBasePacket(int resumeId, Bundle data) {
		super(false, true, PacketId.ID_RESUME_WRITE, "http://jobapp.example/api/resume/base");
		mResumeId = resumeId;
		mData = data;
	}
	
	@Override
	public void encodeKVs() {
	    params.add(new BasicNameValuePair("submit", "true"));
	    params.add(new BasicNameValuePair("resumeid", mResumeId + ""));
	    // Entries follow submit and resumeid; a value that is not a String reads back as null
	    // through getString.
	    for(String key : mData.keySet()) {
            params.add(new BasicNameValuePair(key, mData.getString(key)));
        }
	}

}
