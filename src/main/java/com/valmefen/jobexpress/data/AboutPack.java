/*
 * Requests the about endpoint as a non-GET call with the access token appended and no form
 * parameters.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

public class AboutPack extends BasePacket{

	public AboutPack() {
		super(false, true, PacketId.ID_ABOUT_US, "http://jobapp.school.example/api/sysdata/about");
	}

	@Override
	public void encodeKVs() {}

}
