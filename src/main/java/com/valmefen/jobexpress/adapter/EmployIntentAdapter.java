/*
 * Shows each intent entry's name with a checkbox, and copies the checkbox state from the entry on
 * every bind.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.cache.JyyxInfo;

import java.util.List;

/** 就业意向选择列表适配器：名称与勾选框 */
public class EmployIntentAdapter extends ListBaseAdapter<JyyxInfo> {

	public EmployIntentAdapter(List<JyyxInfo> data, Context ctx) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder stored as the row tag avoids repeated findViewById calls on recycled rows.
		// Its checkbox field is public, so code holding the row can reach it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_employ_intent, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JyyxInfo info = mData.get(position);
		holder.tvName.setText(info.getName());
		// The checkbox is always reset from the model. A toggle that is not written back to the
		// entry is lost when the row is rebound.
		holder.cb.setChecked(info.isChecked());
		return convertView;
	}

	/** 行视图的控件，作为行的 tag */
	public static class ViewHolder {
		TextView tvName;
		public CheckBox cb;
	}
}
