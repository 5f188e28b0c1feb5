/*
 * Requests search configuration as a non-GET, token-authorized call with no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class ConfigSearchPacket extends BasePacket {

	public ConfigSearchPacket() {
		super(false, true, PacketId.ID_CONFIG_SEARCH, "http://jobapp.school.example/api/config/search");
		
	}

	@Override
	public void encodeKVs() {}
	
}
