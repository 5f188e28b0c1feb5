package com.valmefen.jobexpress.data;

public class JobGuideCategoryPacket extends BasePacket {

	public JobGuideCategoryPacket(String categoryUrl) {
		super(true, true, 1025, categoryUrl);
	}

	@Override
	public void encodeKVs() {
	}
}
