package com.valmefen.jobexpress.data;

public class RefreshIconPacket extends BasePacket {

	public RefreshIconPacket() {
		super(true, true, 2051,
				"http://jobs.campus.example/api/config/setting");
	}

	@Override
	public void encodeKVs() {
		// do nothing
	}
}
