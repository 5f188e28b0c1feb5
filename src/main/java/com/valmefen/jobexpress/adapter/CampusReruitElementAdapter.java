/*
 * Binds CampusReruitListElement rows through SimpleElementAdapter unchanged; that adapter accepts
 * them as a SimpleListElement subtype.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;

import com.valmefen.jobexpress.object.CampusReruitListElement;

import java.util.List;

/** 招聘公告列表适配器：标题、发布日期与已读标记 */
public class CampusReruitElementAdapter extends SimpleElementAdapter {

	public CampusReruitElementAdapter(Context ctx, List<CampusReruitListElement> data) {
		super(ctx, data);
	}
}
