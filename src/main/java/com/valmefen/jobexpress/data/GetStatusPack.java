/*
 * Queries an item's status as a token-authorized GET. The type selects the endpoint: jobs use
 * job/getstatus, while the other listed types use bookmark/getstatus and also send idtype.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.MainConst;

import org.apache.http.message.BasicNameValuePair;

public class GetStatusPack extends BasePacket {

	private int mId;
	private MainConst.Type mType;

	public GetStatusPack(int packId, int id, MainConst.Type type) {
		super(true, true, packId, "");
		mId = id;
		mType = type;
		// A null type throws NullPointerException at this switch. Any type not listed leaves the
		// URL empty.
		switch (mType) {
		case JOB:
			mRequestUrl = "http://jobapp.school.example/api/job/getstatus";
			break;
		case CAMPUS_RECRUIT:
		case JOB_GUIDE:
		case JOB_FAIRS:
		case TEACHIN:
		case JOB_LECTURE:
			mRequestUrl = "http://jobapp.school.example/api/bookmark/getstatus";
			break;
		default:
			break;
		}
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("id", "" + mId));
		// JOB sends only id, because its endpoint does not take a type; every other type adds its
		// getValue() number as idtype.
		if(MainConst.Type.JOB != mType)
			params.add(new BasicNameValuePair("idtype", "" + mType.getValue()));
	}

}
