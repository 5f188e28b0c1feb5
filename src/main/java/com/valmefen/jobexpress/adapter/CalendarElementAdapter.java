/*
 * Binds CollectionListElement rows exactly as CollectionElementAdapter does, adding no behaviour
 * of its own.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;

import com.valmefen.jobexpress.object.CollectionListElement;

import java.util.List;

/** 我的日历列表适配器：标题、类型与日程时间 */
public class CalendarElementAdapter extends CollectionElementAdapter {

	public CalendarElementAdapter(Context ctx, List<CollectionListElement> data) {
		super(ctx, data);
	}
}
