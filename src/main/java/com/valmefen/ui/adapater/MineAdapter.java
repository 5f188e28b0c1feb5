/*
 * Shows the six fixed entries of the "mine" page as text-only rows, reusing the shared icon row
 * layout with its image hidden.
 */
package com.valmefen.ui.adapater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.ListBaseAdapter;

import java.util.Arrays;

/** “我的”页面的固定入口列表，顺序与 MineFragment 的点击处理一致 */
public class MineAdapter extends ListBaseAdapter<String> {
	private static final String[] NAMES = { "职位收藏夹", "职位申请记录", "简历管理", "我的日历", "我的关注", "设置" };

	public MineAdapter(Context ctx) {
		super(ctx, Arrays.asList(NAMES));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_icon, parent, false);
			// Hiding the icon only when a row is first inflated is enough, because recycled rows
			// come from this adapter and are already hidden.
			convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position));
		return convertView;
	}
}
