/*
 * List row for a recruitment notice, keeping only the id, the title and the date, with the date as
 * the row content.
 */
package com.valmefen.jobexpress.object;

/** 招聘公告列表项，内容为发布日期 */
public class CampusReruitListElement extends SimpleListElement {

	public CampusReruitListElement(int id, String title, String date, String extra) {
		super(id, title, date);
	}
}
