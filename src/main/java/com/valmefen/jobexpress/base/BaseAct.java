/*
 * Abstract base activity that wraps each subclass layout in a shared frame with a title bar, left
 * and right buttons, a loading view and an empty page, and sends network requests through one
 * listener. Subclasses call setContentView, which inflates the frame and then runs init and the
 * setupView hook. doRequest shows progress, dispatches the packet and caches it on the token
 * handler. Replies come back to the listener, which lets the token handler act first and otherwise
 * passes them to the handleResult or handleNotOkay hooks. onCreate must run before any request,
 * since it creates the toast, progress dialog and token handler that the listener uses.
 */
package com.valmefen.jobexpress.base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseAct extends FragmentActivity implements ProgressController {

	protected LayoutInflater mInflater;

	/**
	 * Modes for showProgress and hideProgress: hide the body and show the inline loading view,
	 * show a progress dialog, or call the showLoader and hideLoader hooks.
	 */
	public static final int SHOW_PAGE = 0;
	public static final int SHOW_DIALOG = 1;
	public static final int SHOW_CUSTOM = 2;

	protected int mFullScreenWidth;
	protected int mFullScreenHeight;
	protected SQLiteHelper mSqLiteHelper;
	/**
	 * The default pattern for showDatePicker keeps only year and month, so the picked day is
	 * dropped.
	 */
	protected static final DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM");
	
	protected RelativeLayout btnLeft;
	protected RelativeLayout btnRight;
	protected ImageView imgLeft;
	protected ImageView imgRight;
	protected TextView tvLeft;
	protected TextView tvRight;
	protected TextView tvTitle;
	protected FrameLayout mBody;
	protected LinearLayout[] mMenuButtons;

	/**
	 * Registers with the application as soon as the object exists, before onCreate; onDestroy
	 * removes it again.
	 */
	public BaseAct() {
		MyApplication.getApplication().addAct(this);
	}

	private ProgressDialog mProgressDlg;

	protected ProgressDialog getProgressDlg() {
		return mProgressDlg;
	}

	private Toast mToast;

	public Toast getToast() {
		return mToast;
	}

	private InvalidAccessTokenHandler mInvalidHander = null;

	private OperationListener mResultListener = null;

	/**
	 * Builds the listener once and reuses it, so every request from this screen reports to the
	 * same object until onDestroy clears it.
	 */
	public OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {

				@Override
				public void onStateChanged(long uuid, Bundle bundle,
						int operation, Object object) {
				}

				@Override
				public void onResult(long uuid, Bundle bundle,
						HandledResult content) {

					// A reply with neither content nor bundle counts as a failed fetch and shows a
					// retry toast, except for the intention-info request, which fails silently.
					if (content == null && bundle == null) {
						if (uuid != PacketId.ID_INTENTION_INFO) {
							mToast.setText("未能成功获取数据，请重试。");
							mToast.show();
						}
					} else {
						// A finishing screen ignores the reply and returns before hideProgress is
						// reached.
						if (isFinishing()) {
							return;
						}
						// The token handler sees the reply first; only when it returns false does
						// the subclass get it in handleResult.
						if (mInvalidHander.onResult(uuid, bundle,
								content) == false) {

							handleResult(uuid, bundle, content);
						}

					}
					// Progress stays up while the handler reports that it is refreshing the access
					// token.
					if (mInvalidHander.isRefreshingAccessToken() == false) {
						hideProgress();
					}
				}

				@Override
				public void onNotOkay(long uuid, Bundle bundle, int cause,
						String message) {

					// Failures the handler does not take hide progress and toast the server
					// message before the subclass hook runs.
					if (mInvalidHander.onNotOkay(uuid, bundle, cause, message) == false) {

						showErrorMsg(uuid, bundle, cause, message);

						handleNotOkay(uuid, bundle, cause, message);

					}
				}

				@Override
				public void onError(long uuid, Bundle bundle, IOException e) {

					// Both error overloads ignore the exception and show the same network error
					// text with cause 0.
					showErrorMsg(uuid, bundle, 0,
							getString(R.string.network_error));
				}

				@Override
				public void onError(long uuid, Bundle bundle, Exception e) {

					showErrorMsg(uuid, bundle, 0,
							getString(R.string.network_error));
				}
			};
		}
		return mResultListener;
	}

	/**
	 * Always hides progress; the toast is skipped for job-apply requests.
	 */
	protected void showErrorMsg(long uuid, Bundle bundle, int cause,
			String message) {
		hideProgress();
		if (uuid != PacketId.ID_JOB_APPLY) {
			mToast.setText(message);
			mToast.show();
		}
	}

	/**
	 * Empty hooks for subclasses: handleResult gets replies the token handler did not take, and
	 * handleNotOkay gets refusals after the error toast.
	 */
	protected void handleResult(long uuid, Bundle bundle, HandledResult content) {

	}

	protected void handleNotOkay(long uuid, Bundle bundle, int cause,
			String message) {

	}

	/**
	 * Shows progress only when asked, dispatches through the shared listener, then hands the
	 * packet to the token handler so it holds the most recent request.
	 */
	public void doRequest(BasePacket pack, boolean showMiddleLoading) {
		if (showMiddleLoading) {
			showProgress();
		}
		OperationDispatcher.getInstance().request(pack, this.getOperationListener());
		mInvalidHander.setCachePacket(pack);
	}

	/**
	 * Shorthand that always shows progress.
	 */
	protected void doRequest(BasePacket pack) {
		doRequest(pack, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(this);
		// Screen size in pixels from the default display, read once per creation.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mFullScreenWidth = dm.widthPixels;
		mFullScreenHeight = dm.heightPixels;
		System.out.println("height:" + mFullScreenHeight + " width:"
				+ mFullScreenWidth);

		this.mProgressDlg = new ProgressDialog(this);
		this.mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// Pan mode keeps the window size fixed and shifts the content so the focused field stays
		// above the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mSqLiteHelper = SQLiteHelper.getInstance(this);
		// Created last, after the listener exists, because the handler is given that same
		// listener.
		mInvalidHander = new InvalidAccessTokenHandler(this, this.getOperationListener());
	}

	/**
	 * Inflates the given layout into the body of the shared base layout.
	 */
	public void setContentView(int resId) {
		// Each call replaces the whole frame, inflates the given layout into its body and reruns
		// init, so every view field points at the new frame.
		super.setContentView(R.layout.layout_base);
		View v = mInflater.inflate(resId, null);
		mBody = (FrameLayout) findViewById(R.id.ui_body);
		mBody.addView(v);
		init();
	}

	protected abstract void setupView();
	
	protected LinearLayout mLoadView;
	protected LinearLayout mExtreBar;
	protected RelativeLayout mEmptyPage;
	protected LinearLayout mBottomMenu;

	protected void getExtreBar(LayoutInflater inflater,
			ViewGroup extrabarWrapper) {

	}

	/**
	 * Finds the shared frame views, lets the subclass fill the extra bar, then calls setupView, so
	 * setupView can use every field set here.
	 */
	protected void init() {
		this.tvTitle = (TextView) findViewById(R.id.tv_title);
		this.btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		this.btnRight = (RelativeLayout) findViewById(R.id.btn_right);
		this.imgLeft = (ImageView) findViewById(R.id.btn_left_img);
		this.imgRight = (ImageView) findViewById(R.id.btn_right_img);
		
		this.tvLeft = (TextView) findViewById(R.id.btn_left_txt);
		this.tvRight = (TextView) findViewById(R.id.btn_right_txt);
		
		this.mLoadView = (LinearLayout) findViewById(R.id.company_loding_layout);
		
		mExtreBar = (LinearLayout) findViewById(R.id.ui_extra_bar);
		mEmptyPage = (RelativeLayout) findViewById(R.id.ui_empty_page);
		
		getExtreBar(mInflater, mExtreBar);
		setupView();
	}

	protected void initTitle(int resid) {
		tvTitle.setText(resid);
	}

	protected void initTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * A positive drawable id also sets the label from a string resource with the same entry name
	 * as the drawable, so such a string must exist. A hidden button uses INVISIBLE and keeps its
	 * space in the title bar.
	 */
	protected void initLeftBtn(int resId, View.OnClickListener l, boolean vis) {
		if(resId > 0){
			imgLeft.setImageResource(resId);
			imgLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getPackageName()));
			tvLeft.setVisibility(View.VISIBLE);
		}
		btnLeft.setOnClickListener(l);
		if (vis)
			btnLeft.setVisibility(View.VISIBLE);
		else
			btnLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null name leaves the current label and image as they are; otherwise the text replaces the
	 * image.
	 */
	protected void initLeftBtn(String name, View.OnClickListener l, boolean vis) {
		if(name != null){
			tvLeft.setText(name);
			tvLeft.setVisibility(View.VISIBLE);
			imgLeft.setVisibility(View.GONE);
		}
		btnLeft.setOnClickListener(l);
		if (vis)
			btnLeft.setVisibility(View.VISIBLE);
		else
			btnLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * Ready-made listener for back or close buttons.
	 */
	protected View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Same rules as initLeftBtn, applied to the right button.
	 */
	protected void initRightBtn(int resId, View.OnClickListener l, boolean vis) {
		if(resId > 0){
			imgRight.setImageResource(resId);
			imgRight.setVisibility(View.VISIBLE);
			tvRight.setText(getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getPackageName()));
			tvRight.setVisibility(View.VISIBLE);
		}
		btnRight.setOnClickListener(l);
		if (vis)
			btnRight.setVisibility(View.VISIBLE);
		else
			btnRight.setVisibility(View.INVISIBLE);
	}

	protected void initRightBtn(String name, View.OnClickListener l, boolean vis) {
		if(name != null){
			tvRight.setText(name);
			tvRight.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
		}
		btnRight.setOnClickListener(l);
		if (vis)
			btnRight.setVisibility(View.VISIBLE);
		else
			btnRight.setVisibility(View.INVISIBLE);
	}

	protected void showToastMsg(String msg) {
		this.getToast().setText(msg);
		this.getToast().show();
	}

	protected boolean menuShown = false;

	/**
	 * Clears every tab, then selects the one at id; a negative id such as -1 leaves none selected.
	 * The subclass must set mMenuButtons first.
	 */
	protected void setMenuTab(int id) {
		for (LinearLayout view : mMenuButtons) {
			view.setSelected(false);
		}
		
		if(id >= 0)
		mMenuButtons[id].setSelected(true);
	}

	/**
	 * Read by both showProgress and hideProgress, so changing it between the two calls leaves the
	 * first indicator on screen.
	 */
	private int mProgressShowMode = SHOW_PAGE;

	protected void setProgressShowMode(int mode) {
		mProgressShowMode = mode;
	}

	/**
	 * Hooks for SHOW_CUSTOM mode; empty by default.
	 */
	public void showLoader() {

	}

	public void hideLoader() {

	}

	@Override
	protected void onDestroy() {
		// Clears the cached listener; a later getOperationListener call would build a new one.
		if (mResultListener != null) {
			mResultListener = null;
		}
		MyApplication.getApplication().removeAct(this);
		super.onDestroy();
	}

	/**
	 * Chooses the transition for an intent: with no component there is no animation; otherwise the
	 * target class is loaded by name and its directly declared interfaces are checked for
	 * ISubPage.
	 */
	private void setAnim(Intent intent) {

		boolean isSubPage = false;

		ComponentName name = intent.getComponent();

		if (name == null) {
			overridePendingTransition(0, 0);
		} else {

			Class<?> clazz;
			try {
				clazz = Class.forName(intent.getComponent().getClassName());
				// sub pages slide in, everything else opens without animation
				for (Class<?> item : clazz.getInterfaces()) {

					if (item.getName().equals(ISubPage.class.getName())) {

						setSlideLeft();

						isSubPage = true;

						break;

					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// Covers both a target that is not a sub page and a class that could not be loaded.
			if (!isSubPage) {

				this.overridePendingTransition(0, 0);

			}

		}

	}

	public void setSlideLeft() {
		overridePendingTransition(R.anim.slide_left_enter,
				R.anim.slide_left_exit);
	}

	public void setSlideRight() {
		overridePendingTransition(R.anim.slide_right_enter,
				R.anim.slide_right_exit);
	}

	@Override
	public void showProgress() {

		// SHOW_PAGE swaps the body for the inline loading view, SHOW_DIALOG uses the dialog made
		// in onCreate, and any other value does nothing.
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mBody.setVisibility(View.GONE);
			mLoadView.setVisibility(View.VISIBLE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.setMessage("Loading...");
			mProgressDlg.show();
			break;
		case SHOW_CUSTOM:
			this.showLoader();
			break;
		default:
			break;
		}
	}

	@Override
	public void hideProgress() {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mBody.setVisibility(View.VISIBLE);
			mLoadView.setVisibility(View.GONE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.cancel();
			break;
		case SHOW_CUSTOM:
			this.hideLoader();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the body and the loader; nothing here hides the empty page again.
	 */
	protected void showEmptyPage(){
		mBody.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mEmptyPage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Uses the shared year-month formatter.
	 */
	protected void showDatePicker(final TextView tv, Calendar calendar,final int resumeType, final boolean sofar){
		showDatePicker(tv, calendar, formatter, resumeType, sofar);
	}
	
	protected void showDatePicker(final TextView tv, Calendar calendar,final DateFormat format,final int resumeType, final boolean sofar){
		// A null calendar opens the picker on the current date.
		if(calendar == null)
			calendar = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				try {
					// The picker's month is zero-based, hence the +1. With the year-month pattern,
					// parsing the year-month-day string reads only the year and month, and
					// reformatting pads the month, so month index 2 becomes "03" of the picked
					// year.
					String date = year + "-" + (month+1) + "-" + dayOfMonth;
					long stamp_date = format.parse(date).getTime();
					date = format.format(new Date(stamp_date));
					String now = format.format(new Date(System.currentTimeMillis()));
					// the current period counts as "so far", stored as tag 0
					if(now.equals(date) && sofar){
						// A resumeType of 0 picks the Chinese label; any other value picks the
						// English one.
						tv.setText(resumeType == 0?"至今":"So Far");
						tv.setTag(0l);
					}else{
						tv.setText(date);
						// Otherwise the tag holds the start of the parsed period in seconds since
						// the epoch, in the default time zone.
						tv.setTag(format.parse(date).getTime() / 1000);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		dialog.setTitle(resumeType == 0?"选择日期":"Select Date");
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Every screen except the login screen asks the application to check for changed data on
		// each resume.
		if(!(this instanceof LoginScreen))
			MyApplication.getApplication().checkDataChange();
	}
}
