/*
 * Fetches one item's detail by ID as a token-authorized GET. The first constructor derives the URL
 * from the pack ID; the second accepts any URL but always tags the packet as ID_JOB_GUIDE_VIEW.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class DetailPack extends BasePacket {

	private int mId;
	
	public DetailPack(int packId,int id){
		super(true, true, packId, "");
		mId = id;
		// Any other pack ID leaves the URL empty, so getRequestUrl() would return only the
		// "/dataType/json/..." suffix.
		switch(packId){
		case PacketId.ID_JOB_GUIDE_VIEW:
			mRequestUrl = "http://jobapp.school.example/api/guide/view";
			break;
		case PacketId.ID_TEACHIN_VIEW:
			mRequestUrl = "http://jobapp.school.example/api/teachin/view";
			break;
		case PacketId.ID_JOBFAIR_VIEW:
			mRequestUrl = "http://jobapp.school.example/api/jobfair/view";
			break;
		case PacketId.ID_CAMPUS_RECRUIT_VIEW:
			mRequestUrl = "http://jobapp.school.example/api/campus/view";
			break;
		case PacketId.ID_JOB_LECTURE_VIEW:
			mRequestUrl = "http://jobapp.school.example/api/lecture/view";
			break;
		}
	}
	/**
	 * The pack ID is fixed here regardless of the URL, so responses to this request cannot be told
	 * apart by getPackId().
	 */
	public DetailPack(String url,int id){
		super(true, true, PacketId.ID_JOB_GUIDE_VIEW, url);
		mId = id;
	}
	
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("id", ""+mId));
	}

}
