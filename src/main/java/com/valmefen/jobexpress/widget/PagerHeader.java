/*
 * Scrollable strip of tab Buttons: tabs go into mBody, a LinearLayout inside a private
 * HorizontalScrollView that sits between the left and right arrow images of ui_pager_header. The
 * arrows show whether more tabs lie off-screen. They are updated from a global layout listener,
 * from onSizeChanged and from computeScroll while the strip scrolls. Tab clicks update the
 * selection and report the index to OnTabChangedListener, while setSelectTab changes the selection
 * without notifying. Both paths set mCurrentTab, so a click on the tab that is already current is
 * ignored.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valmefen.jobexpress.R;

public class PagerHeader extends RelativeLayout implements View.OnClickListener{
	/**
	 * Tab width in dp. addTab converts it to pixels, for example 180 px at a density of 2.0.
	 */
	private final static int TAB_WIDTH = 90;

	/**
	 * 左箭头
	 */
	private ImageView mArrowLeft;
	/**
	 * 右箭头
	 */
	private ImageView mArrowRight;
	private CustomHorizontalScrollView mScrollView;
	private LinearLayout mBody;
	
	private int mTabResId;
		
	private OnTabChangedListener mListener;
	
	/**
	 * The selected tab. onClick compares against it so repeat clicks do nothing.
	 */
	private View mCurrentTab;
	
	public PagerHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setOnTabChangedListener(OnTabChangedListener listener){
		mListener = listener;
	}
	
	public void setTabBackgroundResId(int resId){
		if(mTabResId != resId){
			mTabResId = resId;
		}
	}
	
	/**
	 * Appends the tab after all existing tabs.
	 */
	public View addTab(String title){
		return addTab(mBody.getChildCount(), title);
	}
	
	public View addTab(int index, String title){
		Button tab = new Button(getContext());
		tab.setTextColor(Color.BLACK);
		tab.setTextSize(14);
		tab.setTypeface(Typeface.DEFAULT_BOLD);
		tab.setBackgroundResource(R.drawable.bg_top_tab_divide);
		tab.setText(title);
		// This colour state list replaces the black set above, so the text colour follows the
		// selected state set by setSelectTab and onClick.
		tab.setTextColor(getResources().getColorStateList(R.drawable.selector_pagerheader_text));
		tab.setOnClickListener(this);
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_WIDTH, getContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, LayoutParams.MATCH_PARENT);
		// index is the insertion position among the existing tabs.
		mBody.addView(tab, index, params);
		
		return tab;
	}
	
	public void setSelectTab(int index){
		// An index equal to the child count, or a negative one, matches no tab: every tab is
		// deselected and mCurrentTab stays as it was. No listener is called here.
		if(index <= mBody.getChildCount()){
			for(int i=0; i<mBody.getChildCount(); i++){
				if(i == index){
					View view = mBody.getChildAt(i);
					view.setSelected(true);
					mCurrentTab = view;
				}else{
					mBody.getChildAt(i).setSelected(false);
				}
			}
		}
	}
	
	public View getTab(int index){
		// getChildAt returns null for an index outside the tab range.
		return mBody.getChildAt(index);
	}
	
	private void init(Context context){
		setBackgroundResource(R.drawable.bg_topbar);
		View rootView = LayoutInflater.from(context).inflate(R.layout.ui_pager_header, this);
		
		mArrowLeft = (ImageView) rootView.findViewById(R.id.img_left_arrow);
		mArrowRight = (ImageView) rootView.findViewById(R.id.img_right_arrow);
		mScrollView = new CustomHorizontalScrollView(context);
		mBody = new LinearLayout(context);
		// The body wraps its content, so its measured width is the total width of the tabs, which
		// the arrow checks compare against the container.
		mScrollView.addView(mBody, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mScrollView.setHorizontalScrollBarEnabled(false);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.img_left_arrow);
		params.addRule(RelativeLayout.LEFT_OF, R.id.img_right_arrow);
		addView(mScrollView, params);

		// The listener stays registered and runs after every layout pass. It only ever shows
		// arrows; hiding them is left to onSizeChanged and computeScroll.
		ViewTreeObserver observer = mBody.getViewTreeObserver();//监视mBody的尺寸变化
		if (observer.isAlive()) {  
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				@SuppressWarnings("deprecation")
				@Override  
				public void onGlobalLayout() {    
					if(getWidth() < mBody.getMeasuredWidth()){//body的尺寸超过容器尺寸则显示右侧箭头
						mArrowRight.setVisibility(View.VISIBLE);
						if(getScrollX() > 0){
							mArrowLeft.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}  
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 仅在容器宽度改变时处理
		if(w != oldw){
			// Example: a header 400 px wide holding 450 px of tabs shows the right arrow; 350 px
			// of tabs hides both arrows.
			if(w > mBody.getMeasuredWidth()){//body的尺寸未超过容器尺寸则不显示箭头
				mArrowLeft.setVisibility(View.INVISIBLE);
				mArrowRight.setVisibility(View.INVISIBLE);
			}else { 
				mArrowRight.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Keeps the arrows in step with the scroll position, because computeScroll runs during every
	 * scroll and fling.
	 */
	private class CustomHorizontalScrollView extends HorizontalScrollView{

		private int mLastDownX;
		private int mTouchSlop;
		
		@SuppressWarnings("deprecation")
		public CustomHorizontalScrollView(Context context) {
			super(context);
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
		}
		
		@Override
		public void computeScroll() {
			super.computeScroll();
			if (mBody.getChildCount() == 0) {
				return;
			}
			Rect r = new Rect();  
			// The visible rect is in the body's own coordinates. For a body 540 px wide in a 300
			// px viewport, scroll 0 gives 0..300 (left arrow hidden, right shown), and scroll 240
			// gives 240..540 (right arrow hidden).
			mBody.getLocalVisibleRect(r);
			int x = mBody.getMeasuredWidth();
			//左
			if (r.left == 0) {
				mArrowLeft.setVisibility(View.INVISIBLE);
			} else {
				mArrowLeft.setVisibility(View.VISIBLE);
			}
			if (r.right == x) {
				mArrowRight.setVisibility(View.INVISIBLE);
			} else {
				mArrowRight.setVisibility(View.VISIBLE);				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on the tab that is already current does nothing, so the listener fires only on a
		// real change.
		if(mCurrentTab != v){
			mCurrentTab = v;
			int index = -1;
			for (int i = 0; i < mBody.getChildCount(); i++) {
				View item = mBody.getChildAt(i);
				if (item != v) {
					item.setSelected(false);
				} else {
					item.setSelected(true);
					// Every tab got this class as its click listener in addTab, so a clicked tab
					// is found here and index ends up at its position.
					index = i;
				}
			}
			
			if(mListener != null){
				mListener.onTabChanged(v, index);
			}
		}
	}
	
	public interface OnTabChangedListener{
		public void onTabChanged(View view, int index);
	}
}
