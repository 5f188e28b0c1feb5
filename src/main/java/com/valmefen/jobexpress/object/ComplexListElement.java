/*
 * Row data for jobs, fairs and talks. The two-argument constructor leaves the other fields null;
 * the five-argument one sets address, time and extra, and setJobAttrs fills company, address and
 * time for job rows.
 */
package com.valmefen.jobexpress.object;

/** 职位、招聘会、宣讲会等列表项 */
public class ComplexListElement {
	private int mId;
	private String mTitle;
	private String mCompany;
	private String mAddress;
	private String mTime;
	private String mExtra;
	/**
	 * Stays 0 until setState is called.
	 */
	private int mState;

	public ComplexListElement(int id, String title) {
		mId = id;
		mTitle = title;
	}

	public ComplexListElement(int id, String title, String address, String time, String extra) {
		this(id, title);
		mAddress = address;
		mTime = time;
		mExtra = extra;
	}

	/**
	 * Overwrites any address and time set by the five-argument constructor.
	 */
	public void setJobAttrs(String company, String address, String time) {
		mCompany = company;
		mAddress = address;
		mTime = time;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getTime() {
		return mTime;
	}

	public String getExtra() {
		return mExtra;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
}
