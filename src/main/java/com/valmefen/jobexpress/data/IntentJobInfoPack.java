package com.valmefen.jobexpress.data;

public class IntentJobInfoPack extends BasePacket {

	public IntentJobInfoPack() {
		super(false, true, 1002, "http://jobs.campus.example/api/intention/view");
	}

	@Override
	public void encodeKVs() {
	}
}
