/*
 * Requests one job fair by its numeric id. The id is sent in decimal form under the key id.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class JobFairInfoPack extends BasePacket {

	private int id;

	public JobFairInfoPack(int id) {
		super(false, true, PacketId.ID_JOBFAIR_VIEW,
				"http://jobs.campus.example/api/jobfair/view");
		this.id = id;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("id", id + ""));
	}
}
