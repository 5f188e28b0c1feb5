/*
 * Row for collection, schedule and message lists; everything is fixed at construction except the
 * state flag. getType lets Entry.getEntries give each entry its own type.
 */
package com.valmefen.jobexpress.object;

/** 收藏、日程与消息列表项，type 为 MainConst.Type 的值 */
public class CollectionListElement {
	private int mId;
	private String mTitle;
	private String mDate;
	private int mType;
	/**
	 * Starts at 0 and changes only through setState.
	 */
	private int mState;

	public CollectionListElement(int id, String title, String date, int type) {
		mId = id;
		mTitle = title;
		mDate = date;
		mType = type;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDate() {
		return mDate;
	}

	public int getType() {
		return mType;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
}
