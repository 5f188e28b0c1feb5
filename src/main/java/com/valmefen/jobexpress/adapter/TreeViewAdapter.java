/*
 * Draws one row per list element, indented by its level. Nodes with children are marked + when
 * collapsed and − when expanded. A checkbox tap comes in through clickCheckBox: the listener
 * changes the element, and then every row is redrawn.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.jobexpress.widget.TreeListView;

import java.util.List;

/** 树形选择列表适配器：按层级缩进的标题、展开标记与勾选框 */
public class TreeViewAdapter extends ListBaseAdapter<TreeElement> implements TreeListView.ITreeListAdapter {
	private OnItemCheckedListener mListener;
	private int mIndent;

	public TreeViewAdapter(Context ctx, List<TreeElement> data, OnItemCheckedListener listener) {
		super(ctx, data);
		mListener = listener;
		// 20 dp in pixels. At density 1.5 this is 30, so a level-2 row gets 60 px of left padding.
		mIndent = (int) (20 * ctx.getResources().getDisplayMetrics().density);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_tree, parent, false);
		}
		TreeElement element = mData.get(position);
		// This also sets the top, right and bottom padding to 0, replacing any values from the
		// layout.
		convertView.setPadding(mIndent * element.getLevel(), 0, 0, 0);
		((TextView) convertView.findViewById(R.id.tv_expand)).setText(element.hasChild() ? (element.isExpanded() ? "−" : "+") : "");
		((TextView) convertView.findViewById(R.id.tv_title)).setText(element.getTitle());
		((CheckBox) convertView.findViewById(R.id.tree_cbox)).setChecked(element.isChecked());
		return convertView;
	}

	@Override
	public void clickCheckBox(int position) {
		mListener.checkedItem(mData.get(position));
		notifyDataSetChanged();
	}

	/** 勾选框点击回调，由监听者切换勾选状态 */
	public interface OnItemCheckedListener {
		void checkedItem(TreeElement element);
	}
}
