/*
 * Small text badge that wraps its target view when constructed and is then shown or hidden on
 * demand.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** 盖在目标控件右上角的小角标，默认隐藏 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(GONE);
		// 用一个 FrameLayout 顶替目标的位置，目标和角标都放进去
		ViewGroup parent = (ViewGroup) target.getParent();
		// Keeping the index and layout params lets the wrapper take the target's exact slot; the
		// target must already have a parent, or this throws NullPointerException.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Added after the target so it draws on top, pinned to the top right corner.
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
