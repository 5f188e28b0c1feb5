/*
 * Career-guide list row that adds a cid to the base id, title and time-as-content fields.
 */
package com.valmefen.jobexpress.object;

/** 就业指导列表项，内容为发布时间 */
public class JobGuideListElement extends SimpleListElement {
	private int mCid;

	public JobGuideListElement(int id, int cid, String title, String time) {
		super(id, title, time);
		mCid = cid;
	}

	public int getCid() {
		return mCid;
	}
}
