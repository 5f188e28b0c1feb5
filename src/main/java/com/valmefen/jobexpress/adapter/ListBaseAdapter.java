/*
 * Shared base for the list adapters. It holds an inflater and the caller's list and reports the
 * list's size and items. Because the position is used as the item id, ids change whenever rows are
 * inserted or removed.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器的公共部分：行布局的 inflater 与数据列表；列表就是调用者传入的那一个，调用者改动后自行 notify */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<? extends T> mData;

	public ListBaseAdapter(Context ctx, List<? extends T> data) {
		mInflater = LayoutInflater.from(ctx);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
