/*
 * Hosts the main page: a sliding frame asks an observer for its left, main and right fragments,
 * and switchPage swaps the main one. Recommended jobs is the first main page, and a right menu is
 * created with it. An incoming intent with page_ids or a class opens a follow-up screen, both on
 * creation and on onNewIntent. Back must be pressed twice within two seconds to close the database
 * and finish.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.stub.CustomListFragment;
import com.valmefen.jobexpress.stub.JobGuideFragment;
import com.valmefen.jobexpress.stub.RecommendJobListFragment;
import com.valmefen.jobexpress.stub.RightMenuFragment;
import com.valmefen.jobexpress.widget.SlideableFrame;
import com.valmefen.util.Utils;

public class MainScreen extends FragmentActivity {
	/**
	 * Static reference, set in onCreate, to the current instance.
	 */
	public static MainScreen Instance;
	
	/** 左右菜单切换组件 */
	public SlideableFrame mSlideableFrame;

	/** 标记准备退出程序  */
	private Toast mExitToast;

	//上一次点击返回键的时间
	private long firstTimeOfClickBackKey;

	private Fragment mMainPage;
	private Fragment mLeftPage;
	private Fragment mRightPage;

	/** 主页默认展示页 */
	public static final int INIT_PAGE = 0;

	/** 自定义内容展示页 */
	public CustomListFragment mListPage;
	public JobGuideFragment mJobGuidePage;
	public RecommendJobListFragment mRecommendJobPage;
	/** 主页切换界面的辅助类 */
	public SlideableFrame.SlideMaskFrameObserver mObserver = new SlideableFrame.SlideMaskFrameObserver() {
		@Override
		public Fragment getLeftPage() {
			return mLeftPage;
		}
		@Override
		public Fragment getRightPage() {
			return mRightPage;
		}
		@Override
		public Fragment getMainPage() {
			return mMainPage;
		}
	};
	
	public void switchPage(Fragment content){
		// Passing the current fragment does nothing, so the frame is not redrawn.
		if(mMainPage != content){
			mMainPage = content;
			mSlideableFrame.notifyDatasetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		setContentView(R.layout.screen_main);
		// Fragments are built before the frame gets the observer, so its getters already return
		// them.
		initFragment();
		mSlideableFrame = (SlideableFrame) findViewById(R.id.slideable_frame);
		mSlideableFrame.setObserver(mObserver);
		
		// The toast is built once and reused on each first back press.
		mExitToast = Toast.makeText(this, R.string.hint_exit, Toast.LENGTH_SHORT);
		initData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		//捕获跳转请求
		setIntent(intent);
		// setIntent makes initData read the new intent rather than the one that created the
		// activity.
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}



	private void initFragment(){
		mListPage = new CustomListFragment();
		mJobGuidePage = new JobGuideFragment();
		mRecommendJobPage = new RecommendJobListFragment();
		mMainPage = mRecommendJobPage;
		mRightPage = new RightMenuFragment();
	}

	private void initData(){
		//获取跳转的Intent
		final Intent i = getIntent();

		if(i != null){
			// page_ids wins: when present, the message centre opens and any class extra is
			// ignored.
			if(i.getIntArrayExtra("page_ids") != null || i.getSerializableExtra("class") != null){
				Runnable task;
				if(i.getIntArrayExtra("page_ids") == null){
					//普通Intent跳转
					task = new Runnable() {
						@Override
						public void run() {
							Utils.startActivity(MainScreen.this, (Class)i.getSerializableExtra("class"), i.getExtras());
						}
					};
				}else{
					task = new Runnable() {
						@Override
						public void run() {
							Utils.startActivity(MainScreen.this, MsgCentreScreen.class);
						}
					};
				}
				runOnUiThread(task);
			}
		}
	}



	/**
	 * 为回退键增加对会退键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnExit = true;
		// Returning true for back consumes the key, so the activity closes only through onExit.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onExit();
		}else{
			isOnExit = super.onKeyDown(keyCode, event);
		}
		return isOnExit;
	}

	private void onExit() {
		long currentTime = System.currentTimeMillis();
		// Example: presses at 10000 and 11500 ms are 1500 apart, so the app exits; the very first
		// press is measured from 0, far above 2000, and only shows the toast.
		if(currentTime - firstTimeOfClickBackKey <= 2000){
			//点击两次表示退出
			//退出数据库
			SQLiteHelper.getInstance(this).close();
			finish();
		}else{
			firstTimeOfClickBackKey = currentTime;
			mExitToast.show();
		}
	}
}
