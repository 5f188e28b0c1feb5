package com.valmefen.jobexpress.data;

/**
 * 推送到对应页面的 id值请求
 */
public class PushMapIdPacket extends BasePacket {

	public PushMapIdPacket() {
		super(false, true, 1019,
				"http://jobs.campus.example/api/msg/info");
	}

	@Override
	public void encodeKVs() {
		// do nothing
	}

}
