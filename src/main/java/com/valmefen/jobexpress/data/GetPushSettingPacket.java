/*
 * Fetches the user's push settings as a non-GET, token-authorized call with no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

/**
 * 获取用户推送设置包
 *
 */
public class GetPushSettingPacket extends BasePacket {

	public GetPushSettingPacket(){
		super(false, true, PacketId.ID_GET_PUSH_SETTING_INFO, "http://jobapp.school.example/api/user/clientreceive");
	}
	@Override
	public void encodeKVs() {}

}
