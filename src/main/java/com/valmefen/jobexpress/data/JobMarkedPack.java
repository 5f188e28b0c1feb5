/*
 * Builds a request that marks a job for the user. It sends a submit flag, the job id and the
 * company id.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class JobMarkedPack extends BasePacket {

	private String mJobId;
	private String mCompanyId;

	public JobMarkedPack(String jobId, String companyId) {
		super(false, true, PacketId.ID_JOB_MARK, "http://jobs.campus.example/api/job/collect");
		mJobId = jobId;
		mCompanyId = companyId;
	}

	@Override
	public void encodeKVs() {
		// Both ids are passed through as the strings given, with no check for null or blank
		// values.
		params.add(new BasicNameValuePair("submit", "true"));
		params.add(new BasicNameValuePair("jid", mJobId));
		params.add(new BasicNameValuePair("cid", mCompanyId));
	}
}
