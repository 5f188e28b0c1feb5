/*
 * Requests push-related info from a fixed endpoint and adds no parameters of its own, so encodeKVs
 * is empty.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

/**
 * 推送到对应页面的 id值请求
 */
public class PushMapIdPacket extends BasePacket {

	public PushMapIdPacket() {
		super(false, true, PacketId.ID_PUSH_RELATED_INFO,
				"http://jobs.campus.example/api/msg/info");
	}

	@Override
	public void encodeKVs() {
		// do nothing
	}

}
