/*
 * Lists resume entries with a title and an optional content line; in delete mode each row also
 * shows a delete control. clickCheckBox, from TreeListView's adapter interface, passes the tapped
 * entry to the listener, but only in delete mode.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.widget.TreeListView;

import java.util.List;

/** 简历条目列表适配器：标题与时间段，删除模式下显示删除按钮 */
public class ResumeContentAdapter extends ListBaseAdapter<SimpleListElement> implements TreeListView.ITreeListAdapter {
	private OnItemDeletedListener mListener;
	/**
	 * Starts at 0, so a new adapter is in normal mode.
	 */
	private int mMode;

	public ResumeContentAdapter(Context ctx, List<SimpleListElement> data, OnItemDeletedListener listener) {
		super(ctx, data);
		mListener = listener;
	}

	/** 0 为普通模式，1 为删除模式 */
	public void setMode(int mode) {
		// Rows are not redrawn here. Call notifyDataSetChanged to make the delete controls appear
		// or disappear.
		mMode = mode;
	}

	public boolean isDeleteMode() {
		return mMode == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_resume_content, parent, false);
		}
		SimpleListElement element = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(element.getTitle());
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		tvContent.setText(element.getContent());
		tvContent.setVisibility(TextUtils.isEmpty(element.getContent()) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.tree_cbox).setVisibility(isDeleteMode() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void clickCheckBox(int position) {
		if (isDeleteMode()) {
			// The adapter does not remove the entry from mData. The listener must do that and
			// refresh the list.
			mListener.deleteItem(mData.get(position));
		}
	}

	/** 删除条目回调 */
	public interface OnItemDeletedListener {
		void deleteItem(SimpleListElement element);
	}
}
