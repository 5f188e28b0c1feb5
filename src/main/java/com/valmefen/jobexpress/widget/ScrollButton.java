/*
 * Two-option toggle: two equal-width text views side by side, with labels read from the leftText
 * and rightText attributes and exactly one side marked as selected. Clicks and
 * setInitialSelectedSide share one path that stores the side and repaints both halves.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;

/** 左右两档的切换按钮：点哪一侧选中哪一侧，左为 0，右为 1 */
public class ScrollButton extends LinearLayout implements View.OnClickListener {
	private TextView mLeft;
	private TextView mRight;
	private int mSide;

	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLeft = addSide(context);
		mRight = addSide(context);
		// The sides are added before the attributes are read so the texts have views to go into;
		// recycle releases the TypedArray once the texts are copied.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollButton);
		mLeft.setText(a.getString(R.styleable.ScrollButton_leftText));
		mRight.setText(a.getString(R.styleable.ScrollButton_rightText));
		a.recycle();
		setInitialSelectedSide(0);
	}

	private TextView addSide(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(16, 8, 16, 8);
		tv.setOnClickListener(this);
		// Width 0 with weight 1 splits the row evenly between the two sides.
		addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	public String getLeftText() {
		return mLeft.getText().toString();
	}

	public String getRightText() {
		return mRight.getText().toString();
	}

	/** 为 null 时保留原文字 */
	public void setLeftText(String text) {
		if (text != null) {
			mLeft.setText(text);
		}
	}

	public void setRightText(String text) {
		if (text != null) {
			mRight.setText(text);
		}
	}

	public int getSidePosition() {
		return mSide;
	}

	public void setInitialSelectedSide(int side) {
		// Any value other than 1 selects the left side; for example, 2 and -1 both give 0.
		mSide = side == 1 ? 1 : 0;
		mark(mLeft, mSide == 0);
		mark(mRight, mSide == 1);
	}

	private void mark(TextView tv, boolean selected) {
		tv.setSelected(selected);
		// The selected side gets the highlight background and white text; the other gets a
		// transparent background and gray text.
		tv.setBackgroundColor(selected ? 0xff3a8ee6 : Color.TRANSPARENT);
		tv.setTextColor(selected ? Color.WHITE : Color.GRAY);
	}

	@Override
	public void onClick(View v) {
		setInitialSelectedSide(v == mRight ? 1 : 0);
	}
}
