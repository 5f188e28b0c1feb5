/*
 * Provides an abstract support-library fragment with a body, loading view and empty page but no
 * title bar; it sends requests through one shared listener and toggles progress in one of three
 * modes. All context-dependent setup, including the database helper, toast and progress dialog,
 * happens in init, which runs from onActivityCreated after the access-token handler is made, so
 * those fields are null before then. doRequest shows progress, caches the packet in the handler
 * and dispatches it. The listener lets the handler intercept results and failures first; otherwise
 * it calls handleResult, or showErrorMsg followed by handleNotOkay.
 */
package com.valmefen.jobexpress.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import java.io.IOException;

public abstract class BaseStub extends Fragment {
    private static final String TAG = BaseStub.class.getSimpleName();

    public static final int SHOW_PAGE = 0;
    public static final int SHOW_DIALOG = 1;
    public static final int SHOW_CUSTOM = 2;

    protected SQLiteHelper mSqLiteHelper;
    protected FragmentActivity mParentAct;
    protected LayoutInflater mInflater;
    protected LinearLayout mLoadView;
    protected ViewGroup mRootView;
    protected int mFullScreenWidth;
    protected int mFullScreenHeight;
    protected FrameLayout mBodyView;
    protected RelativeLayout mEmptyPage;
    private ProgressDialog mProgressDlg;

    protected ProgressDialog getProgressDlg() {
        return mProgressDlg;
    }

    private Toast mToast;

    public Toast getToast() {
        return mToast;
    }

    /**
     * Runs on every resume, including the first, which comes after onActivityCreated and init.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getApplication().checkDataChange();
    }

    /**
     * Null until onActivityCreated; doRequest, onResult and onNotOkay dereference it.
     */
    private InvalidAccessTokenHandler mInvalidHander = null;

    private OperationListener mResultListener = null;

    /**
     * Built once and shared by every request; subclasses tell requests apart by the id and extras
     * passed to the hooks. onDestroy clears it, so a later call builds a fresh one.
     */
    public OperationListener getOperationListener() {
        if (mResultListener == null) {
            mResultListener = new OperationListener() {
                @Override
                public void onStateChanged(long id, Bundle extras, int what, Object obj) {
                }

                @Override
                public void onResult(long id, Bundle extras, HandledResult result) {
                    // Both null counts as a failed fetch and only shows a retry message.
                    // Otherwise, unless the fragment is being removed, handleResult runs only when
                    // the token handler returns false.
                    if (result == null && extras == null) {
                        mToast.setText("未能成功获取数据，请重试。");
                        mToast.show();
                    } else if (!isRemoving()) {
                        if (mInvalidHander.onResult(id, extras, result)) {
                        } else {
                            handleResult(id, extras, result);
                        }

                    }

                    // Progress stays up while the handler reports a token refresh in progress.
                    if (!mInvalidHander.isRefreshingAccessToken()) {
                        hideProgress();
                    }
                }

                @Override
                public void onNotOkay(long id, Bundle extras, int code,
                                      String content) {
                    // When the handler consumes the failure, neither the message, the hook nor the
                    // hiding of progress happens.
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

                ;

                @Override
                public void onError(long id, Bundle extras, Exception e) {
                    hideProgress();

                    mToast.setText(R.string.network_error);
                    mToast.show();
                }
            };
        }
        return mResultListener;
    }

    /**
     * Default failure display, called before handleNotOkay; subclasses may override it to show the
     * content differently.
     */
    protected void showErrorMsg(long id, Bundle extras, int code, String content) {
        hideProgress();
        mToast.setText(content);
        mToast.show();
    }

    protected void handleResult(long id, Bundle extras, HandledResult result) {
    }

    protected void handleNotOkay(long id, Bundle extras, int code, String content) {
    }

    /**
     * With showMiddleLoading false nothing is shown, yet hideProgress still runs when the request
     * ends. Example: in SHOW_DIALOG with true, the dialog shows Loading... until a callback
     * cancels it.
     */
    public void doRequest(BasePacket pack, boolean showMiddleLoading) {
        if (showMiddleLoading) {
            showProgress();
        }
        mInvalidHander.setCachePacket(pack);
        OperationDispatcher.getInstance().request(pack, getOperationListener());
    }

    protected void doRequest(BasePacket pack) {
        doRequest(pack, true);
    }

    /**
     * Deliberately empty; setup waits for init, once the activity exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against container.
        mRootView = (ViewGroup) inflater.inflate(R.layout.layout_base_stub, null);
        mBodyView = (FrameLayout) mRootView.findViewById(R.id.ui_body);
        mEmptyPage = (RelativeLayout) mRootView.findViewById(R.id.ui_empty_page);
        getContentView(inflater, mBodyView);
        return mRootView;
    }

    /**
     * content view
     */
    protected abstract void getContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInvalidHander = new InvalidAccessTokenHandler(getActivity(), getOperationListener());

        init();
    }

    /**
     * Must run after onCreateView because it reads mLoadView from mRootView; a subclass overriding
     * init should call it so the toast, dialog and helper get set. SOFT_INPUT_ADJUST_PAN pans the
     * activity window instead of resizing it for the keyboard.
     */
    protected void init() {
        mParentAct = getActivity();
        mSqLiteHelper = SQLiteHelper.getInstance(mParentAct);
        mInflater = LayoutInflater.from(mParentAct);
        DisplayMetrics dm = new DisplayMetrics();
        mParentAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mFullScreenWidth = dm.widthPixels;
        mFullScreenHeight = dm.heightPixels;
        mProgressDlg = new ProgressDialog(mParentAct);
        mToast = Toast.makeText(mParentAct, "", Toast.LENGTH_SHORT);
        mParentAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mLoadView = (LinearLayout) mRootView.findViewById(R.id.company_loding_layout);
        initSetup();
    }

    protected abstract void initSetup();

    protected void showToastMsg(String msg) {
        getToast().setText(msg);
        getToast().show();
    }

    /**
     * showProgress and hideProgress both read this, so it should stay the same while a request is
     * pending; a value outside the three SHOW_ constants makes both do nothing.
     */
    private int mProgressShowMode = SHOW_PAGE;

    protected void setProgressShowMode(int mode) {
        mProgressShowMode = mode;
    }

    public void showLoader() {
    }

    public void hideLoader() {
    }

    public void showProgress() {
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

    public void hideProgress() {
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
    }

    @Override
    public void onDestroy() {
        if (mResultListener != null) {
            mResultListener = null;
        }
        super.onDestroy();
    }

    /**
     * An intent without an explicit component gets no animation. Otherwise the target class and
     * its superclasses are checked for a directly declared ISubPage, giving slide-left on a match.
     * A class that cannot be loaded is logged and gets no animation.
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
        mParentAct.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_exit);
    }

    /**
     * Needs init to have run, since mLoadView is set there; nothing here shows the body again.
     */
    protected void showEmptyPage() {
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
