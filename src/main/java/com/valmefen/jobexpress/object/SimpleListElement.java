/*
 * Basic list row with id, title and content fixed at construction, plus a state flag that starts
 * at 0 and changes only through setState; the campus notice and guide rows extend it.
 */
package com.valmefen.jobexpress.object;

/** 简单列表项：标题与内容 */
public class SimpleListElement {
	private int mId;
	private String mTitle;
	private String mContent;
	private int mState;

	public SimpleListElement(int id, String title, String content) {
		mId = id;
		mTitle = title;
		mContent = content;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
}
