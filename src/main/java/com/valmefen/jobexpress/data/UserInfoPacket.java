package com.valmefen.jobexpress.data;

/**
 * 大主页，用户信息顶部显示
 */
public class UserInfoPacket extends BasePacket {

	public UserInfoPacket() {
		super(false, true, 1007,
				"http://jobs.campus.example/api/user/top");
	}

	@Override
	public void encodeKVs() {

	}

}
