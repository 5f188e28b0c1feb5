/*
 * Shows a pageable, pull-to-refresh list of teach-ins, job fairs or campus recruitment posts,
 * picked by the integer type extra, with three filter buttons (range, time, city) whose text and
 * tag hold the current choice. onCreate restores the filter choices, last refresh time and page
 * index from the application cache under keys prefixed by cacheKey, then setup refills the list
 * from cached data and decides whether to fetch. requestData builds a ListPack from the page index
 * and the button tags and hands it to doRequest. handleResult appends the returned page, caches
 * data and filter state, and updates the footer. Pull gestures, filter picker results and detail
 * screen results reset or advance the page index before requesting again, and a handler rewrites
 * the "minutes ago" header every second while the screen is resumed.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.adapter.CampusReruitElementAdapter;
import com.valmefen.jobexpress.adapter.ComplexElementAdapter;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.ListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.CampusReruitListElement;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.JobIntentSettingScreen;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomListScreen extends BaseAct implements
		AdapterView.OnItemClickListener, PullDownView.OnLoadListener,
		View.OnClickListener {

	public static final String KEY_TYPE = "type";
	/**
	 * Used as the extra name under which onCreate reads cacheKey.
	 */
	public static final String KEY_ID = null;
	public static final String URL = "URL";
	public static final String VALUE = "templateVal";

	/**
	 * Request codes for the SingleSecAct picker; on result code 201, onActivityResult switches on
	 * these to know which filter button to update.
	 */
	public static final int REQ_REGION = 101;
	public static final int REQ_TIME = 102;
	public static final int REQ_RANGE = 103;
	public static final int INTENTION_CHECKED_CODE = 1013;

	/**
	 * Compared against the KEY_TYPE extra, and also used as the request code when a detail screen
	 * is opened.
	 */
	public static final int JOB_FAIRS = MainConst.Type.JOB_FAIRS.getValue();
	public static final int WILL_PREACH = MainConst.Type.TEACHIN.getValue();
	public static final int CAMPUS_RECRUIT = MainConst.Type.CAMPUS_RECRUIT
			.getValue();
	private static final String TAG = CustomListScreen.class.getSimpleName();

	private Button btnRegion, btnTime, btnRange;
	private PullDownView mPullDownView;
	private ListView mListView;

	private CampusReruitElementAdapter mAdapterSimple;
	private ComplexElementAdapter mAdapterComplex;
	private JobElementAdapter mAdapterJob;

	private MyApplication mApp;
	private long mLastRefreshStamp;
	/**
	 * The last ListPack sent; onItemClick passes it to the detail screen as the "request" extra.
	 */
	public static AbsListPacket mLastPacket;
	public static BaseListInfo mInfo;

	/**
	 * onCreate replaces all three lists, but only the one matching mType is filled, shown and
	 * cleared.
	 */
	public static List<CampusReruitListElement> mDataCampusReruit;
	public static List<ComplexListElement> mDataWillPearch;
	public static List<ComplexListElement> mDataJobFairs;
	/** 筛选-全局筛选配置 */
	private Map<String, ConfigSift.ConfigSiftItem> mSiftJobFairs;
	private Map<String, ConfigSift.ConfigSiftItem> mSiftCampus;
	private Map<String, ConfigSift.ConfigSiftItem> mSiftWillPearch;
	/** 筛选-记录上次的选择内容 */
	private static String[] mCacheSiftTag;
	private static String[] mCacheSiftTitle;

	/**
	 * 1-based page number; updateBottomTip counts 15 rows per page.
	 */
	public int mPageIndex = 1;
	private int mType;
	private String templateVal;
	private String reqUrl;

	private String cacheKey;

	private static String lastType;

	/**
	 * Holds the PullDownView mode of the pull that started the current request, or -1 for none;
	 * the result and error callbacks call complete only when it is above zero.
	 */
	private int mPullDownMode = -1;

	private boolean isNeedRefresh = false;

	/**
	 * Message 250 is the once-a-second header refresh; any other what value is treated as a pull
	 * mode to complete.
	 */
	private LocalHandler mLocalHandler = new LocalHandler(this);

	/**
	 * Drops the static lists, filter arrays and last packet; onCreate assigns the lists again on
	 * the next start.
	 */
	public static void cleanStatic() {
		mDataCampusReruit = null;
		mDataWillPearch = null;
		mDataJobFairs = null;
		mCacheSiftTag = null;
		mCacheSiftTitle = null;
		mLastPacket = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = MyApplication.getApplication();
		// -1 when the extra is absent, which matches none of the three types.
		int type = getIntent().getIntExtra(KEY_TYPE, -1);
		cacheKey = getIntent().getStringExtra(KEY_ID);
		mDataCampusReruit = new ArrayList<CampusReruitListElement>();
		mDataWillPearch = new ArrayList<ComplexListElement>();
		mDataJobFairs = new ArrayList<ComplexListElement>();
		// 读取筛选信息,若本地没有缓存,则使用全局配置的默认值
		mSiftJobFairs = mApp.getGlobeSearch(MainConst.Type.JOB_FAIRS);
		mSiftCampus = mApp.getGlobeSearch(MainConst.Type.CAMPUS_RECRUIT);
		mSiftWillPearch = mApp.getGlobeSearch(MainConst.Type.TEACHIN);
		// Only the title entry is checked, because cacheToGlobal always writes the title and tag
		// arrays together.
		if (mApp.getCache(cacheKey + "siftTitle") == null) {
			if (type == WILL_PREACH) {
				// With no cached choice, each button starts at its default key and label from the
				// global sift configuration for this type.
				mCacheSiftTag = new String[] {
						mSiftWillPearch.get("range")
								.getDefaultKey(),
						mSiftWillPearch.get("time")
								.getDefaultKey(),
						mSiftWillPearch.get("city")
								.getDefaultKey() };
				mCacheSiftTitle = new String[] {
						mSiftWillPearch.get("range")
								.getDefaultValue(),
						mSiftWillPearch.get("time")
								.getDefaultValue(),
						mSiftWillPearch.get("city")
								.getDefaultValue() };
			} else if (type == JOB_FAIRS) {
				mCacheSiftTag = new String[] {
						mSiftJobFairs.get("range").getDefaultKey(),
						mSiftJobFairs.get("time").getDefaultKey(),
						mSiftJobFairs.get("city")
								.getDefaultKey() };
				mCacheSiftTitle = new String[] {
						mSiftJobFairs.get("range")
								.getDefaultValue(),
						mSiftJobFairs.get("time")
								.getDefaultValue(),
						mSiftJobFairs.get("city")
								.getDefaultValue() };
			} else if (type == CAMPUS_RECRUIT) {
				mCacheSiftTag = new String[] {
						mSiftCampus.get("range").getDefaultKey(),
						mSiftCampus.get("time").getDefaultKey(),
						mSiftCampus.get("city")
								.getDefaultKey() };
				mCacheSiftTitle = new String[] {
						mSiftCampus.get("range").getDefaultValue(),
						mSiftCampus.get("time").getDefaultValue(),
						mSiftCampus.get("city")
								.getDefaultValue() };
			}
		} else {
			mCacheSiftTag = (String[]) mApp.getCache(cacheKey
					+ "siftTag");
			mCacheSiftTitle = (String[]) mApp.getCache(cacheKey
					+ "siftTitle");
		}
		// These entries are written only after a response arrives, so on a first visit the stamp
		// stays 0 and the page stays 1. A stamp of 0 makes requestData see the data as more than
		// an hour old.
		if (mApp.getCache(cacheKey + "lastRefreshStamp") != null) {
			mLastRefreshStamp = (Long) mApp.getCache(cacheKey
					+ "lastRefreshStamp");
		}
		if (mApp.getCache(cacheKey + "pageIndex") != null) {
			mPageIndex = (Integer) mApp.getCache(cacheKey + "pageIndex");
		}
		Log.i(TAG, "start-lastRefreshStamp:" + mLastRefreshStamp);
		Log.i(TAG, "start-pageIndex:" + mPageIndex);
		// setup uses the list view, extra bar and empty page, so the layout must be in place
		// before it runs.
		setContentView(R.layout.layout_list);
		setup(type);
	}

	@Override
	protected void setupView() {
		// templateVal decides the packet id in requestData, and reqUrl is passed to every
		// ListPack.
		initTitle(getIntent().getStringExtra("title"));
		templateVal = getIntent().getStringExtra(VALUE);
		reqUrl = getIntent().getStringExtra(URL);
		initLeftBtn(R.drawable.img_back, closeListener, true);
		btnRegion = (Button) findViewById(R.id.btn_sift_region);
		btnRegion.setOnClickListener(this);
		btnTime = (Button) findViewById(R.id.btn_sift_time);
		btnTime.setOnClickListener(this);
		btnRange = (Button) findViewById(R.id.btn_sift_range);
		btnRange.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mPullDownView = (PullDownView) findViewById(R.id.pd_view);
		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
	}

	@Override
	protected void getExtreBar(LayoutInflater inflater, ViewGroup rootView) {
		// Adds the sift bar layout to the extra bar container and gives it the filter bar
		// background.
		inflater.inflate(R.layout.ui_sift_bar, rootView);
		rootView.setBackgroundResource(R.drawable.campus_filter_bar_bg);
	}

	/**
	 * Binds the adapter for the type to its list, filling the list first from data cached on an
	 * earlier visit, then sets up the filter bar and fetches if needed.
	 */
	public void setup(int type) {
		// Both entries are written by handleResult and cacheToGlobal under the same cacheKey
		// prefix.
		Object obj = mApp.getCache(cacheKey + "data");
		Object info = mApp.getCache(cacheKey + "mInfo");
		if (type == WILL_PREACH) {
			mExtreBar.setVisibility(View.VISIBLE);
			if (obj != null) {
				// The cached object is the list that handleResult stored for this kind of packet,
				// so the cast matches its element type.
				mDataWillPearch.addAll((List<ComplexListElement>) obj);
				mInfo = (BaseListInfo) info;
			}
			mAdapterComplex = new ComplexElementAdapter(CustomListScreen.this,
					mDataWillPearch);
			mListView.setAdapter(mAdapterComplex);
			// Removes any empty-page view left over so the list can show.
			if (mEmptyPage.getChildCount() > 0)
				mEmptyPage.removeAllViews();
		} else if (type == JOB_FAIRS) {
			mExtreBar.setVisibility(View.VISIBLE);
			if (obj != null) {
				mDataJobFairs.addAll((List<ComplexListElement>) obj);
				mInfo = (BaseListInfo) info;
			}
			mAdapterComplex = new ComplexElementAdapter(CustomListScreen.this,
					mDataJobFairs);
			mListView.setAdapter(mAdapterComplex);
			if (mEmptyPage.getChildCount() > 0)
				mEmptyPage.removeAllViews();
		} else if (type == CAMPUS_RECRUIT) {
			mExtreBar.setVisibility(View.VISIBLE);
			if (obj != null) {
				mDataCampusReruit.addAll((List<CampusReruitListElement>) obj);
				mInfo = (BaseListInfo) info;
			}
			mAdapterSimple = new CampusReruitElementAdapter(
					CustomListScreen.this, mDataCampusReruit);
			mListView.setAdapter(mAdapterSimple);
			if (mEmptyPage.getChildCount() > 0)
				mEmptyPage.removeAllViews();
		}
		// Must run before requestData, which parses the filter button tags.
		inflateSiftBar(type);
		mType = type;
		// 判断是否需要重新加载
		if (cacheKey.equals(mApp.getCache(cacheKey + "lastType"))) {
			boolean update = requestData(true, false);
			if (!update) {
				if (mInfo != null) {
					// 更新底部
					updateBottomTip();
				}
			}
		} else {
			// First visit for this key: mark it, show the body and request. With an empty list and
			// a stamp of 0, the staleness check cannot skip the fetch.
			mApp.setCache(cacheKey + "lastType", cacheKey);
			mBody.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.GONE);
			requestData(true, false);
		}
	}

	/** 生成筛选条 */
	private void inflateSiftBar(int type) {
		// Title and tag index 2 feed the region button, 1 the time button and 0 the range button.
		btnRegion.setText(mCacheSiftTitle[2]);
		btnRegion.setTag(mCacheSiftTag[2]);
		btnTime.setText(mCacheSiftTitle[1]);
		btnTime.setTag(mCacheSiftTag[1]);
		btnRange.setText(mCacheSiftTitle[0]);
		btnRange.setTag(mCacheSiftTag[0]);
		if (type == JOB_FAIRS) {
			inflateSiftButton(btnRange, mSiftJobFairs, "range");
			inflateSiftButton(btnTime, mSiftJobFairs, "time");
			inflateSiftButton(btnRegion, mSiftJobFairs, "city");
		} else if (type == CAMPUS_RECRUIT) {
			inflateSiftButton(btnRange, mSiftCampus, "range");
			inflateSiftButton(btnTime, mSiftCampus, "time");
			inflateSiftButton(btnRegion, mSiftCampus, "city");
		} else if (type == WILL_PREACH) {
			inflateSiftButton(btnRange, mSiftWillPearch, "range");
			inflateSiftButton(btnTime, mSiftWillPearch, "time");
			inflateSiftButton(btnRegion, mSiftWillPearch, "city");
		}
	}

	/** 根据属性隐藏或显示筛选按钮 */
	private void inflateSiftButton(Button btn,
			Map<String, ConfigSift.ConfigSiftItem> data, String tag) {
		// A disabled filter is hidden, and its tag becomes the configured default parsed to an
		// Integer, so requestData still sends a value for it.
		if (!data.get(tag).isUse()) {
			btn.setTag(Integer.valueOf(data.get(tag).getDefalut()));
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

	/** 请求数据 */
	private boolean requestData(boolean showLoading, boolean check) {
		// check is false only from setup, which applies the one-hour staleness rule. Callers
		// passing true have already reset the list and page.
		if (!check) {
			long nowStamp = System.currentTimeMillis();
			// 3600000 ms is one hour. For example, data fetched 10 minutes ago with a non-empty
			// list returns false and sends nothing. Otherwise the list is cleared and the adapter
			// told before the fetch.
			boolean notRefresh = (nowStamp - mLastRefreshStamp < 3600000L ? true
					: false);
			if (mType == WILL_PREACH) {
				if (notRefresh && mDataWillPearch.size() > 0) {
					return false;
				} else {
					mDataWillPearch.clear();
					mAdapterComplex.notifyDataSetChanged();
				}
			} else if (mType == JOB_FAIRS) {
				if (notRefresh && mDataJobFairs.size() > 0) {
					return false;
				} else {
					mDataJobFairs.clear();
					mAdapterComplex.notifyDataSetChanged();
				}
			} else if (mType == CAMPUS_RECRUIT) {
				if (notRefresh && mDataCampusReruit.size() > 0) {
					return false;
				} else {
					mDataCampusReruit.clear();
					mAdapterSimple.notifyDataSetChanged();
				}
			}
		}
		// Tags may be Strings (from the cache or picker) or Integers (from inflateSiftButton);
		// toString then parseInt reads both, and a missing tag sends 0.
		int region = (btnRegion.getTag() != null ? Integer.parseInt(btnRegion
				.getTag().toString()) : 0);
		int range = (btnRange.getTag() != null ? Integer.parseInt(btnRange
				.getTag().toString()) : 0);
		int time = (btnTime.getTag() != null ? Integer.parseInt(btnTime.getTag()
				.toString()) : 0);
		// The template value chosen by the caller selects which list endpoint id the packet
		// carries; it stays 0 if none matches.
		int packetId = 0;
		if (templateVal.equals(MainConst.Template.TAMPLATE_CAMPUS
				.getTemplateVal())) {
			packetId = PacketId.ID_CAMPUS_RECRUIT_LIST;
		} else if (templateVal.equals(MainConst.Template.TEMPLATE_JOBFAIR
				.getTemplateVal())) {
			packetId = PacketId.ID_JOBFAIR_LIST;
		} else if (templateVal.equals(MainConst.Template.TEMPLATE_TEACHIN
				.getTemplateVal())) {
			packetId = PacketId.ID_TEACHIN_LIST;
		}
		BasePacket pack = new ListPack(packetId, this.reqUrl, mPageIndex,
				region, time, range);
		// Kept so the detail screen can page through the same query.
		mLastPacket = (ListPack) pack;
		doRequest(pack, showLoading);
		// true tells setup that a request was sent, so it need not update the footer itself.
		return true;
	}

	/**
	 * Sends a request without the staleness check.
	 */
	private void requestData(boolean showLoading) {
		requestData(showLoading, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent it = null;
		Entry[] entry;
		if (mType == WILL_PREACH) {
			it = new Intent(CustomListScreen.this, TeachinDetailScreen.class);
			it.putExtra("id", mDataWillPearch.get(pos).getId());
			entry = Entry.getEntries(mDataWillPearch, MainConst.Type.TEACHIN);
			it.putExtra("entry", entry);
		} else if (mType == JOB_FAIRS) {
			it = new Intent(CustomListScreen.this, JobFairsDetailScreen.class);
			it.putExtra("id", mDataJobFairs.get(pos).getId());
			entry = Entry.getEntries(mDataJobFairs, MainConst.Type.JOB_FAIRS);
			it.putExtra("entry", entry);
		} else if (mType == CAMPUS_RECRUIT) {
			it = new Intent(CustomListScreen.this,
					CampusReruitDetailScreen.class);
			it.putExtra("id", mDataCampusReruit.get(pos).getId());
			entry = Entry.getEntries(mDataCampusReruit, MainConst.Type.CAMPUS_RECRUIT);
			it.putExtra("entry", entry);
		}
		it.putExtra("pos", pos);
		it.putExtra("request", mLastPacket);
		if (mInfo != null) {
			it.putExtra("max_page", mInfo.getMaxPage());
		}
		startActivityForResult(it, mType);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows so read states set in onActivityResult show. The header tick is removed
		// before it is sent so that only one chain of 250 messages runs.
		if (mType == CustomListScreen.WILL_PREACH
				|| mType == CustomListScreen.JOB_FAIRS) {
			mAdapterComplex.notifyDataSetChanged();
		} else if (mType == CustomListScreen.CAMPUS_RECRUIT) {
			mAdapterSimple.notifyDataSetChanged();
		}
		mLocalHandler.removeMessages(250);
		mLocalHandler.sendEmptyMessage(250);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the header tick while the screen is paused.
		mLocalHandler.removeMessages(250);
	}

	/** 更新底部栏信息 */
	private void updateBottomTip() {
		if (mInfo != null) {
			Log.i(TAG, "mPageIndex:" + mPageIndex + "  mInfo:" + mInfo);
			String str_bottom;
			// Example with 15 rows per page: page 2 of 5 with 70 totals gives max_count (2+1)*15 =
			// 45 and the text 查看31~45(共70条). On the last page only the total is shown.
			if (mPageIndex == mInfo.getMaxPage()) {
				str_bottom = "当前为最后一页" + "(共" + mInfo.getTotals() + "条)";
			} else {
				int max_count = (mPageIndex + 1) * 15;
				if (max_count > mInfo.getTotals()) {
					max_count = mInfo.getTotals();
				}
				str_bottom = "查看" + (mPageIndex * 15 + 1)
						+ "~" + max_count + "(共" + mInfo.getTotals() + "条)";
			}
			mPullDownView.setNoticeIndexBottom(str_bottom);
		}
	}

	/**
	 * mInfo and the stamp are set before cacheToGlobal, which stores both. The page is appended,
	 * not swapped in, so every caller that loads page 1 clears the list first.
	 */
	@Override
	protected void handleResult(long id, Bundle savedInstanceState,
			HandledResult hadledResult) {
		mInfo = (BaseListInfo) hadledResult.obj;
		mLastRefreshStamp = System.currentTimeMillis();
		cacheToGlobal();
		updateBottomTip();
		switch ((int) id) {
		case PacketId.ID_CAMPUS_RECRUIT_LIST:
			mDataCampusReruit.addAll((List<CampusReruitListElement>) mInfo
					.getData());
			// Stored so setup can restore the list on the next visit for this key.
			mApp.setCache(cacheKey + "data", mDataCampusReruit);
			mAdapterSimple.notifyDataSetChanged();
			break;
		case PacketId.ID_JOBFAIR_LIST:
			mDataJobFairs.addAll((List<ComplexListElement>) mInfo.getData());
			mApp.setCache(cacheKey + "data", mDataJobFairs);
			mAdapterComplex.notifyDataSetChanged();
			break;
		case PacketId.ID_TEACHIN_LIST:
			mDataWillPearch.addAll((List<ComplexListElement>) mInfo.getData());
			mApp.setCache(cacheKey + "data", mDataWillPearch);
			mAdapterComplex.notifyDataSetChanged();
			break;
		}
		// The page index is cached only after a successful response.
		mApp.setCache(cacheKey + "pageIndex", mPageIndex);
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	/** 缓存筛选信息 */
	private void cacheToGlobal() {
		mCacheSiftTitle[0] = btnRange.getText().toString();
		mCacheSiftTag[0] = btnRange.getTag() == null ? null : btnRange.getTag()
				.toString();
		mCacheSiftTitle[1] = btnTime.getText().toString();
		mCacheSiftTag[1] = btnTime.getTag() == null ? null : btnTime.getTag()
				.toString();
		mCacheSiftTitle[2] = btnRegion.getText().toString();
		mCacheSiftTag[2] = btnRegion.getTag() == null ? null : btnRegion
				.getTag().toString();
		mApp.setCache(cacheKey+"mInfo", mInfo);
		Log.i(TAG, "pageIndex:" + mPageIndex);
		mApp.setCache(cacheKey+"lastRefreshStamp", mLastRefreshStamp);
		Log.i(TAG, "lastRefreshStamp:" + mLastRefreshStamp);
		mApp.setCache(cacheKey + "siftTitle", mCacheSiftTitle);
		mApp.setCache(cacheKey + "siftTag", mCacheSiftTag);
	}

	/**
	 * Saves the filter state but leaves the stamp unchanged, ends any pull, and shows the empty
	 * page only if the adapter has no rows.
	 */
	@Override
	protected void handleNotOkay(long id, Bundle savedInstanceState, int code,
			String data) {
		cacheToGlobal();
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
		// 下一页没取到时已有的列表照旧显示
		if (mListView.getAdapter().isEmpty()) {
			showEmptyPage();
		}
	}

	@Override
	protected void showErrorMsg(long uuid, Bundle bundle, int cause,
			String message) {
		super.showErrorMsg(uuid, bundle, cause, message);
		// 服务器出错和网络出错都走到这里（网络出错不走 handleNotOkay）：退回没取到的那一页，收起上拉/下拉
		if (mPullDownMode == PullDownView.LOAD_BOTTOM) {
			// Undoes the increment made in load for LOAD_BOTTOM. If page 3 fails, the index goes
			// back to 2, so the next pull asks for 3 again.
			mPageIndex--;
		}
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	public void load(int mode) {
		if (mode == PullDownView.LOAD_TOP) {
			if (mType == WILL_PREACH) {
				mDataWillPearch.clear();
				mAdapterComplex.notifyDataSetChanged();
			} else if (mType == JOB_FAIRS) {
				mDataJobFairs.clear();
				mAdapterComplex.notifyDataSetChanged();
			} else if (mType == CAMPUS_RECRUIT) {
				mDataCampusReruit.clear();
				mAdapterSimple.notifyDataSetChanged();
			}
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
				// The pull is ended through the handler, whose handleMessage calls complete with
				// the mode as msg.what.
				mLocalHandler.sendEmptyMessage(mode);
				Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Any other mode is just completed, with no request.
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) {
			if (StaticCache.POS_READED == null
					|| StaticCache.POS_READED.size() == 0) {
				StaticCache.POS_READED = null;
				return;
			} else {
				for (Integer f_pos : StaticCache.POS_READED) {
					if (mType == CustomListScreen.WILL_PREACH) {
						mDataWillPearch.get(f_pos).setState(1);
					} else if (mType == CustomListScreen.JOB_FAIRS) {
						mDataJobFairs.get(f_pos).setState(1);
					} else if (mType == CustomListScreen.CAMPUS_RECRUIT) {
						mDataCampusReruit.get(f_pos).setState(1);
					}
				}
				StaticCache.POS_READED = null;
			}
		} else if (resultCode == 201) {
			// The picked id becomes the button tag as a String, which requestData parses to an
			// int.
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch (requestCode) {
			case REQ_REGION:
				btnRegion.setText(name);
				btnRegion.setTag(id);
				break;
			case REQ_TIME:
				btnTime.setText(name);
				btnTime.setTag(id);
				break;
			case REQ_RANGE:
				btnRange.setText(name);
				btnRange.setTag(id);
				break;
			}
			mPageIndex = 1;
			if (mType == WILL_PREACH) {
				mDataWillPearch.clear();
				mAdapterComplex.notifyDataSetChanged();
			} else if (mType == JOB_FAIRS) {
				mDataJobFairs.clear();
				mAdapterComplex.notifyDataSetChanged();
			} else if (mType == CAMPUS_RECRUIT) {
				mDataCampusReruit.clear();
				mAdapterSimple.notifyDataSetChanged();
			}
			requestData(true);
		}
	}

	private View.OnClickListener mTitleBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnLeft) {

			} else if (v == btnRight) {
			}
		}
	};

	/** 跳到求职意向设定 */
	private View.OnClickListener mJumpIntentSettingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isNeedRefresh = true;
			Utils.startActivity(CustomListScreen.this, JobIntentSettingScreen.class);
		}

	};

	/**
	 * Each filter button opens SingleSecAct with the filter's name and values for the current type
	 * and the current tag as "selected". The request code tells onActivityResult which button to
	 * update.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, SingleSecAct.class);
		switch (v.getId()) {
		case R.id.btn_sift_region:
			it.putExtra(CustomListScreen.KEY_TYPE, 13);
			if (mType == JOB_FAIRS) {
				it.putExtra("title", mSiftJobFairs.get("city")
						.getName());
				it.putExtra("data", mSiftJobFairs.get("city")
						.getValues());
			} else if (mType == CAMPUS_RECRUIT) {
				it.putExtra("title", mSiftCampus.get("city")
						.getName());
				it.putExtra("data", mSiftCampus.get("city")
						.getValues());
			} else if (mType == WILL_PREACH) {
				it.putExtra("title", mSiftWillPearch.get("city")
						.getName());
				it.putExtra("data", mSiftWillPearch.get("city")
						.getValues());
			}
			if (btnRegion.getTag() != null)
				it.putExtra("selected", btnRegion.getTag().toString());
			startActivityForResult(it, REQ_REGION);
			break;
		case R.id.btn_sift_time:
			it.putExtra(CustomListScreen.KEY_TYPE, 13);
			if (mType == JOB_FAIRS) {
				it.putExtra("title", mSiftJobFairs.get("time")
						.getName());
				it.putExtra("data", mSiftJobFairs.get("time")
						.getValues());
			} else if (mType == CAMPUS_RECRUIT) {
				it.putExtra("title", mSiftCampus.get("time")
						.getName());
				it.putExtra("data", mSiftCampus.get("time")
						.getValues());
			} else if (mType == WILL_PREACH) {
				it.putExtra("title", mSiftWillPearch.get("time")
						.getName());
				it.putExtra("data", mSiftWillPearch.get("time")
						.getValues());
			}
			if (btnTime.getTag() != null)
				it.putExtra("selected", btnTime.getTag().toString());
			startActivityForResult(it, REQ_TIME);
			break;
		case R.id.btn_sift_range:
			it.putExtra(CustomListScreen.KEY_TYPE, 13);
			if (mType == JOB_FAIRS) {
				it.putExtra("title", mSiftJobFairs.get("range")
						.getName());
				it.putExtra("data", mSiftJobFairs.get("range")
						.getValues());
			} else if (mType == CAMPUS_RECRUIT) {
				it.putExtra("title", mSiftCampus.get("range")
						.getName());
				it.putExtra("data", mSiftCampus.get("range")
						.getValues());
			} else if (mType == WILL_PREACH) {
				it.putExtra("title", mSiftWillPearch.get("range")
						.getName());
				it.putExtra("data", mSiftWillPearch.get("range")
						.getValues());
			}
			if (btnRange.getTag() != null)
				it.putExtra("selected", btnRange.getTag().toString());
			startActivityForResult(it, REQ_RANGE);
			break;
		}
	}

	/**
	 * Reads the activity through a weak reference and ignores messages once it has been cleared.
	 */
	class LocalHandler extends Handler {
		WeakReference<CustomListScreen> mContext;

		public LocalHandler(CustomListScreen context) {
			mContext = new WeakReference<CustomListScreen>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mContext.get() != null) {
				final CustomListScreen context = mContext.get();
				if (msg.what == 250) {
					if (context.mPullDownView != null) {
						// Minutes since the last refresh: 150 s ago gives 2. A stamp of 0, or less
						// than a minute, gives 0, which is shown as 1分钟前更新.
						long past = mLastRefreshStamp == 0 ? 0 : (System
								.currentTimeMillis() - mLastRefreshStamp) / 1000 / 60;
						if (past == 0) {
							context.mPullDownView
									.setNoticeIndexTop("1分钟前更新...");
						} else {
							context.mPullDownView.setNoticeIndexTop(past
									+ "分钟前更新...");
						}
					}
					context.mLocalHandler.removeMessages(250);
					// Reschedules itself one second later, so the header keeps counting until
					// onPause removes the message.
					context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
				} else {
					if (context.mPullDownView != null) {
						// Any other what value is the pull mode that load asked to end.
						context.mPullDownView.complete(msg.what);
					}
				}
			}
		}
	}
}
