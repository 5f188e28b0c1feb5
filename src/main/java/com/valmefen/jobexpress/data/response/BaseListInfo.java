/*
 * Contract for paged list responses: the page count, the total count and the parsed items.
 */
package com.valmefen.jobexpress.data.response;

import java.util.List;

public interface BaseListInfo
{
	public int getMaxPage();
	public int getTotals();
	public List<?> getData();
}
