/*
 * Requests the shared data library update as a GET without an access token and with no parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class InitCachePacket extends BasePacket{

	public InitCachePacket() {
		super(true, false, PacketId.ID_INIT_CACHE, "http://jobapp.school.example/api/library/update");
	}
	@Override
	public void encodeKVs() {}

}
