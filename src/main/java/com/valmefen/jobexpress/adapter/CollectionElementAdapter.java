/*
 * Fills the shared simple row with a collection element's title, a type name looked up from its
 * numeric type, and its date. The marker shows only when the element's state is exactly 1.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.object.CollectionListElement;

import java.util.List;

/** 关注与消息列表适配器：标题、类型、日期与已读标记 */
public class CollectionElementAdapter extends ListBaseAdapter<CollectionListElement> {
	/** 按 MainConst.Type 的值取类型名 */
	private static final String[] TYPE_NAMES = { "", "职位", "招聘会", "宣讲会", "招聘公告", "就业讲座", "职业辅导" };

	public CollectionElementAdapter(Context ctx, List<CollectionListElement> data) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_simple, parent, false);
		}
		CollectionListElement element = mData.get(position);
		// Types outside 1 to 6, including 0 and negative values, show blank text instead of
		// indexing past the array. For example, type 2 picks TYPE_NAMES[2].
		int type = element.getType();
		((TextView) convertView.findViewById(R.id.tv_title)).setText(element.getTitle());
		((TextView) convertView.findViewById(R.id.tv_type)).setText(type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "");
		((TextView) convertView.findViewById(R.id.tv_date)).setText(element.getDate());
		convertView.findViewById(R.id.tv_state).setVisibility(element.getState() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
