/*
 * Wraps a header view, a ListView and a footer view, stacked as children 0, 1 and 2, and lets the
 * user drag the list past its top or bottom edge to reveal the header or footer and request a
 * load. dispatchTouchEvent tracks the finger and feeds the gesture detector, whose onScroll turns
 * vertical drags at the list edges into a mode and an offset. adjust then moves the three children
 * to match and, on release, either snaps back or parks the header or footer and calls the
 * OnLoadListener. While loading, the mode stays DISABLE and every touch is swallowed until
 * complete() resets the layout. The list's scroll callback keeps the visible range needed to
 * detect the bottom edge.
 */
package com.valmefen.jobexpress.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;

/**
 * @Title: PullDownView
 * @Description: pull the listview
 */
public class PullDownView extends FrameLayout implements GestureDetector.OnGestureListener,
		Animation.AnimationListener, AbsListView.OnScrollListener {
	/**
	 * Host activity, used only by complete() to post its reset onto the UI thread.
	 */
	private Activity mAct;

	private TextView tvHIndex, tvHNotice, tvFIndex, tvFNotice;
	private ImageView ivHArrow, ivFArrow;
	private ListView mListView;
	private Animation mAnimRUp, mAnimRDown;

	/**
	 * Last values from the list's scroll callback: item count, number of visible rows and first
	 * visible position; the gesture onScroll uses them to tell when the last item is on screen.
	 */
	private int mDataTotal, mDataViewCount, mDataFirstIndex;

	private float mLastMotionX, mLastMotionY;
	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_X = 1;
	private static final int TOUCH_MODE_Y = 2;
	private static final int TOUCH_MODE_UP = 3;
	/**
	 * Axis lock for the current touch: the first move whose horizontal and vertical steps differ
	 * fixes X or Y, and while X no pulling happens and events pass straight to the list.
	 */
	private int mTouchMode;

	/**
	 * Height in pixels of the header and footer, and also the pull distance at which a release
	 * starts loading.
	 */
	private int mHeadHeight;
	
	private GestureDetector mGDetector = new GestureDetector(this);//手势检测器
	private static final int DISABLE = 7;//禁用手势和标准

	private boolean isEnablePullDown = true;
	private boolean isEnablePullUp = true;

	/**
	 * In mMode, a SLIDE value means the header or footer is being dragged but not yet far enough
	 * to load, and a LOAD value means it is past mHeadHeight and a release will load.
	 */
	private static final int SLIDE_TOP = 1;//下拉
	private static final int SLIDE_BOTTOM = 3;//上拉
	public static final int LOAD_TOP = 2;//执行顶部加载
	public static final int LOAD_BOTTOM = 4;//执行底部加载

	private static final int NOR = 0;//正常状态
	private int mMode = NOR;//执行是否是正常，下拉，所加载或无标准状态

	/**
	 * mOffset is how far the list is shifted up from rest: negative while pulling down, positive
	 * while pulling up, so -60 puts the list top at 60; mHeight is the measured height cached by
	 * onLayout for placing the footer.
	 */
	private int mOffset, mHeight;


	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, otherwise this cast throws.
		mAct = (Activity) context;
		mHeadHeight = getResources().getDimensionPixelSize(R.dimen.head_height);
		mAnimRUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
		mAnimRUp.setAnimationListener(this);

		mAnimRDown = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_down);
		mAnimRDown.setAnimationListener(this);
	}

	/**
	 * Looks up the arrow, notice and index views inside the header (child 0) and footer (child 2)
	 * separately, since both layouts use the same ids; the layout must supply exactly this child
	 * order with a ListView in the middle.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ivHArrow = (ImageView) getChildAt(0).findViewById(R.id.iv_arrow);
		tvHNotice = (TextView) getChildAt(0).findViewById(R.id.tv_notice);
		tvHIndex = (TextView) getChildAt(0).findViewById(R.id.tv_index);

		ivFArrow = (ImageView) getChildAt(2).findViewById(R.id.iv_arrow);
		tvFNotice = (TextView) getChildAt(2).findViewById(R.id.tv_notice);
		tvFIndex = (TextView) getChildAt(2).findViewById(R.id.tv_index);

		ivHArrow.setImageResource(R.drawable.z_arrow_down);
		ivFArrow.setImageResource(R.drawable.z_arrow_up);

		tvHNotice.setText(R.string.top_slide_notice);
		tvFNotice.setText(R.string.bottom_slide_notice);

		mListView = (ListView) getChildAt(1);
		mListView.setOnScrollListener(this);
	}

	/**
	 * @param isEnable
	 *            true enable pullDown,false disable pullDown
	 */
	public void setEnablePullDown(boolean isEnable) {
		this.isEnablePullDown = isEnable;
	}

	/**
	 * @param isEnable
	 *            true enable pullUp,false disable pullUp
	 */
	public void setEnablePullUp(boolean isEnable) {
		this.isEnablePullUp = isEnable;
	}

	/**
	 * Runs for every touch before the children see it, so the pull can take over from the list's
	 * own scrolling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!this.isEnabled()) {
			return super.dispatchTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			mTouchMode = TOUCH_MODE_DOWN;
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX(0);
			float y = ev.getY(0);
			// Deltas are previous minus current, so a finger moving down gives a negative deltaY.
			int deltaX = (int) (mLastMotionX - x);
			int deltaY = (int) (mLastMotionY - y);
			mLastMotionX = x;
			mLastMotionY = y;
			
			// The axis is chosen once per gesture; a tie keeps waiting for the next move.
			if (mTouchMode == TOUCH_MODE_DOWN) {
				if (Math.abs(deltaY) < Math.abs(deltaX)) {
					mTouchMode = TOUCH_MODE_X;
				} else if (Math.abs(deltaY) > Math.abs(deltaX)) {
					mTouchMode = TOUCH_MODE_Y;
				} else {
					mTouchMode = TOUCH_MODE_DOWN;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		
		// While loading, every event is consumed here and the list gets nothing until complete()
		// resets the mode.
		if (mMode == DISABLE) {
			return true;
		}

		// The detector calls onScroll below, which may change mMode and mOffset before adjust uses
		// them.
		mGDetector.onTouchEvent(ev);

		// Releasing during a pull settles the header or footer, then the list receives CANCEL
		// instead of UP so the drag is not taken as an item click.
		if (ev.getAction() == MotionEvent.ACTION_UP //
				&& mMode != NOR //
				&& mTouchMode != TOUCH_MODE_X) {
			mTouchMode = TOUCH_MODE_UP;
			adjust(ev.getAction());
			ev.setAction(MotionEvent.ACTION_CANCEL);
			return super.dispatchTouchEvent(ev);
		}
		
		// On MOVE this places the children at the new offset; on DOWN, or on UP in NOR, it only
		// redraws.
		if(mTouchMode != TOUCH_MODE_X){
			adjust(ev.getAction());
		}

		if (ev.getAction() == MotionEvent.ACTION_UP //
				|| mMode == NOR //
				|| mTouchMode == TOUCH_MODE_X) {
			if (ev.getAction() == MotionEvent.ACTION_UP){
				mTouchMode = TOUCH_MODE_UP;
			}
			return super.dispatchTouchEvent(ev);
		} else {
			// While a pull is in progress the list gets CANCEL so it drops its own scroll and
			// press state, and the event counts as consumed.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
		}
		
		return true;
	}
	
	/**
	 * adjust the distance between the items and the top of the screen
	 * 
	 * @param act
	 */
	private void adjust(int act) {
		View head = getChildAt(0);
		View listView = getChildAt(1);
		View foot = getChildAt(2);

		if (act == MotionEvent.ACTION_UP) {
			int lv_top = listView.getTop();
			int h_top = head.getTop();
			int f_bottom = foot.getBottom();
			int lv_bottom = listView.getBottom();

			switch (mMode) {
			case SLIDE_TOP:
				// scroll up to top when gesture up
				head.offsetTopAndBottom(-h_top - mHeadHeight);
				listView.offsetTopAndBottom(-lv_top);

				mMode = NOR;
				mOffset = 0;
				break;
			case LOAD_TOP:
				// scroll down to HEAD_HEIGHT when pulldown released
				head.offsetTopAndBottom(-h_top);
				listView.offsetTopAndBottom(-lv_top + mHeadHeight);

				if(mListener!=null){
					mListener.load(LOAD_TOP);
				}
				head.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
				head.findViewById(R.id.pb).setVisibility(View.VISIBLE);
				ivHArrow.setImageResource(R.drawable.z_arrow_down);
				tvHNotice.setText(R.string.load_notice);
				// DISABLE blocks touches during the load, and mOffset of -mHeadHeight keeps later
				// layouts showing the header.
				mMode = DISABLE;
				mOffset = -mHeadHeight;
				break;
			case SLIDE_BOTTOM:
				// up to bottom when gesture up
				foot.offsetTopAndBottom(mHeight - f_bottom + mHeadHeight);
				listView.offsetTopAndBottom(mHeight - lv_bottom);

				mMode = NOR;
				mOffset = 0;
				break;
			case LOAD_BOTTOM:
				// scroll up to HEAD_HEIGHT when pulldown release
				foot.offsetTopAndBottom(mHeight - f_bottom);
				listView.offsetTopAndBottom(mHeight - lv_bottom - mHeadHeight);

				if(mListener!=null){
					mListener.load(LOAD_BOTTOM);
				}
				foot.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
				foot.findViewById(R.id.pb).setVisibility(View.VISIBLE);
				ivFArrow.setImageResource(R.drawable.z_arrow_up);				
				tvFNotice.setText(R.string.load_notice);
				mMode = DISABLE;
				mOffset = mHeadHeight;
				break;
			}
		} else if (act == MotionEvent.ACTION_MOVE) {
			if (((mMode == SLIDE_TOP || mMode == LOAD_TOP) && isEnablePullDown)) {
				// Subtracting the current top puts the list top at exactly -mOffset; the header
				// then sits one header height above it.
				listView.offsetTopAndBottom(-mOffset - listView.getTop());
				if (head != null && head.getVisibility() != VISIBLE) {
					head.setVisibility(VISIBLE);
				}
				head.offsetTopAndBottom(-mHeadHeight - mOffset- head.getTop());
			} else if ((mMode == SLIDE_BOTTOM || mMode == LOAD_BOTTOM)
					&& isEnablePullUp) {
				listView.offsetTopAndBottom(-mOffset - listView.getTop());
				if (foot != null && foot.getVisibility() != VISIBLE) {
					foot.setVisibility(VISIBLE);
				}
				// The footer top follows the list bottom at mHeight - mOffset.
				foot.offsetTopAndBottom(-mOffset - foot.getTop() + mHeight);
			}

			// animation
			if (-mOffset >= mHeadHeight) {
				if (mMode == SLIDE_TOP) {
					mMode = LOAD_TOP;
					head.findViewById(R.id.iv_arrow).startAnimation(mAnimRUp);
				}
			} else {
				if (mOffset >= mHeadHeight) {
					if (mMode == SLIDE_BOTTOM) {
						mMode = LOAD_BOTTOM;
						foot.findViewById(R.id.iv_arrow).startAnimation(
								mAnimRDown);
					}
					// 此时手指还在屏幕上，但已经滑到小于HEAD_HEIGHT
				} else if (mMode == LOAD_TOP) {
					mMode = SLIDE_TOP;
					head.findViewById(R.id.iv_arrow).startAnimation(mAnimRDown);
				} else if (mMode == LOAD_BOTTOM) {
					mMode = SLIDE_BOTTOM;
					foot.findViewById(R.id.iv_arrow).startAnimation(mAnimRUp);
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Hides head and foot again and resets the list after loading has finished.
	 */
	public void complete(final int mode) {
		// Posting to the UI thread lets callers on any thread use this; setting mMode back to NOR
		// here is what ends the touch blocking that began at release.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View head = getChildAt(0);
				View listView = getChildAt(1);
				View foot = getChildAt(2);

				head.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				head.findViewById(R.id.pb).setVisibility(View.GONE);
				head.setVisibility(GONE);

				foot.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				foot.findViewById(R.id.pb).setVisibility(View.GONE);
				foot.setVisibility(GONE);

				// These are the resting positions onLayout gives with mOffset 0: header just above
				// the top, list at 0, footer just below the bottom.
				head.offsetTopAndBottom(-head.getTop() - mHeadHeight);
				listView.offsetTopAndBottom(-listView.getTop());
				foot.offsetTopAndBottom(mHeight - foot.getBottom() + mHeadHeight);

				tvHNotice.setText(R.string.top_slide_notice);
				tvFNotice.setText(R.string.bottom_slide_notice);

				mMode = NOR;
				mOffset = 0;
				invalidate();
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Called by the gesture detector during a drag; distanceY is previous minus current position,
	 * halved by k so content moves half as far as the finger, e.g. a 40 px downward move adds -20
	 * to mOffset.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		int k = 2;
		AdapterView<?> view = (AdapterView<?>) getChildAt(1);
		distanceY /= k;

		// Pulls only start on a non-empty list that has rows laid out.
		if (view != null && view.getCount() != 0 && view.getChildCount() != 0) {
			// The top edge counts only when item 0 is first and flush with the top; a new pull
			// also needs a downward, Y-locked, enabled drag.
			if (view.getFirstVisiblePosition() == 0 //
					&& view.getChildAt(0).getTop() == 0) {
				if (distanceY < 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y && isEnablePullDown) {
					mMode = SLIDE_TOP;
				}

				if (mMode != NOR) {
					mOffset += distanceY;
				}
			}

			// Bottom edge: the scroll callback says the last item is visible (20 items, 8 shown,
			// first 12) and the last visible row ends at this view's bottom.
			if (mDataFirstIndex == mDataTotal - mDataViewCount //
					&& view.getChildAt(mDataViewCount - 1).getBottom() == getMeasuredHeight()) {
				if (distanceY > 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y && isEnablePullUp) {
					mMode = SLIDE_BOTTOM;
				}

				if (mMode != NOR) {
					mOffset += distanceY;
				}
			}
		}

		// dispatchTouchEvent ignores the detector's result, so this return value has no effect on
		// delivery.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed from mOffset rather than at rest, so a relayout during a pull or a
		// load keeps them where adjust put them.
		getChildAt(0).layout(0, -mHeadHeight - mOffset, getMeasuredWidth(),-mOffset);
		getChildAt(1).layout(0, -mOffset, getMeasuredWidth(), getMeasuredHeight() - mOffset);

		mHeight = getMeasuredHeight();
		getChildAt(2).layout(0, mHeight - mOffset, getMeasuredWidth(), mHeight- mOffset + mHeadHeight);
	}

	/**
	 * May be null; a release past the threshold then still shows the loading state.
	 */
	private OnLoadListener mListener;

	public void setOnLoadListener(OnLoadListener listener) {
		this.mListener = listener;
	}

	public interface OnLoadListener {
		/**
		 * when the head or foot is released,invoke it
		 * 
		 * @param mode
		 *            LOAD_TOP | LOAD_BOTTOM
		 */
		void load(int mode);
	}

	/**
	 * Sets the index text of both header and footer; the two setters below change one side only.
	 */
	public void setNoticeIndex(String t, String f ){
		tvHIndex.setText(t);
		tvFIndex.setText(f);
	}
	
	public void setNoticeIndexTop(String t){
		tvHIndex.setText(t);
	}
	
	public void setNoticeIndexBottom(String f){
		tvFIndex.setText(f);
	}

	/**
	 * mMode is changed before the rotation starts, so the notice shown matches the new state, e.g.
	 * release_notice once LOAD_TOP is reached.
	 */
	@Override
	public void onAnimationStart(Animation arg0) {
		switch (mMode) {
		case SLIDE_TOP:
			tvHNotice.setText(R.string.top_slide_notice);
			break;
		case LOAD_TOP:
			tvHNotice.setText(R.string.release_notice);
			break;
		case SLIDE_BOTTOM:
			tvFNotice.setText(R.string.bottom_slide_notice);
			break;
		case LOAD_BOTTOM:
			tvFNotice.setText(R.string.release_notice);
			break;
		default:break;
		}
		invalidate();
	}

	/**
	 * Sets the arrow image matching the current mode once the rotation finishes.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		switch (mMode) {
		case SLIDE_TOP:
			ivHArrow.setImageResource(R.drawable.z_arrow_down);
		break;
		case LOAD_TOP:
			ivHArrow.setImageResource(R.drawable.z_arrow_up);
		break;
		case SLIDE_BOTTOM:
			ivFArrow.setImageResource(R.drawable.z_arrow_up);
		break;
		case LOAD_BOTTOM:
			ivFArrow.setImageResource(R.drawable.z_arrow_down);
		break;
		default:break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * remember the first visible index, the visible count and the total count of the list
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.mDataTotal = totalItemCount;
		this.mDataFirstIndex = firstVisibleItem;
		this.mDataViewCount = visibleItemCount;
	}
}
