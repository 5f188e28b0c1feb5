package com.valmefen.jobexpress.data;

import org.apache.http.message.BasicNameValuePair;

public class JobGuideListPack extends BasePacket {

	private int mCategoryId;
	private int mPageIndex;

	public JobGuideListPack(String listUrl, int categoryId, int pageIndex) {
		super(true, true, 1103, listUrl);
		mCategoryId = categoryId;
		mPageIndex = pageIndex;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("cid", mCategoryId + ""));
		params.add(new BasicNameValuePair("limit", String
				.valueOf(15)));
		params.add(new BasicNameValuePair("page", String.valueOf(mPageIndex)));
	}
}
