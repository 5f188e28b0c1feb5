/*
 * Shared fields for detail responses: the record id and whether the user has collected it.
 */
package com.valmefen.jobexpress.data.response;

public class BaseDetailInfo
{
	public int id;
	public boolean isCollect;
}
