/*
 * Fills the shared simple row with a message's note, one column name for every row, the message's
 * date line, and a read marker.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.cache.MsgListEntity;

import java.util.List;

/** 消息栏目列表适配器：内容、栏目名、时间与已读标记 */
public class MsgListAdapter extends ListBaseAdapter<MsgListEntity> {
	/**
	 * Set once in the constructor; every row shows this same text.
	 */
	private String mName;

	public MsgListAdapter(Context ctx, List<MsgListEntity> data, String name) {
		super(ctx, data);
		mName = name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_simple, parent, false);
		}
		MsgListEntity entity = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getNote());
		((TextView) convertView.findViewById(R.id.tv_type)).setText(mName);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(entity.getDateline());
		// Any positive status shows the marker, while the other adapters require exactly 1.
		convertView.findViewById(R.id.tv_state).setVisibility(entity.getStatus() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
