/*
 * Requests the config settings endpoint; encodeKVs adds no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class RefreshIconPacket extends BasePacket {

	public RefreshIconPacket() {
		super(true, true, PacketId.ID_DATA_REFRESH_ICON,
				"http://jobs.campus.example/api/config/setting");
	}

	@Override
	public void encodeKVs() {
		// do nothing
	}
}
