/*
 * Describes a request to the intention view endpoint that sends no parameters of its own.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class IntentJobInfoPack extends BasePacket {

	public IntentJobInfoPack() {
		super(false, true, PacketId.ID_INTENT_JOB_INFO, "http://jobs.campus.example/api/intention/view");
	}

	@Override
	public void encodeKVs() {
	}
}
