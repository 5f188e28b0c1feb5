package com.valmefen.jobexpress.data;

public class IntentionContentPacket extends BasePacket {

	public IntentionContentPacket() {
		super(false, true, 1108, "http://jobs.campus.example/api/intention/view");
	}

	@Override
	public void encodeKVs() {
	}
}
