/*
 * Shows a paged list of recommended or searched jobs, with three filter buttons (time, nature,
 * scale) and pull-to-refresh and pull-for-more loading. The request URL sets the origin and job
 * type. Their names together form the prefix for every application-cache key, so filters, page
 * index, list, refresh time and response info come back when the screen is reopened. Requests are
 * built in requestData, and results are appended in handleResult, which also writes the cache. A
 * weak-referenced handler ticks the "updated N minutes ago" label each second while the screen is
 * resumed and closes pull gestures that load nothing.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.JobSearchPacket;
import com.valmefen.jobexpress.data.RecommendedJobListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.JobIntentSettingScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendJobListScreen extends BaseAct implements
		AdapterView.OnItemClickListener, PullDownView.OnLoadListener, View.OnClickListener {

	private static final String TAG = RecommendJobListScreen.class
			.getSimpleName();

	/**
	 * The last packet sent, handed to the detail screen so it can repeat the same query.
	 */
	public static AbsListPacket mLastPacket;
	/**
	 * Shared list behind the adapter; pages are appended to it, and it is cleared before any
	 * reload starts from page 1.
	 */
	public static List<ComplexListElement> mDataComplex;
	public static BaseListInfo mInfo;
	private static String[] mCacheSiftTitle;
	private static String[] mCacheSiftTag;
	private PullDownView mPullDownView;
	/**
	 * Mode of the pull gesture waiting on a response, or -1 when none is pending; positive values
	 * get completed when the response or error arrives.
	 */
	private int mPullDownMode = -1;
	private ListView mListView;
	private Map<String, ConfigSift.ConfigSiftItem> mSiftJob;

	private Button btnNature; // 性质
	private Button btnScale; // 规模
	private Button btnTime; // 时间
	public static final int INTENTION_CHECKED_CODE = 1013;
	private long mLastRefreshStamp;
	private boolean isNeedRefresh = false;
	private JobElementAdapter mAdapterJob;
	/**
	 * One-based page number sent with each request and used by updateBottomTip.
	 */
	public int mPageIndex = 1;
	public static final String key_url = "url";
	public static final int REQ_SCALE = 101;
	public static final int REQ_TIME = 102;
	public static final int REQ_NATURE = 103;
	public static final int REQ_SEARCH = 104;

	private String reqUrl;
	private BaseCons.Origin origin;
	private LocalHandler mLocalHandler = new LocalHandler(this);
	private String jobType;
	private boolean isSearch; // 是否搜索
	JobSearchPacket packet;

	/**
	 * Takes everything after the last "list/type/" in the URL (10 characters long) as jobType, so
	 * ".../list/type/2" gives "2". URLs without that segment are treated as MESSAGE origin.
	 */
	public void getOrigin() {
		reqUrl = getIntent().getStringExtra(key_url);

		if (reqUrl.contains("list/type/")) {
			int start = reqUrl.lastIndexOf("list/type/") + 10;
			jobType = reqUrl.substring(start);
			if ("1".equals(jobType)) {
				this.origin = BaseCons.Origin.CHNACE;
			} else if ("2".equals(jobType)) {
				this.origin = BaseCons.Origin.CHNACE;
			} else if ("3".equals(jobType)) {
				this.origin = BaseCons.Origin.CHNACE;
			}
		} else {
			this.origin = BaseCons.Origin.MESSAGE;
		}
	}

	/**
	 * Drops the shared state left by a previous instance; onCreate calls this first, so the list
	 * and filter arrays are always rebuilt.
	 */
	public static void cleanStatic() {
		mLastPacket = null;
		mDataComplex = null;
		mCacheSiftTitle = null;
		mCacheSiftTag = null;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cleanStatic();
		if (mDataComplex == null) {
			mDataComplex = new ArrayList<ComplexListElement>();
		}
		getOrigin();

		// initSift needs origin and jobType from getOrigin to build its cache keys, so it must run
		// after it.
		initSift();
		setContentView(R.layout.layout_list);
	}

	/**
	 * Restores filter labels and tags, in the fixed order time, nature, scale at indices 0 to 2.
	 * They come from the cache when a title array is cached, and otherwise from the global
	 * configuration's defaults. Page index, last refresh time and response info are restored only
	 * when cached, or keep their field values otherwise.
	 */
	private void initSift() {
		mSiftJob = MyApplication.getApplication().getGlobeSearch(
				MainConst.Type.JOB);
		if (MyApplication.getApplication()
				.getCache(origin.name() + jobType + "siftTitle") == null) {
			if (mCacheSiftTitle == null) {
				mCacheSiftTitle = new String[] {
						mSiftJob.get("time").getDefaultValue(),
						mSiftJob.get("nature").getDefaultValue(),
						mSiftJob.get("scale").getDefaultValue(), };
			}
			if (mCacheSiftTag == null) {
				mCacheSiftTag = new String[] {
						mSiftJob.get("time").getDefaultKey(),
						mSiftJob.get("nature").getDefaultKey(),
						mSiftJob.get("scale").getDefaultKey(), };
			}
		} else {
			mCacheSiftTag = (String[]) MyApplication.getApplication().getCache(
					origin.name() + jobType + "siftTag");
			mCacheSiftTitle = (String[]) MyApplication.getApplication()
					.getCache(origin.name() + jobType + "siftTitle");
		}
		if (MyApplication.getApplication().getCache(
				origin.name() + jobType + "pageIndex") != null) {
			mPageIndex = (Integer) MyApplication.getApplication().getCache(
					origin.name() + jobType + "pageIndex");
		}

		if (MyApplication.getApplication().getCache(
				origin.name() + jobType + "lastRefreshStamp") != null) {
			mLastRefreshStamp = (Long) MyApplication.getApplication().getCache(
					origin.name() + jobType + "lastRefreshStamp");
		}

		if (MyApplication.getApplication().getCache(
				origin.name() + jobType + "mInfo") != null) {
			mInfo = (BaseListInfo) MyApplication.getApplication().getCache(
					origin.name() + jobType + "mInfo");
		}
	}

	/**
	 * Binds the filter buttons, list and pull view. If the cache holds a non-empty list for this
	 * origin and type, it shows that list with its bottom tip and sends no request. Otherwise it
	 * calls requestData(true, false), which still skips loading when the data is under an hour old
	 * and the list is non-empty.
	 */
	@Override
	protected void setupView() {
		initTitle(getIntent().getStringExtra("title"));
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(
				origin == BaseCons.Origin.CHNACE ? R.drawable.icon_search
						: R.drawable.icon_job_intent,
				mJumpIntentSettingListener, true);

		btnScale = (Button) findViewById(R.id.btn_sift_scale);
		btnScale.setOnClickListener(this);

		btnNature = (Button) findViewById(R.id.btn_sift_nature);
		btnNature.setOnClickListener(this);

		btnTime = (Button) findViewById(R.id.btn_sift_time);
		btnTime.setOnClickListener(this);
		inflateSiftBar();
		mAdapterJob = new JobElementAdapter(this, mDataComplex);
		mListView = (ListView) findViewById(R.id.list_view);
		mPullDownView = (PullDownView) findViewById(R.id.pd_view);
		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
		mListView.setAdapter(mAdapterJob);
		// The empty page is filled only once. For CHNACE its link to intent settings is hidden.
		if (mEmptyPage.getChildCount() == 0) {
			mInflater.inflate(R.layout.layout_empty_page, mEmptyPage);
			TextView tv = (TextView) mEmptyPage.findViewById(R.id.empty_text);
			tv.setText(Html.fromHtml(getString(R.string.no_job_set_intent)));
			ImageView iv = (ImageView) mEmptyPage.findViewById(R.id.empty_img);
			tv.setOnClickListener(mJumpIntentSettingListener);
			iv.setOnClickListener(mJumpIntentSettingListener);

			if (origin == BaseCons.Origin.CHNACE) {
				tv.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
			}
		}

		mEmptyPage.setVisibility(View.GONE);
		if (MyApplication.getApplication().getCache(origin.name() + jobType) != null) {
			mDataComplex.clear();
			List<ComplexListElement> cacheData = (List<ComplexListElement>) MyApplication
					.getApplication().getCache(origin.name() + jobType);
			updateBottomTip();
			if (cacheData.size() > 0) {
				mDataComplex.addAll(cacheData);
				mAdapterJob.notifyDataSetChanged();
				return;
			}
		}
		requestData(true, false);
	}

	/**
	 * Shows the filter bar always for MESSAGE. Otherwise it shows it only when a search packet is
	 * cached, and restores that packet so later requests use the search query.
	 */
	@Override
	protected void getExtreBar(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.ui_sift_bar_recommend_job, container);
		container.setBackgroundResource(R.drawable.campus_filter_bar_bg);
		if (origin == BaseCons.Origin.MESSAGE) {
			mExtreBar.setVisibility(View.VISIBLE);
		} else if (MyApplication.getApplication().getCache(
				origin.name() + jobType + "searchPack") != null) {
			mExtreBar.setVisibility(View.VISIBLE);
			packet = (JobSearchPacket) MyApplication.getApplication().getCache(
					origin.name() + jobType + "searchPack");
		} else {
			mExtreBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Labels and tags come from the cached arrays; inflateSiftButton then hides any filter the
	 * configuration disables.
	 */
	private void inflateSiftBar() {

		btnTime.setText(mCacheSiftTitle[0]);
		btnTime.setTag(mCacheSiftTag[0]);

		btnNature.setText(mCacheSiftTitle[1]);
		btnNature.setTag(mCacheSiftTag[1]);

		btnScale.setText(mCacheSiftTitle[2]);
		btnScale.setTag(mCacheSiftTag[2]);

		inflateSiftButton(btnTime, mSiftJob, "time");
		inflateSiftButton(btnNature, mSiftJob, "nature");
		inflateSiftButton(btnScale, mSiftJob, "scale");
	}

	/**
	 * A disabled filter still gets its configured default as an Integer tag, so requestData keeps
	 * sending that value even though the button is hidden.
	 */
	private void inflateSiftButton(Button btn,
			Map<String, ConfigSift.ConfigSiftItem> data, String key) {
		if (!data.get(key).isUse()) {
			btn.setTag(Integer.valueOf(data.get(key).getDefalut()));
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * softLoading true keeps the current list and skips the freshness check; used for page changes
	 * and filter changes. With softLoading false, fresh non-empty data returns false with no
	 * request sent. For example, a stamp 30 minutes old with 15 items loaded sends nothing.
	 */
	private boolean requestData(boolean showLoading, boolean softLoading) {
		if (!softLoading) {
			long nowStamp = System.currentTimeMillis();
			// cached data younger than one hour is kept
			boolean notRefresh = (nowStamp - mLastRefreshStamp) < 3600000L;
			if (notRefresh) {
				if (mDataComplex.size() > 0) {
					return false;
				}
			}
			mDataComplex.clear();
			mAdapterJob.notifyDataSetChanged();
		}

		// Tags may be Strings (from results) or Integers (defaults and search reset); toString
		// makes both parseable, and a missing tag becomes -1.
		final int natureId = btnNature.getTag() != null ? Integer
				.parseInt(btnNature.getTag().toString()) : -1;
		final int scaleId = btnScale.getTag() != null ? Integer
				.parseInt(btnScale.getTag().toString()) : -1;
		final int timeId = btnTime.getTag() != null ? Integer.parseInt(btnTime
				.getTag().toString()) : -1;

		// CHNACE with a search packet sends a job search; every other case sends the
		// recommended-list request built from the URL.
		if (origin == BaseCons.Origin.CHNACE && packet != null) {
			AbsListPacket pack = getPack(packet, natureId, timeId, scaleId);
			mLastPacket = pack;
			doRequest(pack, showLoading);
		} else {

			RecommendedJobListPack pack = new RecommendedJobListPack(mPageIndex, reqUrl,
					timeId, scaleId, natureId);
			mLastPacket = pack;
			doRequest(pack, showLoading);
		}

		return true;
	}

	/**
	 * Copies the search criteria from the saved packet into a new packet. Only the page and the
	 * three filter ids are replaced, so the saved packet keeps its original values.
	 */
	public AbsListPacket getPack(JobSearchPacket packet, int natureId,
			int timeId, int scaleId) {
		JobSearchPacket newPk = new JobSearchPacket();
		newPk.setPage(mPageIndex);
		newPk.setCategory(packet.getCategory());
		newPk.setType(packet.getType());
		newPk.setCity(packet.getCity());
		newPk.setIndustry(packet.getIndustry());
		newPk.setSkill(packet.getSkill());
		newPk.setTitle(packet.getTitle());
		newPk.setTime(timeId);
		newPk.setNature(natureId);
		newPk.setScale(scaleId);
		return newPk;
	}

	/**
	 * Soft load: used by pulls, filter results and resume refreshes, none of which want the
	 * one-hour skip.
	 */
	private void requestData(boolean showLoading) {
		requestData(showLoading, true);
	}

	/**
	 * Passes the whole list as entries plus the tapped position, last request and max page.
	 * Request code 0 comes back through the resultCode 200 branch of onActivityResult.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Entry[] entry = Entry.getEntries(mDataComplex, MainConst.Type.JOB);
		Intent it = new Intent(RecommendJobListScreen.this, JobDetailScreen.class);
		it.putExtra("id", mDataComplex.get(pos).getId());
		it.putExtra("pos", pos);
		it.putExtra("entry", entry);
		it.putExtra("request", mLastPacket);
		it.putExtra("from", getClass().getSimpleName());
		if (mInfo != null) {
			it.putExtra("max_page", mInfo.getMaxPage());
		}
		startActivityForResult(it, 0);
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.isNeedRefresh = needRefresh;
	}

	/**
	 * A pending refresh, set by the intent-settings link, reloads from an empty list. The 250
	 * message restarts the once-a-second label ticker that onPause stops.
	 */
	public void onResume() {
		super.onResume();
		if (isNeedRefresh) {
			isNeedRefresh = false;
			mDataComplex.clear();
			mEmptyPage.setVisibility(View.GONE);
			requestData(true);
		}
		mAdapterJob.notifyDataSetChanged();
		mLocalHandler.removeMessages(250);
		mLocalHandler.sendEmptyMessage(250);
	}

	public void onPause() {
		super.onPause();
		mLocalHandler.removeMessages(250);
	}

	/**
	 * Assumes 15 items per page. For example, page 2 of 40 items: max_count is 3*15=45, capped to
	 * 40, and the start is 2*15+1=31, giving the range 31~40. On the last page it shows only the
	 * total.
	 */
	private void updateBottomTip() {
		if (mInfo != null) {
			String str_bottom = "";
			if (mPageIndex == mInfo.getMaxPage()) {
				str_bottom = "当前为最后一页(共" + mInfo.getTotals() + "条)";
			} else {
				int max_count = (mPageIndex + 1) * 15;
				if (max_count > mInfo.getTotals()) {
					max_count = mInfo.getTotals();
				}
				str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count
						+ "(共" + mInfo.getTotals() + "条)";
			}

			mPullDownView.setNoticeIndexBottom(str_bottom);
		}

	}

	/**
	 * Both packet ids are handled the same way. The page's items are appended, the response info
	 * and page index are cached, and cacheSiftState saves filters and the list.
	 */
	@SuppressWarnings("unchecked")
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		switch (((int) id)) {
		case PacketId.ID_RECOMMENDED_JOB_LIST:
		case PacketId.ID_JOB_SEARCH:
			mInfo = (BaseListInfo) result.obj;

			MyApplication.getApplication().setCache(
					origin.name() + jobType + "mInfo", mInfo);
			MyApplication.getApplication().setCache(
					origin + jobType + "pageIndex", mPageIndex);

			updateBottomTip();

			mLastRefreshStamp = System.currentTimeMillis();
			cacheSiftState();
			mDataComplex.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
			mAdapterJob.notifyDataSetChanged();

			// Only the first page of a CHNACE list scrolls back to the top.
			if (origin == BaseCons.Origin.CHNACE) {
				if (mPageIndex == 1) {
					mListView.setSelection(0);
				}
			}

			if (mPullDownMode > 0) {
				mPullDownView.complete(mPullDownMode);
			}
			break;
		}
	}

	/**
	 * Saves the refresh time, the three buttons' labels and tags (same index order as initSift)
	 * and the current list under this origin and type, for the next instance to restore.
	 */
	private void cacheSiftState() {

		MyApplication.getApplication().setCache(
				origin + jobType + "lastRefreshStamp", mLastRefreshStamp);

		mCacheSiftTitle[2] = btnScale.getText().toString();
		mCacheSiftTag[2] = btnScale.getTag() == null ? null : btnScale.getTag()
				.toString();
		mCacheSiftTitle[1] = btnNature.getText().toString();
		mCacheSiftTag[1] = btnNature.getTag() == null ? null : btnNature
				.getTag().toString();
		mCacheSiftTitle[0] = btnTime.getText().toString();
		mCacheSiftTag[0] = btnTime.getTag() == null ? null : btnTime.getTag()
				.toString();
		MyApplication.getApplication().setCache(
				origin.name() + jobType + "siftTitle", mCacheSiftTitle);
		MyApplication.getApplication().setCache(
				origin.name() + jobType + "siftTag", mCacheSiftTag);
		MyApplication.getApplication().setCache(origin.name() + jobType,
				mDataComplex);
	}

	public boolean isShowExtraBar() {
		return isSearch;
	}

	/**
	 * A rejected response leaves an empty list. That empty list is cached, so setupView will
	 * request again rather than show it.
	 */
	protected void handleNotOkay(long id, Bundle extras, int code, String content) {
		mDataComplex.clear();
		cacheSiftState();
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
		showEmptyPage();
	}

	@Override
	protected void showErrorMsg(long uuid, Bundle bundle, int cause,
			String message) {
		super.showErrorMsg(uuid, bundle, cause, message);
		// 服务器出错和网络出错都走到这里（网络出错不走 handleNotOkay）：退回没取到的那一页，收起上拉/下拉
		if (mPullDownMode == PullDownView.LOAD_BOTTOM) {
			mPageIndex--;
		}
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	/**
	 * LOAD_TOP restarts at page 1 with an empty list. LOAD_BOTTOM moves to the next page only
	 * while below the max page. Otherwise the handler completes the gesture at once with a "no
	 * next page" toast. The mode is stored so the response can close the gesture.
	 */
	public void load(int mode) {
		if (mode == PullDownView.LOAD_TOP) {
			mDataComplex.clear();
			mAdapterJob.notifyDataSetChanged();
			mPageIndex = 1;
			requestData(false);
			mPullDownMode = mode;
		} else if (mode == PullDownView.LOAD_BOTTOM) {
			if (mInfo != null && mPageIndex < mInfo.getMaxPage()) {
				mPageIndex++;
				requestData(false);
				mPullDownMode = mode;
			} else {
				mPullDownMode = -1;
				mLocalHandler.sendEmptyMessage(mode);
				Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a closed screen alive. Message 250
	 * is the ticker; any other value is a pull mode to complete.
	 */
	class LocalHandler extends Handler {
		WeakReference<RecommendJobListScreen> mContext;

		public LocalHandler(RecommendJobListScreen context) {
			mContext = new WeakReference<RecommendJobListScreen>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mContext.get() != null) {
				RecommendJobListScreen context = mContext.get();
				if (msg.what == 250) {
					if (context.mPullDownView != null) {
						// Minutes since the last refresh, rounded down. A zero stamp or under a
						// minute shows the one-minute text, and 150000 ms shows 2.
						long past = mLastRefreshStamp == 0 ? 0
								: (System.currentTimeMillis() - mLastRefreshStamp) / 60000;
						if (past == 0) {
							context.mPullDownView
									.setNoticeIndexTop("1分钟前更新...");
						} else {
							context.mPullDownView
									.setNoticeIndexTop(past + "分钟前更新...");
						}

					}
					// Removing before re-posting keeps only one pending tick at a time.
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

	/**
	 * Result 200 marks the positions collected in StaticCache.POS_READED as read (state 1) and
	 * resets the set. Result 201 applies a filter choice to the button matching the request code
	 * and reloads from page 1. A search result stores and caches the new packet, resets all three
	 * filters to tag 0 with their no-limit labels, and reloads.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) {
			if (StaticCache.POS_READED != null) {
				if (StaticCache.POS_READED.size() != 0) {
					Iterator<Integer> i = StaticCache.POS_READED.iterator();
					while (i.hasNext()) {
						mDataComplex.get(i.next()).setState(1);
					}
					StaticCache.POS_READED = null;
				} else {
					StaticCache.POS_READED = null;
				}
			}
		} else if (resultCode == 201) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch (requestCode) {
			case REQ_SCALE:
				btnScale.setText(name);
				btnScale.setTag(id);
				break;
			case REQ_TIME:
				btnTime.setText(name);
				btnTime.setTag(id);
				break;
			case REQ_NATURE:
				btnNature.setText(name);
				btnNature.setTag(id);
				break;
			}
			mPageIndex = 1;
			mDataComplex.clear();
			mAdapterJob.notifyDataSetChanged();
			requestData(true);
		} else if (requestCode == REQ_SEARCH && resultCode == RESULT_OK) {
			packet = data.getParcelableExtra("data");
			MyApplication.getApplication().setCache(
					origin.name() + jobType + "searchPack", packet);
			mPageIndex = 1;
			mDataComplex.clear();
			mAdapterJob.notifyDataSetChanged();
			btnTime.setText("不限时间");
			btnTime.setTag(0);
			btnNature.setTag(0);
			btnNature.setText("不限性质");
			btnScale.setTag(0);
			btnScale.setText("不限规模");
			requestData(true);
			mExtreBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the option picker with each filter's type code, its option values, title and current
	 * tag. The choice comes back through the 201 branch of onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent(RecommendJobListScreen.this, SingleSecAct.class);
		switch (v.getId()) {
		case R.id.btn_sift_time:
			it.putExtra("type", 6);
			it.putExtra("data", mSiftJob.get("time").getValues());
			it.putExtra("title", mSiftJob.get("time").getName());
			if (btnTime.getTag() != null) {
				it.putExtra("selected", btnTime.getTag().toString());
			}
			startActivityForResult(it, REQ_TIME);
			break;
		case R.id.btn_sift_scale: // 规模
			it.putExtra("type", 13);
			it.putExtra("data", mSiftJob.get("scale").getValues());
			it.putExtra("title", mSiftJob.get("scale").getName());
			if (btnScale.getTag() != null) {
				it.putExtra("selected", btnScale.getTag().toString());
			}
			startActivityForResult(it, REQ_SCALE);
			break;
		case R.id.btn_sift_nature: // 性质
			it.putExtra("type", 0);
			it.putExtra("data", mSiftJob.get("nature").getValues());
			it.putExtra("title", mSiftJob.get("nature").getName());
			if (btnNature.getTag() != null) {
				it.putExtra("selected", btnNature.getTag().toString());
			}
			startActivityForResult(it, REQ_NATURE);
			break;
		}
	}

	/**
	 * CHNACE opens the job search screen with jobType, and the result comes back through
	 * REQ_SEARCH. Other origins open intent settings and flag a reload for onResume, since that
	 * screen returns no result here.
	 */
	private View.OnClickListener mJumpIntentSettingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (origin == BaseCons.Origin.CHNACE) {
				isNeedRefresh = false;
				Bundle bundle = new Bundle();
				bundle.putString("data", jobType);
				Intent intent = new Intent(RecommendJobListScreen.this,
						JobSearchScreen.class);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, REQ_SEARCH);
			} else {
				isNeedRefresh = true;
				Utils.startActivity(RecommendJobListScreen.this, JobIntentSettingScreen.class);
			}
		};
	};

}
