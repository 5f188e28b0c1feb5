/*
 * Container for the old home page: it inflates left, right and main slots plus a mask, and an
 * observer supplies the fragments placed in them. setObserver must run before setCurrentItem,
 * notifyDatasetChanged or a mask click, since all of them read the observer, and the hosting
 * context must be a FragmentActivity.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valmefen.jobexpress.R;

/** 旧版主页的容器：中间是主页面，左右菜单页盖在其上滑出 */
public class SlideableFrame extends FrameLayout {

	public interface SlideMaskFrameObserver {
		Fragment getLeftPage();

		Fragment getRightPage();

		Fragment getMainPage();
	}

	private SlideMaskFrameObserver mObserver;
	private View mLeft;
	private View mRight;
	private View mMask;

	public SlideableFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_slideable_frame, this);
		mLeft = findViewById(R.id.slide_left);
		mRight = findViewById(R.id.slide_right);
		mMask = findViewById(R.id.slide_mask);
		// 点击露出的主页面收起菜单
		mMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(1);
			}
		});
	}

	public void setObserver(SlideMaskFrameObserver observer) {
		mObserver = observer;
		FragmentTransaction ft = beginTransaction();
		// Side pages are optional and a null one leaves its slot empty, but the main page is
		// required.
		if (observer.getLeftPage() != null) {
			ft.replace(R.id.slide_left, observer.getLeftPage());
		}
		if (observer.getRightPage() != null) {
			ft.replace(R.id.slide_right, observer.getRightPage());
		}
		ft.replace(R.id.slide_main, observer.getMainPage()).commit();
	}

	public void notifyDatasetChanged() {
		// Swaps in a fresh main page from the observer and closes any open menu.
		beginTransaction().replace(R.id.slide_main, mObserver.getMainPage()).commit();
		setCurrentItem(1);
	}

	/** 0 左菜单，1 主页面，2 右菜单 */
	public void setCurrentItem(int item) {
		// For example, item 0 with no left page hides both menus and the mask, so the main page
		// shows; the mask is visible only while a menu is open.
		boolean left = item == 0 && mObserver.getLeftPage() != null;
		boolean right = item == 2 && mObserver.getRightPage() != null;
		mLeft.setVisibility(left ? VISIBLE : GONE);
		mRight.setVisibility(right ? VISIBLE : GONE);
		mMask.setVisibility(left || right ? VISIBLE : GONE);
	}

	private FragmentTransaction beginTransaction() {
		return ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
	}
}
