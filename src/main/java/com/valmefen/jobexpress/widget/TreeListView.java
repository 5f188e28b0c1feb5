/*
 * ListView whose rows can hold a checkbox area: pressing a row's right container while its
 * checkbox is visible is reported to the adapter as a checkbox tap and kept from the row, while
 * other touches behave as in a plain list.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmefen.jobexpress.R;

public class TreeListView extends ListView {

	private int mSelectedPos; // 开始点击的item位置
	private boolean clickCheckBox = false;

	public TreeListView(Context context) {
		super(context);
	}

	public TreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TreeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only ACTION_DOWN is checked; returning true takes the rest of the gesture for this list, so
	 * the row's children get nothing.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int itemnum = pointToPosition(x, y); // 触点位置
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			int fst_pos = getFirstVisiblePosition();
			mSelectedPos = itemnum;
			// pointToPosition gives -1 when no row is under the touch; the visible child index is
			// position minus first visible, e.g. 13 - 10 gives child 3.
			if (mSelectedPos >= 0) {
				View parent = getChildAt(mSelectedPos - fst_pos);
				View right_container = parent.findViewById(R.id.tree_right_container);
				View check_box = parent.findViewById(R.id.tree_cbox);
				if (x >= right_container.getLeft() && x <= right_container.getRight()
						&& check_box.getVisibility() == View.VISIBLE) {
					mAdapter.clickCheckBox(itemnum);
					clickCheckBox = true;
					return true;
				}
			}
			// falls through
		default:
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (clickCheckBox) {
			clickCheckBox = false;
		}
		
		return super.onTouchEvent(ev);
	}

	/**
	 * Use this overload rather than the ListAdapter one, so mAdapter is set for clickCheckBox
	 * calls.
	 */
	public void setAdapter(ITreeListAdapter adapter) {
		this.mAdapter = adapter;
		super.setAdapter(adapter);
	}

	private ITreeListAdapter mAdapter;

	public interface ITreeListAdapter extends ListAdapter {
		void clickCheckBox(int position);
	}

}
