/*
 * Requests job guide categories from a URL chosen by the caller and adds no parameters of its own.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class JobGuideCategoryPacket extends BasePacket {

	public JobGuideCategoryPacket(String categoryUrl) {
		super(true, true, PacketId.ID_JOB_GUIDE_CATEGORY, categoryUrl);
	}

	@Override
	public void encodeKVs() {
	}
}
