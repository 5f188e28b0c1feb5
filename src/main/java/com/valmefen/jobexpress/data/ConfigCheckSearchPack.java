/*
 * Requests config update times as a non-GET, token-authorized call with no form parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class ConfigCheckSearchPack extends BasePacket{

	public ConfigCheckSearchPack() {
		super(false, true, PacketId.ID_CONFIG_CHECK_SEARCH, "http://jobapp.school.example/api/config/updatetime");
	}

	@Override
	public void encodeKVs() {}

}
