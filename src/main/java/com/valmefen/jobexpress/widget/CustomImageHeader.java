/*
 * Title bar that inflates a left button, a right button and a title area, styles them from
 * CustomHeader attributes, and forwards their clicks to one OnChildClickedListener. Each clickable
 * child may carry a show-mode tag. For a non-zero mode, onClick first opens the single shared
 * PopupWindow and then notifies the listener. The right button opens it as a dropdown, and the
 * title area opens it centered below itself. The popup content comes from the inner PopupListView:
 * initListMenu fills its list, and its arrow is moved each time the popup opens. The title area
 * starts in list mode, and the right button opens nothing until setItemShowMode gives it a mode.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.ui.adapater.PopupListAdpater;

/**
 * 顶部标题栏控件
 * 
 */

public class CustomImageHeader extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Aliases passed to isItemSelected, setItemSelected and setItemShowMode; the selection methods
	 * have no case for MENU_ID.
	 */
	public static final int RIGHT_ID = 1;
	public static final int LEFT_ID = 0;
	public static final int MENU_ID = 3;
	public static final int TITLE_ID = 2;
	/**
	 * Show-mode values stored as view tags; only SHOW_MODE_NO suppresses the popup in onClick, so
	 * list and grid modes both open the same list popup.
	 */
	public static final int SHOW_MODE_NO = 0;
	public static final int SHOW_MODE_LIST = 1;
	public static final int SHOW_MODE_GRID = 2;

	ImageView mLeftBtn;
	ImageView mRightBtn;
	TextView mTitle;
	View mStubTitle;
	OnChildClickedListener mListener;
	PopupWindow mPopupWindow;
	PopupListView mPopupList;

	public interface OnChildClickedListener {
		public void OnChildClick(View child);
	}

	public CustomImageHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.ui_custom_header, this);

		mLeftBtn = (ImageView) findViewById(R.id.btn_left);
		mRightBtn = (ImageView) findViewById(R.id.btn_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mStubTitle = findViewById(R.id.stub_title);

		// 添加点击事件
		mStubTitle.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);

		// 提取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomHeader);
		// Side-button drawables are read by position in the CustomHeader styleable array; an
		// attribute that is not set yields null and leaves that button without an image.
		Drawable ld = typedArray.getDrawable(9);
		Drawable rd = typedArray.getDrawable(10);
		mLeftBtn.setImageDrawable(ld);
		mRightBtn.setImageDrawable(rd);

		// 获取自定义 标题文字 大小 颜色
		String text = typedArray.getString(0);
		// The default title size is 18dip converted to pixels, so the later setTextSize uses
		// COMPLEX_UNIT_PX to avoid scaling it twice; the color defaults to white.
		float titleDefSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, getResources()
						.getDisplayMetrics());
		float titleSize = typedArray.getDimension(2,
				titleDefSize);
		int titleColor = typedArray.getColor(1,
				Color.WHITE);

		typedArray.recycle();

		mTitle.setText(text);
		mTitle.setTextColor(titleColor);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		initPopupWindow();
	}

	private void initPopupWindow() {
		mPopupWindow = new PopupWindow(getContext());
		mPopupWindow
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The title area starts in list mode, so tapping it opens the centered popup even before
		// setItemShowMode is called.
		mStubTitle.setTag(SHOW_MODE_LIST);
		// The popup content is inflated once here and reused for every opening.
		mPopupList = new PopupListView();
	}

	public void setOnHeaderButtonClickListener(OnChildClickedListener listener) {
		mListener = listener;
	}

	/**
	 * 初始化插入 列表到 popupwindow
	 * 
	 * @param imgId
	 *            选项 id
	 * @param imgSelectId
	 *            图片资源 id
	 * @param names
	 *            选项名称
	 * @param listener
	 *            选项监听
	 */
	public void initListMenu(int[] imgId, int[] imgSelectId, String[] names,
			AdapterView.OnItemClickListener listener) {

		// Replaces the popup list's adapter and item listener; until this is called the list has
		// no adapter and the popup shows an empty list.
		PopupListAdpater adapter = new PopupListAdpater(getContext(), imgId,
				imgSelectId, names);
		mPopupList.mListView.setAdapter(adapter);
		mPopupList.mListView.setOnItemClickListener(listener);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 *            字符串资源 Id
	 */
	public void setTitle(int resId) {
		String text = getResources().getString(resId);
		setTitle(text);
	}

	/**
	 * Fits the title to the title area by trying 20dip first and dropping to 12dip when the text
	 * is wider than the area. If it still overflows, the title switches to width 0 with weight 1
	 * so the LinearLayout clamps it. For example, with a 300px area and text measuring 400px at
	 * 20dip and 240px at 12dip, the title keeps wrap_content at 12dip. Before layout the area
	 * width is 0, so the text stays at 20dip unchecked.
	 */
	public void setTitle(String text) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitle
				.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.weight = 0;
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		int w = mStubTitle.getWidth();

		Paint p = mTitle.getPaint();
		float tw = p.measureText(text);
		if (w > 0 && tw > w) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tw = p.measureText(text);
			if(tw>w){
				params.width = 0;
				params.weight = 1;
			}
		}
		mTitle.setText(text);
	}

	public void setLeftResource(int resId) {
		mLeftBtn.setBackgroundResource(resId);
	}

	public void setRightResource(int resId) {
		mRightBtn.setBackgroundResource(resId);
	}

	public View getLeftBtn() {
		return mLeftBtn;
	}

	public View getRightBtn() {
		return mRightBtn;
	}

	public View getTitle() {
		return mTitle;
	}

	public String getTitleText() {
		return mTitle.getText().toString();
	}

	/**
	 * Unknown aliases, including MENU_ID, return false.
	 */
	public boolean isItemSelected(int componentAlias) {
		boolean isSel = false;
		switch (componentAlias) {
		case LEFT_ID:
			isSel = mLeftBtn.isSelected();
			break;
		case RIGHT_ID:
			isSel = mRightBtn.isSelected();
			break;
		case TITLE_ID:
			isSel = mTitle.isSelected();
			break;
		}
		return isSel;
	}

	public void setItemSelected(int componentAlias, boolean isSel) {
		switch (componentAlias) {
		case LEFT_ID:
			mLeftBtn.setSelected(isSel);
			break;
		case RIGHT_ID:
			mRightBtn.setSelected(isSel);
			break;
		case TITLE_ID:
			mStubTitle.setSelected(isSel);
			break;
		}
	}

	/**
	 * Stores the mode as the child's tag, which onClick reads back through toString and parseInt.
	 */
	public void setItemShowMode(int componentAlias, int showMode) {
		View v = null;
		switch (componentAlias) {
		case LEFT_ID:
			v = mLeftBtn;
			break;
		case RIGHT_ID:
			v = mRightBtn;
			break;
		case TITLE_ID:
			v = mStubTitle;
			break;
		}
		v.setTag(showMode);
	}

	@Override
	public void onClick(View v) {
		// A null tag counts as SHOW_MODE_NO; a tag set by setItemShowMode or initPopupWindow is an
		// Integer whose string form parses back to the mode.
		int tag = Integer.parseInt((v.getTag() == null) ? "0" : v.getTag()
				.toString());
		// Only the right button and the title area can open a popup; the listener is called
		// afterwards whether or not a popup opened.
		if (tag != SHOW_MODE_NO) {
			switch (v.getId()) {
			case R.id.btn_right:
				openPopupWindow(v, tag);
				break;
			case R.id.stub_title:
				openPopupWindowInCenter(v, tag);
				break;
			}
		}
		if (mListener != null)
			mListener.OnChildClick(v);
	}
	
	public void dismissPopupWindow(){
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Dismisses any open popup, centers the arrow, and shows the content horizontally centered
	 * with its top OFFSET_Y above the anchor's bottom edge in screen coordinates. For example, an
	 * anchor at screen y 50 with height 96 and an OFFSET_Y of 6 gives y 140. Focusable is set
	 * before showing so the popup takes focus and closes on an outside touch.
	 */
	private void openPopupWindowInCenter(View v, int showMode) {
		if (mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		mPopupList.setInCenter();
		mPopupWindow.setContentView(mPopupList.mRoot);
		mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, location[1] + v.getHeight() - mPopupList.OFFSET_Y);
		mPopupWindow.update();
	}

	/**
	 * Aligns the arrow under the anchor, then shows the popup as a dropdown below it, pulled up by
	 * OFFSET_Y. The right button stays selected while the popup is open, and the dismiss listener
	 * clears that state however the popup closes.
	 */
	private void openPopupWindow(View v, int showMode) {
		if (mPopupWindow.isShowing())
			mPopupWindow.dismiss();

		mPopupList.setAnchor(v);
		mPopupWindow.setContentView(mPopupList.mRoot);
		mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);

		mPopupWindow.showAsDropDown(v, 0, -mPopupList.OFFSET_Y);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mRightBtn.setSelected(false);
			}
		});
		mRightBtn.setSelected(true);
	}

	/**
	 * Uses the same tag parsing as onClick, except that a non-numeric tag yields 0 instead of
	 * throwing.
	 */
	private int isPopupComponent(View child) {
		int mode = 0;
		try {
			mode = Integer
					.parseInt((child.getTag() == null) ? "0" : child.getTag()
							.toString());
		} catch (NumberFormatException e) {
			mode = 0;
		}
		return mode;
	}

	/**
	 * Holds the popup's inflated content and moves its arrow to point either at the anchor view or
	 * at the middle.
	 */
	class PopupListView {

		Rect mHitRect = new Rect();
		/**
		 * 3dip in pixels, the amount each popup is shifted up so it overlaps its anchor.
		 */
		int OFFSET_Y = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());
		FrameLayout mRoot;
		public PopupListView() {
			mRoot = (FrameLayout) inflate(getContext(),
					R.layout.ui_popup_list, null);
			mRootView = (RelativeLayout) mRoot.findViewById(R.id.root);
			mArrow = (ImageView) mRootView.findViewById(R.id.lv_arrow);
			mListView = (ListView) mRootView.findViewById(R.id.lv_popup);
		}

		ImageView mArrow;
		RelativeLayout mRootView;
		ListView mListView;

		/**
		 * Right-aligns the content and sets the arrow's right margin so its center lines up with
		 * the anchor's center, using the anchor's hit rect in its parent's coordinates. With a
		 * 720px header, an anchor centered at 680 and a 20px arrow, the margin is 720 - 680 - 10 =
		 * 30, which puts the arrow between 670 and 690.
		 */
		void setAnchor(View anchor) {
			mRootView.setGravity(Gravity.RIGHT);
			anchor.getHitRect(mHitRect);

			// Until the popup has been laid out the arrow has no measured width, so it is measured
			// here first.
			if (mArrow.getMeasuredWidth() == 0) {
				measureChild(mArrow, Integer.MAX_VALUE,
						Integer.MAX_VALUE);
			}
			int x = CustomImageHeader.this.getWidth() - mHitRect.centerX()
					- mArrow.getMeasuredWidth() / 2;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArrow
					.getLayoutParams();
			params.rightMargin = x;
			mRootView.requestLayout();
		}

		/**
		 * Clears the margin set by setAnchor so the centered gravity places the arrow in the
		 * middle.
		 */
		void setInCenter() {
			mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArrow
					.getLayoutParams();
			params.rightMargin = 0;
			mRootView.requestLayout();
		}
	}

}
