/*
 * Builds an apply request for one job. It sends a submit flag and the job id given at
 * construction.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class JobApplyPack extends BasePacket {

	private String mJobId;
	private String mCompanyId;

	public JobApplyPack(String jobId, String companyId) {
		super(false, true, PacketId.ID_JOB_APPLY, "http://jobs.campus.example/api/job/apply");
		mJobId = jobId;
		mCompanyId = companyId;
	}

	/**
	 * Each run appends both pairs to the inherited params list.
	 */
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("jid", mJobId));
	}
}
