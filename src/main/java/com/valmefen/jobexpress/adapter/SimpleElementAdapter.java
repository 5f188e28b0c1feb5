/*
 * Fills the shared simple row with an element's title and puts its content text in the date slot.
 * It hides the type slot and shows the marker when state is exactly 1.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.object.SimpleListElement;

import java.util.List;

/** 简单列表适配器：标题、日期与已读标记 */
public class SimpleElementAdapter extends ListBaseAdapter<SimpleListElement> {

	public SimpleElementAdapter(Context ctx, List<? extends SimpleListElement> data) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_simple, parent, false);
		}
		SimpleListElement element = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(element.getTitle());
		// The type slot is hidden on every bind because the same row layout is shown with a type
		// by CollectionElementAdapter and MsgListAdapter.
		convertView.findViewById(R.id.tv_type).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(element.getContent());
		convertView.findViewById(R.id.tv_state).setVisibility(element.getState() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
