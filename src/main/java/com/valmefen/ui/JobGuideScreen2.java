/*
 * Shows job-guide articles as a tabbed, paged list: the activity loads a list of categories, and
 * each category gets its own tab whose fragment loads that category's articles one page at a time.
 * Categories come from the application-wide cache under "jobGuideCategoryData" if present;
 * otherwise they are requested, and the result both fills the cache and triggers building the
 * pager. Each fragment keeps its loaded list info and current page number in the same cache under
 * "guide_<id>" and "guide_<id>_pageIndex", so a recreated fragment restores them instead of
 * reloading. Pull-down and pull-up gestures on the fragment's PullDownView reset or extend the
 * list, and a handler refreshes a minutes-since-update notice every second while the fragment is
 * resumed.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.SimpleElementAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseStub;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.JobGuideCategoryPacket;
import com.valmefen.jobexpress.data.JobGuideListPack;
import com.valmefen.jobexpress.data.response.JobGuideCategoryInfo;
import com.valmefen.jobexpress.data.response.JobGuideListInfo;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.object.JobGuideListElement;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the category tabs; the pager can only be built after mCategoryData is filled, so initView
 * is called from the cache path or from the category result, never directly from onCreate.
 */
public class JobGuideScreen2 extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private RelativeLayout btnLeft;
	private ImageView imgLeft;
	private TextView tvLeft;
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	/**
	 * Intent extra keys carrying the request URLs; LIST and DETAIL are forwarded unchanged into
	 * each fragment's arguments, CATEGORY is used only for the category request.
	 */
	public static final String LIST_URL = "LIST";
	public static final String CATEGORY_URL = "CATEGORY";
	public static final String DETAIL_URL = "DETAIL";
	protected static final String TAG = JobGuideScreen2.class.getSimpleName();

	/**
	 * Built in onCreate with the shared result listener; its onNotOkay handles non-OK category
	 * responses, and it is handed each packet sent through doRequest.
	 */
	private InvalidAccessTokenHandler mInvalidHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jobguide_stub);
		// initTitle must run before initLeftBtn here, because both assign tvLeft and the later
		// call leaves it holding the left button's text view.
		initTitle(getIntent().getStringExtra("title"));
		initLeftBtn(R.drawable.img_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);

		mInvalidHandler = new InvalidAccessTokenHandler(JobGuideScreen2.this,
				getOperationListener());

		requsetCategory();

	}

	private FragmentPagerAdapter adapter;

	/**
	 * Tab chosen last through onPageSelected; initView reopens the pager on it, and it starts at
	 * 0.
	 */
	private int mLastCategoryIndex;

	/**
	 * Wires adapter, pager and indicator; the adapter reads mCategoryData on every call, so the
	 * list must be filled first.
	 */
	void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);

		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(viewPager);
		indicator.setBackgroundResource(R.drawable.bg_topbar);
		indicator.setVisibility(View.VISIBLE);
		indicator.setOnPageChangeListener(this);

		viewPager.setCurrentItem(mLastCategoryIndex);
		Log.i(TAG, "lastCategoryIndex::" + mLastCategoryIndex);
	}

	/**
	 * Builds one JobGuideFragment per category; count and titles follow mCategoryData directly.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			JobGuideFragment frag = new JobGuideFragment();
			Bundle args = new Bundle();
			// Passes the category's id, not the tab position, so the fragment's cache keys and
			// list requests are per category id.
			args.putInt("categoryIndex", mCategoryData.get(position).getId());
			args.putString(LIST_URL, getIntent().getStringExtra(LIST_URL));
			args.putString(DETAIL_URL, getIntent().getStringExtra(DETAIL_URL));
			frag.setArguments(args);
			return frag;
		}

		@Override
		public int getCount() {
			return mCategoryData.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategoryData.get(position).getTitle();
		}
	}

	/**
	 * The label text is looked up as a string resource with the same entry name as the drawable,
	 * so passing img_back needs a string resource named img_back; a resId of 0 or less leaves
	 * image and label unchanged.
	 */
	protected void initLeftBtn(int resId, View.OnClickListener listener,
			boolean vis) {
		View navView = findViewById(R.id.navbar);
		imgLeft = (ImageView) navView.findViewById(R.id.btn_left_img);
		tvLeft = (TextView) navView.findViewById(R.id.btn_left_txt);
		btnLeft = (RelativeLayout) navView.findViewById(R.id.btn_left);
		if (resId > 0) {
			imgLeft.setImageResource(resId);
			imgLeft.setVisibility(View.VISIBLE);
			tvLeft.setText(getResources().getIdentifier(getResources().getResourceEntryName(resId), "string", getPackageName()));
			tvLeft.setVisibility(View.VISIBLE);
		}
		btnLeft.setOnClickListener(listener);
		if (vis) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.INVISIBLE);
		}
	}

	void initTitle(String title) {
		View nav = findViewById(R.id.navbar);
		tvLeft = (TextView) nav.findViewById(R.id.tv_title);
		tvLeft.setText(title);
	}

	/**
	 * Takes the cached categories when available, building the pager at once; otherwise builds the
	 * pager later in the listener's onResult.
	 */
	private void requsetCategory() {
		if (MyApplication.getApplication().getCache("jobGuideCategoryData") != null) {
			mCategoryData.clear();
			mCategoryData.addAll((List<SimpleListElement>) (MyApplication.getApplication()
					.getCache("jobGuideCategoryData")));
			initView();
		} else {
			JobGuideCategoryPacket packet = new JobGuideCategoryPacket(getIntent().getStringExtra(CATEGORY_URL));
			doRequest(packet);
		}
	}

	/**
	 * Does nothing once the activity is finishing, so no request starts after finish().
	 */
	public void doRequest(BasePacket packet) {
		if (!isFinishing()) {
			OperationDispatcher.getInstance().request(packet,
					getOperationListener());
			mInvalidHandler.setCachePacket(packet);
		}
	}

	/**
	 * Created once and reused, so mInvalidHandler and every dispatched request share the same
	 * listener instance.
	 */
	private OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {
				@Override
				public void onStateChanged(long what, Bundle extras, int state,
						Object obj) {
				}

				@Override
				public void onResult(long what, Bundle extras,
						HandledResult result) {
					// Treats every result as category data, as the activity's doRequest is only
					// called from requsetCategory; the list replaces mCategoryData and is cached
					// before the pager is built from it.
					JobGuideCategoryInfo categoryInfo = (JobGuideCategoryInfo) result.obj;
					mCategoryData = categoryInfo.mData;
					MyApplication.getApplication().setCache("jobGuideCategoryData",
							mCategoryData);
					initView();
				}

				@Override
				public void onError(long what, Bundle extras, IOException e) {
				}

				@Override
				public void onError(long what, Bundle extras, Exception code) {
				}

				@Override
				public void onNotOkay(long what, Bundle extras, int code,
						String data) {
					mInvalidHandler.onNotOkay(what, extras, code, data);
				}

			};
		}
		return mResultListener;
	}

	private OperationListener mResultListener;
	/**
	 * Filled from cache by copying, or replaced by the result list from onResult.
	 */
	private List<SimpleListElement> mCategoryData = new ArrayList<SimpleListElement>();

	/**
	 * One tab's paged article list. Items live in mJobGuideData, while jobGuideListInfo is the
	 * cached object whose mData grows alongside it; both must receive the same additions so cache
	 * and screen stay in step.
	 */
	public static class JobGuideFragment extends BaseStub implements
			AdapterView.OnItemClickListener, PullDownView.OnLoadListener {

		/**
		 * Last list packet sent, forwarded to the detail screen with each item click.
		 */
		private AbsListPacket mLastPacket;
		private View mRoot;

		private SimpleElementAdapter mJobGuideAdapter;
		private ListView mListView;
		public List<JobGuideListElement> mJobGuideData;
		private JobGuideListInfo jobGuideListInfo;

		/**
		 * Gesture whose load is in flight; handleResult and handleNotOkay complete the pull view
		 * only when it is greater than 0.
		 */
		private int mPullDownMode;
		private PullDownView mPullDownView;
		private String mDetailUrl;
		private String mListURL;
		/**
		 * One-based page number; stays in step with the "_pageIndex" cache entry on every change.
		 */
		private int mPageIndex = 1;
		private int mCategoryIndex;
		/**
		 * Time of the last successful result in milliseconds; 0 means nothing has loaded yet.
		 */
		private long mLastRefreshTime;
		private Handler mLocalHandler = new LocalHandler(this, mLastRefreshTime);

		/**
		 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive;
		 * message 250 drives the update notice, and any other what value is passed to
		 * PullDownView.complete as a load mode.
		 */
		static class LocalHandler extends Handler {
			WeakReference<JobGuideFragment> mContext;
			long mLastRefreshTime;

			public LocalHandler(JobGuideFragment context,
					long mLastRefreshTimel) {
				super();
				mContext = new WeakReference<JobGuideFragment>(context);
				mLastRefreshTime = mLastRefreshTimel;
			}

			@Override
			public void handleMessage(Message msg) {
				// Reads mLastRefreshTime from the fragment, not its own copy, so the notice
				// follows each new load.
				if (mContext.get() != null) {
					JobGuideFragment context = mContext.get();
					if (msg.what == 250) {
						if (context.mPullDownView != null) {

							long past;
							if (context.mLastRefreshTime == 0) {
								past = 0;
							} else {
								// Elapsed whole minutes, e.g. a load 150000 ms ago gives
								// 150000/1000/60 = 2; 0, from no load yet or under a minute, still
								// shows the 1-minute text.
								past = (System.currentTimeMillis() - context.mLastRefreshTime) / 1000 / 60;
							}
							if (past == 0) {
								context.mPullDownView
										.setNoticeIndexTop("1分钟前更新...");
							} else {
								context.mPullDownView
										.setNoticeIndexTop(past + "分钟前更新...");
							}
						}
						// Removing first keeps a single pending 250 message, so the notice repeats
						// once a second until onPause removes it.
						context.mLocalHandler.removeMessages(250);
						context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
					} else {
						if (context.mPullDownView != null) {
							context.mPullDownView.complete(msg.what);
						}
					}
				}
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mCategoryIndex = getArguments().getInt("categoryIndex");
			mListURL = getArguments().getString(LIST_URL);
			mDetailUrl = getArguments().getString(DETAIL_URL);
			// A cache hit restores both the list info and its page number; the Integer unboxing
			// needs the "_pageIndex" entry, which handleResult always stores together with the
			// list.
			Object obj = MyApplication.getApplication().getCache(
					"guide_" + mCategoryIndex);
			if (obj != null) {
				jobGuideListInfo = (JobGuideListInfo) obj;
				// own copy, so loading more pages does not add items twice to a shared list
				if (jobGuideListInfo.mData != null) {
					mJobGuideData = new ArrayList<JobGuideListElement>(jobGuideListInfo.mData);
				}

				mPageIndex = (Integer) MyApplication
						.getApplication()
						.getCache(
								"guide_" + mCategoryIndex
										+ "_pageIndex");
			}
			if (mJobGuideData == null) {
				mJobGuideData = new ArrayList<JobGuideListElement>();
			}
		}

		@Override
		protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
			mRoot = inflater.inflate(R.layout.layout_job_guide, parent);
		}

		@Override
		public void onResume() {
			super.onResume();
			mLocalHandler.removeMessages(250);
			mLocalHandler.sendEmptyMessage(250);

		}

		@Override
		public void onPause() {
			super.onPause();
			mLocalHandler.removeMessages(250);

		}

		@Override
		protected void initSetup() {
			mPullDownView = (PullDownView) mRoot.findViewById(R.id.pd_view);
			mPullDownView.setOnLoadListener(this);
			mListView = (ListView) mRoot.findViewById(R.id.list_view);

			mJobGuideAdapter = new SimpleElementAdapter(getActivity(),
					mJobGuideData);
			mListView.setAdapter(mJobGuideAdapter);
			mListView.setOnItemClickListener(this);

			// Nothing restored means a first load: progress is shown and a non-forced request is
			// made, which still proceeds because the list is empty.
			if (mJobGuideData.size() == 0) {
				setProgressShowMode(0);
				requestDataWithCategory(mCategoryIndex, true, false);
			} else {
				updateBottomTip();
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it = new Intent(getActivity(), JobGuideDetailScreen.class);
			// The detail screen gets entries for every loaded item plus the position, last packet
			// and current page, so it can move through the list and request further pages itself.
			it.putExtra("id", mJobGuideData.get(position).getId());

			Entry[] entry = Entry.getEntries(mJobGuideData,
					MainConst.Type.JOB_GUIDE);
			it.putExtra("entry", entry);
			it.putExtra("pos", position);
			it.putExtra("request", mLastPacket);
			it.putExtra("max_page", mPageIndex);
			it.putExtra("detailUrl", mDetailUrl);
			// The category id doubles as the request code.
			this.startActivityForResult(it, mCategoryIndex);
		}

		@Override
		public void load(int mode) {
			if (mode == PullDownView.LOAD_TOP) {
				// Refresh starts over: page 1 is cached, the visible list and the cached info's
				// items are cleared, and jobGuideListInfo is dropped so handleResult takes the
				// next result as the new list info.
				mPageIndex = 1;

				MyApplication
						.getApplication()
						.setCache("guide_" + mCategoryIndex
								+ "_pageIndex",
								mPageIndex);
				mJobGuideData.clear();
				mJobGuideAdapter.notifyDataSetChanged();
				if (jobGuideListInfo != null) {
					jobGuideListInfo.mMaxPage = 0;
					jobGuideListInfo.mTotals = 0;
					jobGuideListInfo.mData.clear();
				}
				jobGuideListInfo = null;
				mPullDownMode = mode;
				// Two-argument overload forces the request, so the one-hour throttle in
				// requestData does not apply.
				requestDataWithCategory(mCategoryIndex, false);
			} else if (mode == PullDownView.LOAD_BOTTOM) {
				// More pages exist only while the page number is below getMaxPage; without loaded
				// info, a pull-up cannot page.
				if (jobGuideListInfo != null && mPageIndex < jobGuideListInfo.getMaxPage()) {
					mPageIndex++;
					MyApplication
							.getApplication()
							.setCache(
									"guide_" + mCategoryIndex
											+ "_pageIndex",
									mPageIndex);
					requestDataWithCategory(mCategoryIndex, false);
					mPullDownMode = mode;
				} else {
					mPullDownMode = -1;
					// No request will answer this pull, so the handler completes the pull view for
					// the mode.
					mLocalHandler.sendEmptyMessage(mode);
					Toast.makeText(getActivity(), R.string.toast_no_next,
							Toast.LENGTH_SHORT).show();
				}

				mPullDownMode = mode;
			} else {
				// Unknown modes are completed at once through the handler.
				mLocalHandler.sendEmptyMessage(mode);
				mPullDownMode = -1;
			}
		}

		private void requestDataWithCategory(int categoryIndex, boolean dialog) {
			requestDataWithCategory(categoryIndex, dialog, true);
		}

		/**
		 * Parameter order is (dialog, force); the two-argument form always forces.
		 */
		private void requestDataWithCategory(int categoryIndex, boolean dialog,
				boolean force) {

			requestData(categoryIndex, dialog, force);
		}

		private void requestData(int categoryIndex, boolean dialog, boolean force) {
			long now;
			boolean notRefresh = false;
			// Unforced requests are skipped when the last load is under an hour old and items are
			// already shown, e.g. 30 minutes after a load.
			if (!force) {
				now = System.currentTimeMillis();
				if (now - mLastRefreshTime < 60 * 60 * 1000) {
					notRefresh = true;
				} else {
					notRefresh = false;
				}
			}
			if (notRefresh && mJobGuideData.size() > 0) {
				return;
			}

			BasePacket packet = new JobGuideListPack(mListURL, categoryIndex,
					mPageIndex);

			// Keeps the packet for onItemClick when it is a list packet.
			if (packet instanceof AbsListPacket) {
				mLastPacket = (AbsListPacket) packet;
			}
			if (packet != null) {
				doRequest(packet, dialog);
			}
		}

		@Override
		protected void handleResult(long what, Bundle extras,
				HandledResult result) {
			JobGuideListInfo mInfo = null;
			// The first result after a refresh or fresh start becomes the list info; later page
			// results are appended to its items.
			if (jobGuideListInfo == null) {
				jobGuideListInfo=mInfo = (JobGuideListInfo) result.obj;
			} else {
				mInfo = (JobGuideListInfo) result.obj;
				jobGuideListInfo.mData.addAll(mInfo.mData);
			}

			// The visible copy receives the same items, keeping the two lists equal.
			mJobGuideData.addAll(mInfo.mData);
			if (mListView.getAdapter() != mJobGuideAdapter) {
				mListView.setAdapter(mJobGuideAdapter);
			}

			mJobGuideAdapter.notifyDataSetChanged();
			// Restarts the minutes-ago notice from now, and starts the one-hour throttle window.
			mLastRefreshTime = System.currentTimeMillis();

			MyApplication.getApplication()
					.setCache("guide_" + mCategoryIndex, jobGuideListInfo);
			MyApplication
					.getApplication()
					.setCache("guide_" + mCategoryIndex + "_pageIndex",
							mPageIndex);

			updateBottomTip();
			// Completes only gesture-started loads; initSetup's first load leaves mPullDownMode at
			// 0.
			if (mPullDownMode > 0) {
				mPullDownView.complete(mPullDownMode);
			}
		}

		@Override
		protected void handleNotOkay(long what, Bundle extras, int code,
				String data) {
			// 下一页没取到：退回页码，已有的列表照旧显示
			if (mPullDownMode == PullDownView.LOAD_BOTTOM) {
				mPageIndex--;
				MyApplication.getApplication().setCache(
						"guide_" + mCategoryIndex + "_pageIndex", mPageIndex);
			}
			if (mPullDownMode > 0) {
				mPullDownView.complete(mPullDownMode);
			}
			// A failed refresh has already cleared the list, so the empty page shows then too.
			if (mJobGuideData.isEmpty()) {
				showEmptyPage();
			}
		}

		/**
		 * Pages hold 15 items; e.g. page 2 of 5 with 70 in total gives max_count 45 and the tip
		 * 31~45 of 70, with max_count capped at the total, as page 4 gives 61~70.
		 */
		private void updateBottomTip() {
			if(jobGuideListInfo==null){
				return;
			}
			String str_bottom = "";
			if (mPageIndex == jobGuideListInfo.getMaxPage()) {

				str_bottom = "当前为最后一页(共" + jobGuideListInfo.getTotals() + "条)";
			} else {
				int max_count = (mPageIndex + 1) * 15;
				if (max_count > jobGuideListInfo.getTotals()) {
					max_count = jobGuideListInfo.getTotals();
				}
				str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count
						+ "(共" + jobGuideListInfo.getTotals() + "条)";
			}
			mPullDownView.setNoticeIndexBottom(str_bottom);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Remembered so initView reopens this tab.
		mLastCategoryIndex = arg0;
	}
}
