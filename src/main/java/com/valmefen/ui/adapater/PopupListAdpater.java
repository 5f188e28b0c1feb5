/*
 * Builds the rows of a title-bar popup menu, each pairing a name with an icon that switches to its
 * selected image while pressed. Names, icons and selected icons are taken from arrays by row
 * position. The name array sets the row count, so each icon array, when given, needs at least that
 * many entries.
 */
package com.valmefen.ui.adapater;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.ListBaseAdapter;

import java.util.Arrays;

/** 标题栏弹出菜单的列表适配器：选项图标（按下时换为选中图标）与名称 */
public class PopupListAdpater extends ListBaseAdapter<String> {
	private Context mContext;
	private int[] mImgId;
	private int[] mImgSelectId;

	public PopupListAdpater(Context ctx, int[] imgId, int[] imgSelectId, String[] names) {
		super(ctx, Arrays.asList(names));
		mContext = ctx;
		mImgId = imgId;
		mImgSelectId = imgSelectId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_icon, parent, false);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// A new drawable is built on each call, so a recycled row does not keep the states of its
		// previous position.
		StateListDrawable icon = new StateListDrawable();
		// The pressed state goes in first because the drawable uses the first state set that
		// matches, and the empty set added below matches every state. A null array or a zero id
		// leaves that state out.
		if (mImgSelectId != null && mImgSelectId[position] != 0) {
			icon.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources().getDrawable(mImgSelectId[position]));
		}
		if (mImgId != null && mImgId[position] != 0) {
			icon.addState(new int[0], mContext.getResources().getDrawable(mImgId[position]));
		}
		ivIcon.setImageDrawable(icon);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position));
		return convertView;
	}
}
