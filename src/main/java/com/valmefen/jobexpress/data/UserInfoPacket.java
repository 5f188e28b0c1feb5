/*
 * Requests the user's top-of-page info from a fixed endpoint and adds no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

/**
 * 大主页，用户信息顶部显示
 */
public class UserInfoPacket extends BasePacket {

	public UserInfoPacket() {
		super(false, true, PacketId.ID_USER_TOP_INFO_READ,
				"http://jobs.campus.example/api/user/top");
	}

	@Override
	public void encodeKVs() {

	}

}
