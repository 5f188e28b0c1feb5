/*
 * Fetches the details of one job by its numeric id.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.Logger;

import org.apache.http.message.BasicNameValuePair;

public class JobDetailPack extends BasePacket {

	private int mId;

	public JobDetailPack(int id) {
		super(true, true, PacketId.ID_JOB_DETAIL_INFO, "http://jobs.campus.example/api/job/view2");
		mId = id;
	}

	@Override
	public void encodeKVs() {
		// The id is logged before it is added as a decimal string, so a request for id 42 sends id
		// 42.
		Logger.LogD("JobDetailPack", "request id: " + mId);
		params.add(new BasicNameValuePair("id", mId + ""));
	}
}
