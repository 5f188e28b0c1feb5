/*
 * Turns a fast horizontal fling into a page turn on the given listener and ignores every other
 * fling.
 */
package com.valmefen.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向快速滑动翻页：向左滑到下一页，向右滑到上一页
 */
public class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 120;
	private static final int MIN_VELOCITY = 200;

	private OnPageTurning mListener;

	public interface OnPageTurning {
		void turnPageNext();

		void turnPagePrevious();
	}

	public PageGestureListener(Context context, View view, OnPageTurning listener) {
		mListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// A fling counts only if it moves at least 120 px sideways, its sideways distance is at
		// least twice the vertical one, and its horizontal speed is at least 200 px/s. For
		// example, dx = -150, dy = 60, vx = -400 turns to the next page, while dy = 80 is rejected
		// because 150 < 160.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) * 2 || Math.abs(velocityX) < MIN_VELOCITY) {
			return false;
		}
		if (dx < 0) {
			mListener.turnPageNext();
		} else {
			mListener.turnPagePrevious();
		}
		return true;
	}
}
