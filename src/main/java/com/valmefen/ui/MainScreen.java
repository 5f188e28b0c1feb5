/*
 * Home activity with four tabs whose fragments are created on first use and are then shown or
 * hidden, never removed, under the tags tab0 to tab3. Tab index i matches TAB_IDS[i] and
 * newPage(i), and each page must implement IStub to fill the shared title area. The current tab
 * survives recreation through the saved state, and launch intents are sent on to other screens on
 * a fresh start and on each new intent.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.MsgCentreScreen;
import com.valmefen.ui.base.IStub;
import com.valmefen.ui.stub.ChanceFragment;
import com.valmefen.ui.stub.MineFragment;
import com.valmefen.ui.stub.MsgFragment;
import com.valmefen.ui.stub.ServerFragment;
import com.valmefen.util.Utils;

/** 主页：消息、机会、生涯服务、我的四个标签页，当前页把自己的标题填进标题区 */
public class MainScreen extends FragmentActivity implements View.OnClickListener {
	private static final String KEY_TAB = "tab";
	private static final int[] TAB_IDS = { R.id.tab_msg, R.id.tab_chance,
			R.id.tab_server, R.id.tab_mine };

	/**
	 * Set to the newest instance in onCreate.
	 */
	private static MainScreen mInstance;

	private FrameLayout mTitle;
	private Fragment[] mPages = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no tab is shown yet, so the first showPage call is never skipped.
	 */
	private int mCurrent = -1;
	private Toast mExitToast;
	// 上一次按返回键的时间
	private long mLastBackTime;

	public static MainScreen getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		MyApplication.getApplication().addAct(this);
		setContentView(R.layout.act_main);
		mTitle = (FrameLayout) findViewById(R.id.main_title);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		mExitToast = Toast.makeText(this, R.string.hint_exit, Toast.LENGTH_SHORT);
		// 重建时取回系统恢复的页面
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < mPages.length; i++) {
			// Fragments restored by the system are looked up by tag, so showPage shows them
			// instead of adding duplicates.
			mPages[i] = fm.findFragmentByTag(KEY_TAB + i);
		}
		// Dispatch runs only on a fresh start, so rotating the screen does not reopen the target
		// screen.
		if (savedInstanceState == null) {
			showPage(0);
			dispatch(getIntent());
		} else {
			showPage(savedInstanceState.getInt(KEY_TAB, 0));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent.
		setIntent(intent);
		dispatch(intent);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getApplication().removeAct(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TAB, mCurrent);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showPage(i);
			}
		}
	}

	/** 处理跳转请求：page_ids 进入消息中心，class 带着原来的参数打开该界面（闹钟提醒） */
	private void dispatch(Intent i) {
		if (i == null) {
			return;
		}
		if (i.getIntArrayExtra("page_ids") != null) {
			Utils.startActivity(this, MsgCentreScreen.class);
		} else if (i.getSerializableExtra("class") instanceof Class) {
			// The original extras are forwarded, so the opened screen gets the same parameters.
			Utils.startActivity(this, (Class<?>) i.getSerializableExtra("class"),
					i.getExtras());
		}
	}

	private void showPage(int index) {
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mPages.length; i++) {
			// The first visit adds the page and later visits show it; every other existing page is
			// hidden.
			if (i == index && mPages[i] == null) {
				mPages[i] = newPage(i);
				ft.add(R.id.main_content, mPages[i], KEY_TAB + i);
			} else if (i == index) {
				ft.show(mPages[i]);
			} else if (mPages[i] != null) {
				ft.hide(mPages[i]);
			}
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		ft.commit();
		mCurrent = index;
		// The old title views are cleared before the new page inflates its own; the cast fails
		// unless the page implements IStub.
		mTitle.removeAllViews();
		((IStub) mPages[index]).inflateTitle(mTitle, getLayoutInflater());
	}

	private Fragment newPage(int index) {
		switch (index) {
		case 0:
			return new MsgFragment();
		case 1:
			return new ChanceFragment();
		case 2:
			return new ServerFragment();
		default:
			return new MineFragment();
		}
	}

	/** 两秒内再按一次返回键退出 */
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// mLastBackTime starts at 0, so the first press only shows the hint. A second press within
		// 2000 ms, for example 1500 ms later, closes the database helper and finishes the
		// activity.
		if (now - mLastBackTime <= 2000) {
			SQLiteHelper.getInstance(this).close();
			finish();
		} else {
			mLastBackTime = now;
			mExitToast.show();
		}
	}
}
