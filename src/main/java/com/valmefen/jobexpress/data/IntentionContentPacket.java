/*
 * Describes a request to the same intention view endpoint as IntentJobInfoPack, under a separate
 * packet id and with no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class IntentionContentPacket extends BasePacket {

	public IntentionContentPacket() {
		super(false, true, PacketId.ID_INTENTION_INFO, "http://jobs.campus.example/api/intention/view");
	}

	@Override
	public void encodeKVs() {
	}
}
