/*
 * Shows each column as an icon and a name. It uses the column's loaded bitmap when there is one
 * and a built-in placeholder otherwise.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.cache.ColumnInfo;

import java.util.ArrayList;

/** 栏目列表适配器：栏目图标与名称 */
public class GeneralFragmentAdapter extends ListBaseAdapter<ColumnInfo> {

	public GeneralFragmentAdapter(Context ctx, ArrayList<ColumnInfo> data) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_icon, parent, false);
		}
		ColumnInfo column = mData.get(position);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// The placeholder must be set explicitly, because a recycled row would otherwise keep the
		// previous column's bitmap.
		if (column.getBitmap() != null) {
			ivIcon.setImageBitmap(column.getBitmap());
		} else {
			ivIcon.setImageResource(R.drawable.default_menu_icon);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(column.getName());
		return convertView;
	}
}
