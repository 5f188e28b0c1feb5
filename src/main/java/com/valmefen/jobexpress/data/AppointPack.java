/*
 * Builds the bookmark collect request: it stores the item's numeric type and ID and sends them as
 * form fields together with submit=true.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class AppointPack extends BasePacket{
	//类型
	private int mType;
	//id
	private int mId;
	
	public AppointPack(MainConst.Type type ,int id) {
		super(false, true, PacketId.ID_APPOINT, "http://jobapp.school.example/api/bookmark/collect");
		mType = type.getValue();
		mId = id;
	}


	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		// The enum is converted through getValue() in the constructor, so idtype carries that
		// number rather than the constant's name.
		params.add(new BasicNameValuePair("idtype", ""+mType));
		params.add(new BasicNameValuePair("id", ""+mId));
	}

}
