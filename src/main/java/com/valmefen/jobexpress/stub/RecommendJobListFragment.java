/*
 * Shows a paged list of recommended jobs with three filter buttons (scale, nature, time),
 * pull-to-refresh at the top and load-more at the bottom. The list contents, page index, last
 * request, refresh time and filter titles are static, so they outlive a single fragment instance
 * until cleanStatic resets them. Each request's response arrives in handleResult, which appends
 * the rows, updates the bottom notice and caches the filter state; handleNotOkay shows the empty
 * page instead. A LocalHandler ticks once a second while the fragment is resumed, updating the
 * "minutes since refresh" notice, and it also finishes pull-down gestures that need no request.
 */
package com.valmefen.jobexpress.stub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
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
import com.valmefen.jobexpress.base.BaseFragment;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.RecommendedJobListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.JobIntentSettingScreen;
import com.valmefen.jobexpress.screen.MainScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommendJobListFragment extends BaseFragment implements
		 AdapterView.OnItemClickListener, PullDownView.OnLoadListener, View.OnClickListener {
	private ListView mListView;
	private Button btnScale, btnTime, btnNature;

	/**
	 * Shared with mAdapterJob, which is built on this same list, so every clear or addAll here
	 * must be followed by notifyDataSetChanged for the ListView to match.
	 */
	public static List<ComplexListElement> mDataComplex;
	/**
	 * One-based page number, and pages hold 15 rows; handleResult and load both rely on this.
	 */
	public static int mPageIndex = 1;
	private JobElementAdapter mAdapterJob;
	private MainScreen mMainScreen;
	private PullDownView mPullDownView;
	/**
	 * Pull-down mode still waiting to be completed; -1 means there is none, so the result handlers
	 * call complete only for positive values.
	 */
	private int mPullDownMode = -1;

	public static final int INTENTION_CHECKED_CODE = 1013;
	/**
	 * Request codes that pair each filter button's picker launch in onClick with its result in
	 * onActivityResult.
	 */
	public static final int REQ_SCALE = 101, REQ_TIME = 102;
	public static final int REQ_NATURE = 103;

	public static AbsListPacket mLastPacket;
	private BaseListInfo mInfo;
	/**
	 * Zero means no successful load yet; the ticker then shows the under-one-minute text.
	 */
	private static long mLastRefreshStamp;

	/**
	 * Button titles and selected ids from the last successful load, indexed 0 scale, 1 nature, 2
	 * time; initSetup restores the titles from here.
	 */
	private static String[] mCacheSiftTitle, mCacheSiftTag;

	/**
	 * Resets every static field so that the next instance starts from page 1 with default filter
	 * titles and no cached rows.
	 */
	public static void cleanStatic() {
		mPageIndex = 1;
		mLastPacket = null;
		mDataComplex = null;
		mLastRefreshStamp = 0;
		mCacheSiftTitle = null;
		mCacheSiftTag = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mDataComplex == null) {
			mDataComplex = new ArrayList<ComplexListElement>();
		}

		if (mCacheSiftTitle == null) {
			mCacheSiftTitle = new String[] { getString(R.string.sift_scale),
					getString(R.string.sift_nature),
					getString(R.string.sift_time) };
		}

		if (mCacheSiftTag == null) {
			mCacheSiftTag = new String[3];
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainScreen = (MainScreen) getActivity();
	}

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.layout_list, container);
	}

	@Override
	protected void getExtreBar(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.ui_sift_bar_recommend_job, container);
		container.setBackgroundResource(R.drawable.campus_filter_bar_bg);
		mExtreBar.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mTitleBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnLeft) {
				mMainScreen.mSlideableFrame.setCurrentItem(0);
			} else if (v == btnRight) {
				mMainScreen.mSlideableFrame.setCurrentItem(2);
			}
		}
	};

	private boolean isNeedRefresh = false;
	/**
	 * Marks the list for reload, so that onResume refetches after the user returns from setting a
	 * job intent.
	 */
	private View.OnClickListener mJumpIntentSettingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isNeedRefresh = true;
			Utils.startActivity(getActivity(), JobIntentSettingScreen.class);
		}
	};

	/**
	 * When force is false, cached rows are kept if they are under an hour old. For example, rows
	 * loaded 30 minutes ago return early, while rows loaded 61 minutes ago are cleared and
	 * refetched. Each filter reads its button tag as an int, with -1 when unset.
	 */
	private void requestData(boolean showLoading, boolean force) {
		int scale, nature, time;

		if (!force) {
			long nowStamp = System.currentTimeMillis();
			// Data loaded within the last hour is reused instead of refetched
			boolean isRefreshOnTime = nowStamp - mLastRefreshStamp < DateUtils.HOUR_IN_MILLIS;

			if (isRefreshOnTime && mDataComplex.size() > 0) {
				return;
			} else {
				mDataComplex.clear();
				mAdapterJob.notifyDataSetChanged();
			}
		}

		nature = btnNature.getTag() == null ? -1 : Integer.parseInt(btnNature
				.getTag().toString());
		scale = btnScale.getTag() == null ? -1 : Integer.parseInt(btnScale
				.getTag().toString());
		time = btnTime.getTag() == null ? -1 : Integer.parseInt(btnTime.getTag()
				.toString());

		RecommendedJobListPack pack = null;
		mLastPacket = pack;
		doRequest(pack, showLoading);
	}

	/**
	 * Always forces the fetch, skipping the one-hour cache check.
	 */
	private void requestData(boolean showLoading) {
		this.requestData(showLoading, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Entry[] entry = Entry.getEntries(mDataComplex, MainConst.Type.JOB);
		Intent it = new Intent(mParentAct, JobDetailScreen.class);
		it.putExtra("id", mDataComplex.get(pos).getId());
		it.putExtra("pos", pos);
		it.putExtra("entry", entry);
		it.putExtra("request", mLastPacket);
		if (mInfo != null) {
			it.putExtra("max_page", mInfo.getMaxPage());
		}
		startActivityForResult(it, 0);
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.isNeedRefresh = needRefresh;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set by the intent-settings jump or by setNeedRefresh. The flag is cleared before the
		// request, and the reload starts from page 1 with the empty page hidden.
		if (isNeedRefresh) {
			isNeedRefresh = false;
			mDataComplex.clear();
			mPageIndex = 1;
			mEmptyPage.setVisibility(View.GONE);
			requestData(true);
		}

		mAdapterJob.notifyDataSetChanged();
		// Removing pending messages first keeps only one ticker chain alive; onPause removes it
		// again so it doesn't run in the background.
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
		initLeftBtn(R.drawable.icon_menu_left, mTitleBtnListener, true);
		initRightBtn(R.drawable.icon_menu_right, mTitleBtnListener, true);

		btnScale = (Button) mRootView.findViewById(R.id.btn_sift_scale);
		btnScale.setOnClickListener(this);
		btnScale.setText(mCacheSiftTitle[0]);

		btnNature = (Button) mRootView.findViewById(R.id.btn_sift_nature);
		btnNature.setOnClickListener(this);
		btnNature.setText(mCacheSiftTitle[1]);

		btnTime = (Button) mRootView.findViewById(R.id.btn_sift_time);
		btnTime.setOnClickListener(this);
		btnTime.setText(mCacheSiftTitle[2]);

		mAdapterJob = new JobElementAdapter(mParentAct, mDataComplex);
		mListView = (ListView) mRootView.findViewById(R.id.list_view);
		mPullDownView = (PullDownView) mRootView.findViewById(R.id.pd_view);

		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
		initTitle(R.string.tab_recommend_job);
		mListView.setAdapter(mAdapterJob);

		// The empty page is inflated only while it has no children, so running setup again doesn't
		// add a second copy.
		if (mEmptyPage.getChildCount() == 0) {
			// 没有意向，显示空白页面
			mInflater.inflate(R.layout.layout_empty_page, mEmptyPage);
			TextView tv = (TextView) mEmptyPage.findViewById(R.id.empty_text);
			tv.setText(Html.fromHtml(getString(R.string.no_job_set_intent)));
			ImageView iv = (ImageView) mEmptyPage.findViewById(R.id.empty_img);

			tv.setOnClickListener(mJumpIntentSettingListener);
			iv.setOnClickListener(mJumpIntentSettingListener);
		}

		mEmptyPage.setVisibility(View.GONE);

		mPageIndex = 1;
		// Non-forced, so returning to this screen within an hour of the last load reuses the
		// static rows rather than refetching.
		requestData(true, false);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		String str_bottom = null;

		mInfo = (BaseListInfo) result.obj;
		// The bottom notice shows the range of the next page. With page 1, 40 total rows and max
		// page 3, max_count is 30 and the range is 16~30. On page 2 it would be 46, capped to 40,
		// giving 31~40.
		if (mPageIndex == mInfo.getMaxPage()) {
			str_bottom = "当前为最后一页" + "(" + "共" + mInfo.getTotals() + "条"
					+ ")";
		} else {
			int max_count = (mPageIndex + 1) * 15;
			if (max_count > mInfo.getTotals()) {
				max_count = mInfo.getTotals();
			}
			str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count + "("
					+ "共" + mInfo.getTotals() + "条" + ")";
		}
		mPullDownView.setNoticeIndexBottom(str_bottom);
		// Rows are appended, so callers that want a fresh list must clear mDataComplex before
		// requesting; load, onResume and onActivityResult do this.
		mDataComplex.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
		mAdapterJob.notifyDataSetChanged();

		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
		mLastRefreshStamp = System.currentTimeMillis();

		// Filter titles and tags are cached only after a successful load, so a failed request
		// leaves the previous cache in place.
		mCacheSiftTitle[0] = btnScale.getText().toString();
		mCacheSiftTag[0] = btnScale.getTag() == null ? null : btnScale.getTag()
				.toString();

		mCacheSiftTitle[1] = btnNature.getText().toString();
		mCacheSiftTag[1] = btnNature.getTag() == null ? null
				: btnNature.getTag().toString();

		mCacheSiftTitle[2] = btnTime.getText().toString();
		mCacheSiftTag[2] = btnTime.getTag() == null ? null : btnTime.getTag()
				.toString();
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code,
			String content) {
		// The pending pull-down gesture is finished even on failure, so the pull indicator does
		// not stay in its loading state.
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}

		showEmptyPage();
	}

	/**
	 * Holds the fragment weakly, so queued delayed messages do not keep a destroyed fragment
	 * alive; messages that arrive after it is collected are dropped.
	 */
	static class LocalHandler extends Handler {
		WeakReference<RecommendJobListFragment> mContext;

		public LocalHandler(RecommendJobListFragment context) {
			mContext = new WeakReference<RecommendJobListFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mContext.get() != null) {
				RecommendJobListFragment context = mContext.get();
				// 250 is the once-a-second ticker. Any other value is treated as a pull-down mode
				// to complete.
				if (msg.what == 250) {
					if (context.mPullDownView != null) {
						// Whole minutes since the last refresh. For example, 150000 ms gives 2.
						// Both zero cases, no refresh yet or under a minute, show the one-minute
						// text.
						long past = mLastRefreshStamp == 0 ? 0
								: (System.currentTimeMillis() - mLastRefreshStamp) / 60000;
						if (past == 0) {
							context.mPullDownView
									.setNoticeIndexTop("1分钟前更新...");
						} else {
							context.mPullDownView.setNoticeIndexTop(past
									+ "分钟前更新...");
						}
					}
					context.mLocalHandler.removeMessages(250);
					context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
				} else {
					if (context.mPullDownView != null) {
						context.mPullDownView.complete(msg.what);
					}
				}
			}
		};
	}

	private LocalHandler mLocalHandler = new LocalHandler(this);

	@Override
	public void load(int mode) {
		// A top pull reloads from page 1. A bottom pull fetches the next page only while it is
		// below mInfo's max page. Otherwise the gesture is completed through the handler and a
		// toast says there is no next page.
		if (mode == PullDownView.LOAD_TOP) {
			mDataComplex.clear();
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
				Toast.makeText(mParentAct, R.string.toast_no_next,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Modes other than top and bottom fetch nothing and are only completed.
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 marks each position listed in StaticCache.POS_READED as state 1 (read). The
		// static list is then cleared in both branches, so it is applied only once.
		if (resultCode == 200) {
			// 已读取当前页面
			if (StaticCache.POS_READED == null
					|| StaticCache.POS_READED.size() == 0) {
				StaticCache.POS_READED = null;
			} else {
				for (Integer pos : StaticCache.POS_READED) {
					mDataComplex.get(pos).setState(1);
				}

				StaticCache.POS_READED = null;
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
			default:
				break;
			}
			mPageIndex = 1;
			mDataComplex.clear();
			requestData(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the picker with a type number for each filter, and with the current tag as
		// "selected" when one is set. The choice returns through onActivityResult with the
		// matching REQ_ code.
		Intent it = new Intent(mParentAct, SingleSecAct.class);
		switch (v.getId()) {
		case R.id.btn_sift_scale:
			it.putExtra("type", 1);
			if (btnScale.getTag() != null) {
				it.putExtra("selected", btnScale.getTag().toString());
			}
			this.startActivityForResult(it, REQ_SCALE);
			break;
		case R.id.btn_sift_time:
			it.putExtra("type", 6);
			if (btnTime.getTag() != null) {
				it.putExtra("selected", btnTime.getTag().toString());
			}
			this.startActivityForResult(it, REQ_TIME);
			break;
		case R.id.btn_sift_nature:
			it.putExtra("type", 0);
			if (btnNature.getTag() != null) {
				it.putExtra("selected", btnNature.getTag().toString());
			}
			this.startActivityForResult(it, REQ_NATURE);
			break;
		default:
			break;
		}
	}
}
