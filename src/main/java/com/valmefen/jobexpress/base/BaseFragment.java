/*
 * Provides an abstract support-library fragment that builds a shared frame (title bar with left
 * and right buttons, an extra bar, a body, a loading view and an empty page) and sends network
 * requests through one shared listener. Subclasses fill the extra bar and then the body in
 * onCreateView, and finish setup in initSetup, which runs from onActivityCreated once the
 * access-token handler exists. doRequest shows progress in the current mode, hands the packet to
 * the token handler and dispatches it. The listener lets the handler intercept each callback
 * first, otherwise forwards to handleResult or handleNotOkay, and hides progress in the same mode.
 */
package com.valmefen.jobexpress.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import java.io.IOException;

public abstract class BaseFragment extends Fragment {
	public static final int SHOW_PAGE = 0;
	public static final int SHOW_DIALOG = 1;
	public static final int SHOW_CUSTOM = 2;
	private static final String TAG = null;
	protected FragmentActivity mParentAct;
	protected LayoutInflater mInflater;
	protected LinearLayout mLoadView;
	protected boolean menuShown = false;
	protected ViewGroup mRootView;
	protected int mFullScreenWidth;
	protected int mFullScreenHeight;
	protected FrameLayout mBodyView;
	protected LinearLayout mExtreBar;
	protected TextView tvTitle, tvLeft, tvRight;
	protected ImageView imgLeft, imgRight;
	protected FrameLayout btnLeft, btnRight;
	protected LinearLayout mBottomMenu;
	protected LinearLayout[] mMenuButtons;
	protected static boolean LoadIst = true;
	protected static boolean LoadForCur = true;
	protected static boolean LoadBank = true;

	private ProgressDialog mProgressDlg;
	protected ProgressDialog getProgressDlg() {
		return mProgressDlg;
	}
	private Toast mToast;
	public Toast getToast() {
		return mToast;
	}

	/**
	 * Created in onActivityCreated; doRequest, onResult and onNotOkay dereference it, so requests
	 * can only start after that point.
	 */
	private InvalidAccessTokenHandler mInvalidHander = null;
	private OperationListener mResultListener = null;

	/**
	 * Built once and returned on every later call, so all requests from this fragment share it and
	 * subclasses tell them apart by the id and extras passed to the hooks.
	 */
	public OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {
				@Override
				public void onStateChanged(long id, Bundle extras, int what,
						Object obj) {
				}

				@Override
				public void onResult(long id, Bundle extras, HandledResult result) {
					// Both null counts as a failed fetch: a retry message is shown and neither the
					// token handler nor handleResult runs. Otherwise, unless the fragment is being
					// removed, handleResult runs only when the token handler returns false.
					if (result == null && extras == null) {
						mToast.setText("未能成功获取数据，请重试。");
						mToast.show();
					} else if ( isRemoving()==false) {
						if (mInvalidHander.onResult(id, extras, result)) {
						} else {
							handleResult(id, extras, result);
						}
					}

					// While the handler reports a token refresh in progress, the loading state is
					// left as it is. Otherwise it is undone in whatever mode is current, so
					// changing the mode during a request leaves the original indicator showing.
					if (!mInvalidHander.isRefreshingAccessToken()) {
						switch (mProgressShowMode) {
						case SHOW_PAGE:
							mBodyView.setVisibility(View.VISIBLE);
							mLoadView.setVisibility(View.GONE);
							break;
						case SHOW_DIALOG:
							if (mProgressDlg != null && mProgressDlg.isShowing())
								mProgressDlg.cancel();
							break;
						case SHOW_CUSTOM:
							hideLoader();
							break;
						}
					}
				}

				@Override
				public void onNotOkay(long id, Bundle extras, int code,
						String content) {
					// When the handler consumes the failure, progress is not hidden and no message
					// is shown. Otherwise showErrorMsg runs before the subclass hook.
					if (mInvalidHander.onNotOkay(id, extras, code, content)) {
					} else {
						showErrorMsg(id, extras, code, content);
						handleNotOkay(id, extras, code, content);
					}
				}

				@Override
				public void onError(long id, Bundle extras, IOException e) {
					switch (mProgressShowMode) {
					case SHOW_PAGE:
						mBodyView.setVisibility(View.VISIBLE);
						mLoadView.setVisibility(View.GONE);
						break;
					case SHOW_DIALOG:
						mProgressDlg.cancel();
						break;
					case SHOW_CUSTOM:
						hideLoader();
						break;
					}
					mToast.setText(R.string.network_error);
					mToast.show();
				}

				@Override
				public void onError(long id, Bundle extras, Exception e) {
					switch (mProgressShowMode) {
					case SHOW_PAGE:
						mBodyView.setVisibility(View.VISIBLE);
						mLoadView.setVisibility(View.GONE);
						break;
					case SHOW_DIALOG:
						mProgressDlg.cancel();
						break;
					case SHOW_CUSTOM:
						hideLoader();
						break;
					}

					mToast.setText(R.string.network_error);
					mToast.show();
				}
			};
		}
		return mResultListener;
	}

	/**
	 * Default failure display, called before handleNotOkay: it undoes the loading state and toasts
	 * the content text as received.
	 */
	protected void showErrorMsg(long id, Bundle extras, int code, String content) {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mBodyView.setVisibility(View.VISIBLE);
			mLoadView.setVisibility(View.GONE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.cancel();
			break;
		case SHOW_CUSTOM:
			hideLoader();
			break;
		}

		mToast.setText(content);
		mToast.show();
	}

	protected void handleResult(long id, Bundle extras, HandledResult result) {
	}

	protected void handleNotOkay(long id, Bundle extras, int code, String content) {
	}

	/**
	 * With showMiddleLoading false nothing is shown, but the listener still runs its hide step
	 * when the request ends. Example: in SHOW_PAGE with true, the body goes GONE and the loading
	 * view VISIBLE until a callback restores them; mLoadView is set in init, so this needs init to
	 * have run.
	 */
	public void doRequest(BasePacket pack, boolean showMiddleLoading) {
		if (showMiddleLoading) {
			switch (mProgressShowMode) {
				case SHOW_PAGE://full page
					mBodyView.setVisibility(View.GONE);
					mLoadView.setVisibility(View.VISIBLE);
					break;
				case SHOW_DIALOG://dialog
					mProgressDlg.setMessage("Loading...");
					mProgressDlg.show();
					break;
				case SHOW_CUSTOM://custom
					showLoader();
					break;
			}
		}
		mInvalidHander.setCachePacket(pack);
		OperationDispatcher.getInstance().request(pack, getOperationListener());
	}

	protected void doRequest(BasePacket pack) {
		doRequest(pack, true);
	}

	/**
	 * SOFT_INPUT_ADJUST_PAN makes the whole activity window pan rather than resize when the soft
	 * keyboard opens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentAct = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		mParentAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mFullScreenWidth = dm.widthPixels;
		mFullScreenHeight = dm.heightPixels;
		mProgressDlg = new ProgressDialog(mParentAct);
		mToast =  Toast.makeText(mParentAct, "", Toast.LENGTH_SHORT);
		mParentAct.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.layout_base_fragment, null);
		mBodyView = (FrameLayout) mRootView.findViewById(R.id.ui_body);
		mExtreBar = (LinearLayout) mRootView.findViewById(R.id.ui_extra_bar);
		mEmptyPage = (RelativeLayout) mRootView.findViewById(R.id.ui_empty_page);
		getExtreBar(inflater, mExtreBar);
		getContentView(inflater, mBodyView);
		return mRootView;
	}

	/**
	 * extra_bar
	 */
	protected abstract void getExtreBar(LayoutInflater inflater, ViewGroup container);

	/**
	 * content view
	 */
	protected abstract void getContentView(LayoutInflater inflater, ViewGroup container);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler gets this fragment's listener and must exist before init, because initSetup
		// may already issue requests.
		mInvalidHander = new InvalidAccessTokenHandler(getActivity(), getOperationListener());

		init();
	}

	protected void init() {
		tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
		btnLeft = (FrameLayout) mRootView.findViewById(R.id.btn_left);
		btnRight = (FrameLayout) mRootView.findViewById(R.id.btn_right);
		imgLeft = (ImageView) mRootView.findViewById(R.id.btn_left_img);
		imgRight = (ImageView) mRootView.findViewById(R.id.btn_right_img);
		tvLeft = (TextView) mRootView.findViewById(R.id.btn_left_txt);
		tvRight = (TextView) mRootView.findViewById(R.id.btn_right_txt);
		mLoadView = (LinearLayout) mRootView.findViewById(R.id.company_loding_layout);
		initSetup();
	}

	protected abstract void initSetup();


	protected void initTitle(int resid) {
		tvTitle.setText(resid);
	}

	protected void initTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * A positive resId sets the icon and looks up a string with the same entry name, e.g. a
	 * drawable named back pairs with a string named back; that string must exist, since setText
	 * fails on the zero id getIdentifier returns otherwise. A resId of zero or less leaves icon
	 * and text unchanged. INVISIBLE keeps the button's space in the bar.
	 */
	protected void initLeftBtn(int resId, View.OnClickListener listener, boolean vis) {
		if (resId > 0) {
			imgLeft.setImageResource(resId);
			imgLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getActivity().getPackageName()));
			tvLeft.setVisibility(View.VISIBLE);
		}
		btnLeft.setOnClickListener(listener);
		if (vis)
			btnLeft.setVisibility(View.VISIBLE);
		else {
			btnLeft.setVisibility(View.INVISIBLE);
		}
	}

	protected void initRightBtn(int resId, View.OnClickListener listener, boolean vis) {
		if (resId > 0) {
			imgRight.setImageResource(resId);
			imgRight.setVisibility(View.VISIBLE);
			tvRight.setText(getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getActivity().getPackageName()));
			tvRight.setVisibility(View.VISIBLE);
		}
		btnRight.setOnClickListener(listener);
		if (vis)
			btnRight.setVisibility(View.VISIBLE);
		else {
			btnRight.setVisibility(View.INVISIBLE);
		}
	}

	protected  void showToastMsg(String msg){
		getToast().setText(msg);
		getToast().show();
	}

	/**
	 * Relies on a subclass assigning mMenuButtons. Clears every button, then selects index type; a
	 * negative type leaves none selected, and type must be below the array length.
	 */
	protected  void setMenuTab(int type){
		for (LinearLayout layout:mMenuButtons)
			layout.setSelected(false);
		if(type>=0)
			mMenuButtons[type].setSelected(true);
	}

	protected  void hideBottom(){
		mBottomMenu.setVisibility(View.GONE);
	}

	/**
	 * Read both when progress is shown and when it is hidden; a value other than the three SHOW_
	 * constants makes both steps do nothing.
	 */
	private int mProgressShowMode = SHOW_PAGE;
	protected void setProgressShowMode(int mode){
		mProgressShowMode = mode;
	}

	public void showLoader(){}
	public void hideLoader(){}

	@Override
	public void onDestroy() {
		if(mResultListener!=null){
			mResultListener = null;
		}
		super.onDestroy();
	}
	
	/**
	 * An intent without an explicit component gets no animation. Otherwise the target class and
	 * each superclass are checked for a directly declared ISubPage, giving the slide-left
	 * transition on a match; getInterfaces lists only interfaces declared on that exact class,
	 * hence the walk up the chain. A class that cannot be loaded is logged and gets no animation.
	 */
	private void setAnim(Intent intent) {
		boolean flag = false;
		if (intent.getComponent() == null) {
			mParentAct.overridePendingTransition(0, 0);
		} else {
			try {
				Class<?> cl = Class.forName(intent.getComponent().getClassName());
				do {
					for (Class<?> interfaces : cl.getInterfaces()) {
						if (interfaces.getName().equals(ISubPage.class.getName())) {
							setSlideLeft();
							flag = true;
							break;
						}
					}
					if (flag) {
						break;
					} else
						cl = cl.getSuperclass();
				} while (cl != null);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (!flag) {
				mParentAct.overridePendingTransition(0, 0);
			}
		}
	}

	public void setSlideLeft() {
		mParentAct.overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
	}

	public void setSlideRight() {
		mParentAct.overridePendingTransition(R.anim.slide_right_enter,
				R.anim.slide_right_exit);
	}


    protected RelativeLayout  mEmptyPage;
    /**
     * Nothing here shows the body again, so callers must restore it themselves.
     */
    protected void showEmptyPage(){
        mBodyView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.GONE);
        mEmptyPage.setVisibility(View.VISIBLE);
    }

	protected View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}
	};
}
