/*
 * Binds ComplexListElement rows with JobElementAdapter's layout and logic, adding no behaviour of
 * its own.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;

import com.valmefen.jobexpress.object.ComplexListElement;

import java.util.List;

/** 招聘会、宣讲会、讲座列表适配器：名称、地点、时间、附加信息（类型、学院或主讲人）与已读标记 */
public class ComplexElementAdapter extends JobElementAdapter {

	public ComplexElementAdapter(Context ctx, List<ComplexListElement> data) {
		super(ctx, data);
	}
}
