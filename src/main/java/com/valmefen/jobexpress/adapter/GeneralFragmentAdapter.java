package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.cache.ColumnInfo;

import java.util.ArrayList;

/** 栏目列表适配器：栏目图标与名称 */
public class GeneralFragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ColumnInfo> mData;

	public GeneralFragmentAdapter(Context ctx, ArrayList<ColumnInfo> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_icon, parent, false);
		}
		ColumnInfo column = mData.get(position);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		if (column.getBitmap() != null) {
			ivIcon.setImageBitmap(column.getBitmap());
		} else {
			ivIcon.setImageResource(R.drawable.default_menu_icon);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(column.getName());
		return convertView;
	}
}
