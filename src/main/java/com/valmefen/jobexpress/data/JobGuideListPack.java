/*
 * Requests one page of job guide articles for a category, from a URL the caller supplies.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class JobGuideListPack extends BasePacket {

	private int mCategoryId;
	private int mPageIndex;

	public JobGuideListPack(String listUrl, int categoryId, int pageIndex) {
		super(true, true, PacketId.ID_JOB_GUIDE_LIST, listUrl);
		mCategoryId = categoryId;
		mPageIndex = pageIndex;
	}

	@Override
	public void encodeKVs() {
		// Sends cid, a fixed page size of 15 and the page number. For category 4 on page 2, that
		// gives cid 4, limit 15 and page 2.
		params.add(new BasicNameValuePair("cid", mCategoryId + ""));
		params.add(new BasicNameValuePair("limit", String
				.valueOf(15)));
		params.add(new BasicNameValuePair("page", String.valueOf(mPageIndex)));
	}
}
