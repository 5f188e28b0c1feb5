/*
 * Android screen that lists job guide articles under category tabs, with pull-to-refresh and a
 * link to a detail screen. setupView reads the three URLs from the intent, then builds the tabs
 * from the static category cache or requests them from the server. Once tabs exist, the list for
 * the selected category is requested, and handleResult appends each response to the shared list.
 * The static fields keep data, tab index and refresh time across instances until cleanStatic
 * resets them. A handler ticks every second while resumed to update the "minutes ago" notice.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.SimpleElementAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.JobGuideCategoryPacket;
import com.valmefen.jobexpress.data.JobGuideListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.JobGuideCategoryInfo;
import com.valmefen.jobexpress.data.response.JobGuideListInfo;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.object.JobGuideListElement;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.widget.PagerHeader;
import com.valmefen.jobexpress.widget.PullDownView;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 求职指导页面
 */
public class JobGuideScreen extends BaseAct implements PagerHeader.OnTabChangedListener,
		AdapterView.OnItemClickListener, PullDownView.OnLoadListener {
	
	/**
	 * Intent extra keys; setupView reads the category, list and detail URLs under them.
	 */
	public static final String CATEGORY_URL = "CATEGORY";
	public static final String LIST_URL = "LIST";
	public static final String DETAIL_URL ="DETAIL";

	/**
	 * Static, so a new instance reuses the articles already loaded; the adapter is built on this
	 * same list object.
	 */
	public static List<JobGuideListElement> mJobGuideData;// 求职指导数据
	private static List<SimpleListElement> mCategoryData;// 分类数据
	public static AbsListPacket mLastPacket;// 保存最后一个请求数据

	private PagerHeader mPagerHeader;

	private SimpleElementAdapter mJobGuideAdapter;

	private PullDownView mPullDownView;
	private ListView mListView;

	/**
	 * Drives both the one-hour freshness check in requestData and the minutes-ago label; 0 means
	 * no list has loaded yet.
	 */
	private static long mLastRefreshTime;// 最后一次刷新时间
	private static int mLastCategoryIndex = 0;// 最后一次index

	/**
	 * Sent as the page in every list packet and handed to the detail screen as max_page.
	 */
	public static int mPageIndex = 1;
	/**
	 * True while the category request is outstanding; hideLoader does nothing while it is set.
	 */
	private boolean mInitLock = false;

	/**
	 * Positive only when a LOAD_TOP pull is waiting for a server reply to finish it; load sets -1
	 * for other modes, which the handler finishes instead.
	 */
	private int mPullDownMode;

	private Handler mLocalHandler = new LocalHandler(this);

	/**
	 * 清除静态缓存内容
	 */
	public static void cleanStatic() {
		mJobGuideData = null;
		mCategoryData = null;
		mLastPacket = null;
		mLastCategoryIndex = 0;
		mLastRefreshTime = 0;
		mPageIndex = 1;
	}

	private int mCategoryIndex = 0;
	private String categoryUrl;
	private String listUrl;
	private String detailUrl;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only created once; later instances keep the cached list and its contents.
		if (mJobGuideData == null) {
			mJobGuideData = new ArrayList<JobGuideListElement>();
		}
		setContentView(R.layout.layout_job_guide);
	}

	@Override
	protected void setupView() {
		initTitle(getIntent().getStringExtra("title"));
		categoryUrl = getIntent().getStringExtra(CATEGORY_URL);
		listUrl = getIntent().getStringExtra(LIST_URL);
		detailUrl = getIntent().getStringExtra(DETAIL_URL);
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(-1, null, false);
		initData();
		// Restores the tab that was selected last, even across instances.
		mCategoryIndex = mLastCategoryIndex;
		setProgressShowMode(2);// 请求网络
		requsetCategory();
	}

	/**
	 * 显示加载等待页面
	 */
	public void showLoader() {
		mBody.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载等待页面
	 */
	public void hideLoader() {
		// The body stays hidden until at least one tab exists and category loading has finished.
		if (mPagerHeader.getChildCount() <= 0 || mInitLock)
			return;
		mBody.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		setProgressShowMode(0);
	}

	@Override
	protected void getExtreBar(LayoutInflater layoutInflater,
			ViewGroup extreBar) {
		layoutInflater.inflate(R.layout.ui_switch_bar, extreBar);// 加载头部view
		mExtreBar.setVisibility(View.VISIBLE);
		mPagerHeader = (PagerHeader) extreBar.findViewById(R.id.pager_header);
		mPagerHeader.setOnTabChangedListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mPullDownView = (PullDownView) findViewById(R.id.pd_view);
		mListView = (ListView) findViewById(R.id.list_view);

		mJobGuideAdapter = new SimpleElementAdapter(this, mJobGuideData);
		mListView.setAdapter(mJobGuideAdapter);

		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
	}

	private void requsetCategory() {
		// With cached categories, tabs are rebuilt locally and the list request passes checkCache
		// false, so it may be skipped if fresh.
		if (mCategoryData != null && mCategoryData.size() > 0) {
			for (SimpleListElement info : mCategoryData) {// 添加tab
				View tab = mPagerHeader.addTab(info.getTitle());
				tab.setTag(info.getId());
			}
			mPagerHeader.setSelectTab(mLastCategoryIndex);
			mInitLock = false;
			requestDataWithCategory(mLastCategoryIndex, true, false);// 请求下面列表
		} else {
			JobGuideCategoryPacket pg=new JobGuideCategoryPacket(categoryUrl);
			doRequest(pg);// 请求tab数据
			mInitLock = true;
		}
	}

	/**
	 * 请求job guide数据
	 * 
	 * @param categoryId
	 *            分类id
	 * @param forceFlag
	 *            是否显示等待框
	 * @param checkCache
	 *            为true时强制刷新，为false时先检查缓存是否过期
	 */
	private void requestData(final int categoryId, boolean forceFlag,
			final boolean checkCache) {
		// When checkCache is false, a refresh under one hour old counts as fresh; e.g. last
		// refresh 30 minutes ago gives 1,800,000 < 3,600,000 ms, so notRefresh is true.
		boolean notRefresh = false;
		if (!checkCache) {// 检查是否需要刷新
			long now = System.currentTimeMillis();
			if (now - mLastRefreshTime < 1000 * 60 * 60) {
				notRefresh = true;
			} else {
				notRefresh = false;
			}
		}
		BasePacket packet = new JobGuideListPack(listUrl, categoryId, mPageIndex);
		boolean doRequest = true;
		// 需要刷新或数据为空时请求
		if (!notRefresh || mJobGuideData.size() <= 0) {
			if (packet instanceof AbsListPacket) {
				// Kept so the detail screen can repeat this request.
				mLastPacket = (AbsListPacket) packet;
			}
			if (doRequest) {
				doRequest(packet);
			}
		}
	}

	private void requestDataWithCategory(int index, boolean forceFlag) {
		requestDataWithCategory(index, forceFlag, true);
	}

	private void requestDataWithCategory(int index, boolean forceFlag,
			boolean checkCache) {
		View view = mPagerHeader.getTab(index);
		// Each tab's tag holds its category id, set when the tab was added; index must point at an
		// existing tab.
		int categoryId = (Integer) view.getTag();
		requestData(categoryId, forceFlag, checkCache);
	}

	private void requestData(int catgoryId, boolean forceFlag) {
		requestData(catgoryId, forceFlag, true);
	}

	@Override
	protected void handleResult(long command_id, Bundle paras,
			HandledResult result) {
		if (command_id == PacketId.ID_JOB_GUIDE_CATEGORY) {// 分类
			JobGuideCategoryInfo categoryInfo = (JobGuideCategoryInfo) result.obj;
			// Caches categories statically so a later instance skips this request.
			mCategoryData = categoryInfo.mData;
			for (SimpleListElement info : categoryInfo.mData) {
				View tab = mPagerHeader.addTab(info.getTitle());// 添加tab
				tab.setTag(info.getId());
			}
			mPagerHeader.setSelectTab(0);// 默认选择第一个
			// Loads the list for the remembered tab, still honouring the one-hour freshness check.
			requestDataWithCategory(mLastCategoryIndex, true, false);
		} else if (command_id == PacketId.ID_JOB_GUIDE_LIST) {
			JobGuideListInfo jobGuideListInfo = (JobGuideListInfo) result.obj;
			// Appends rather than replaces; callers that want a fresh list clear it before
			// requesting.
			mJobGuideData.addAll(jobGuideListInfo.mData);
			if (mListView.getAdapter() != mJobGuideAdapter) {
				mListView.setAdapter(mJobGuideAdapter);
			}
			mJobGuideAdapter.notifyDataSetChanged();
			mLastRefreshTime = System.currentTimeMillis();
			// A successful load makes the current tab the one restored next time.
			mLastCategoryIndex = mCategoryIndex;
			mInitLock = false;
		}
		// Finishes the LOAD_TOP pull after its reply; other modes were already finished by the
		// handler.
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	protected void handleNotOkay(long command_id, Bundle paras, int net_code,
			String msg) {
		// Clears the lock so hideLoader can reveal the body after a failed request.
		mInitLock = false;
		hideLoader();
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	protected void showErrorMsg(long uuid, Bundle bundle, int cause,
			String message) {
		super.showErrorMsg(uuid, bundle, cause, message);
		// 网络出错时不走 handleNotOkay，在这里收起下拉
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	public void onTabChanged(View view, int index) {
		mCategoryIndex = index;
		mLastCategoryIndex = mCategoryIndex;
		mListView.setAdapter(mJobGuideAdapter);
		// Clears old items before the request, because handleResult appends.
		mJobGuideData.clear();
		mJobGuideAdapter.notifyDataSetChanged();
		mPullDownView.setEnablePullDown(false);// 禁止下拉
		int id=(Integer) view.getTag();
		// The two-argument overload passes checkCache true, so switching tabs always requests.
		requestData(id, true);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, JobGuideDetailScreen.class);
		it.putExtra("id", mJobGuideData.get(position).getId());// 求职指导id
		Entry[] entry=Entry.getEntries(mJobGuideData, MainConst.Type.JOB_GUIDE);
		it.putExtra("entry", entry);// 传递数据
		it.putExtra("pos", position);// 当前位置
		it.putExtra("request", mLastPacket);
		it.putExtra("max_page", mPageIndex);
		it.putExtra("detailUrl", detailUrl);
		// The category index doubles as the request code.
		startActivityForResult(it, mCategoryIndex);// 进入详情页面
	}

	public void load(int mode) {
		// A top pull clears the list and forces a new request; completion waits for the reply.
		if (mode == PullDownView.LOAD_TOP) {
			mJobGuideData.clear();
			mJobGuideAdapter.notifyDataSetChanged();
			requestDataWithCategory(mCategoryIndex, false);
			mPullDownMode = mode;
		} else {
			// Other modes are finished through the handler, whose message what is the mode itself.
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}
	}

	public void onResume() {
		super.onResume();
		// Redraws after onActivityResult may have changed read states.
		mJobGuideAdapter.notifyDataSetChanged();
		// Removing first keeps a single one-second ticker chain running.
		mLocalHandler.removeMessages(250);
		mLocalHandler.sendEmptyMessage(250);
	}

	public void onPause() {
		super.onPause();
		// Stops the ticker while the screen is not visible.
		mLocalHandler.removeMessages(250);
	}

	public void onActivityResult(int request, int result, Intent intent) {
		// Result 200 carries the positions opened in the detail screen; each must be a valid index
		// into the list.
		if (result == 200) {
			if (StaticCache.POS_READED == null
					|| StaticCache.POS_READED.size() == 0) {
				StaticCache.POS_READED = null;
				return;
			}
			for (Integer pos : StaticCache.POS_READED) {// 设置已读状态
				mJobGuideData.get(pos).setState(1);
			}
			// Cleared after use so the same positions are not applied twice.
			StaticCache.POS_READED = null;
		}
	}

	/**
	 * Static handler holding a weak reference, so queued messages do not keep a closed screen
	 * alive.
	 */
	static class LocalHandler extends Handler {
		WeakReference<JobGuideScreen> mContext;

		public LocalHandler(JobGuideScreen context) {
			mContext = new WeakReference<JobGuideScreen>(context);
		}

		public void handleMessage(Message msg) {
			if (mContext.get() == null)
				return;
			JobGuideScreen context = mContext.get();
			if (msg.what == 250) {
				if (context.mPullDownView != null) {
					long deTime = 0;
					if (mLastRefreshTime == 0) {
						deTime = 0;
					} else {
						// Whole minutes since the last refresh; e.g. 150 seconds gives 150000 /
						// 60000 = 2.
						deTime = (System.currentTimeMillis() - mLastRefreshTime) / (1000 * 60);
					}

					// Under one minute, and before any refresh, still shows the one-minute text.
					if (deTime == 0) {
						context.mPullDownView.setNoticeIndexTop("1分钟前更新...");
					} else {
						context.mPullDownView.setNoticeIndexTop(deTime
								+ "分钟前更新...");
					}
				}
				context.mLocalHandler.removeMessages(250);
				// Reschedules itself every second until onPause removes message 250.
				context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
			} else {
				if (context.mPullDownView != null) {
					// Any other what is a pull mode sent by load.
					context.mPullDownView.complete(msg.what);
				}
			}
		}
	}
}
