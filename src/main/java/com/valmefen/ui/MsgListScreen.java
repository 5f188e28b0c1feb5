/*
 * Shows a paged list of messages loaded from the URL in the launching intent, with pull-down
 * refresh and pull-up append through PullDownView. Each load sends a MessagegListPack for
 * mPageIndex through doRequest. handleResult appends the page to mDataComplex, updates the bottom
 * range notice, completes any pending gesture and caches the list under the message type. The
 * error callbacks close the gesture and, on a failed append, step the page back. Tapping a row, or
 * arriving from a notification with enter flag 3, opens a browser or a detail screen chosen by
 * template, while LocalHandler ticks the "updated N minutes ago" header once a second while the
 * screen is resumed.
 */
package com.valmefen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MsgListAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.MessagegListPack;
import com.valmefen.jobexpress.data.cache.MsgListEntity;
import com.valmefen.jobexpress.data.cache.NotificationEntity;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.Logger;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.TypeTools;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MsgListScreen extends BaseAct implements AdapterView.OnItemClickListener,
		PullDownView.OnLoadListener {

	private static final String TAG = MsgListScreen.class.getSimpleName();

	// handler message that refreshes the "updated N minutes ago" notice
	private static final int LOAD_UPDATE_TIME = 250;
	// pull-down load modes
	private static final int LOAD_REFRESH_DATA_AND_CLEAR_OLD = 2;
	/**
	 * The load modes double as Handler message codes, kept apart from LOAD_UPDATE_TIME (250) so
	 * handleMessage can tell a gesture completion from a clock tick.
	 */
	private static final int LOAD_APPEND_DATA = 4;
	/**
	 * Request id handed to MessagegListPack.
	 */
	private static final int DATA_MESSAGE = 4005;
	/**
	 * Used only for the bottom notice arithmetic; the request sends just the page number.
	 */
	private static final int PAGE_SIZE = 15;

	private ListView mListView;
	private PullDownView mPullDownView;

	private MsgListAdapter mAdapter;

	/**
	 * The adapter is given this same list, so changes here show up after notifyDataSetChanged.
	 */
	private List<MsgListEntity> mDataComplex = new ArrayList<MsgListEntity>();

	private LocalHandler mLocalHandler;
	/**
	 * Static, so it is shared by every instance of this screen; 0 means nothing has loaded yet.
	 */
	private static long mLastRefreshStamp;

	/**
	 * Gesture awaiting completion; the initial 0 and -1 both mean none, so complete() is skipped
	 * for them.
	 */
	private int mPullDownMode;
	private int mPageIndex = 1;
	private String url;
	private String msgType;

	/**
	 * Static page info from the latest response, read for max page and totals.
	 */
	public static BaseListInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalHandler = new LocalHandler(this);

		setContentView(R.layout.act_msglist);
	}

	@Override
	protected void setupView() {
		// title
		initTitle(getIntent().getStringExtra("name"));
		// leftBTN
		initLeftBtn(R.drawable.img_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFinish();
			}
		}, true);
		// rightBtn
		initRightBtn(-1, null, false);

		// Shares mDataComplex with the adapter rather than a copy.
		mAdapter = new MsgListAdapter(this, mDataComplex, getIntent()
				.getStringExtra("name"));

		mListView = (ListView) findViewById(R.id.list_view);
		mPullDownView = (PullDownView) findViewById(R.id.pd_view);

		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);

		mListView.setAdapter(mAdapter);

		msgType = getIntent().getStringExtra("msg_type");

		// The first load shows the loading indicator and uses page 1.
		boolean needUpdate = requestData(true, false);
		if (!needUpdate && mInfo != null)
			updateBottomTip();
		// Runs after the list is set up, so a detail opened from a notification starts on top of
		// this screen.
		getOrigin();
	}

	/**
	 * Finishes and brings MainScreen forward; CLEAR_TOP with REORDER_TO_FRONT reuses an existing
	 * MainScreen instance instead of stacking a new one.
	 */
	private void mFinish() {
		finish();
		Intent i = new Intent(MsgListScreen.this, MainScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			mFinish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps a single tick chain alive even across repeated resumes.
		mLocalHandler.removeMessages(LOAD_UPDATE_TIME);
		mLocalHandler.sendEmptyMessage(LOAD_UPDATE_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalHandler.removeMessages(LOAD_UPDATE_TIME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valmefen.jobexpress.widget.PullDownView.OnLoadListener#load(int)
	 */
	@Override
	public void load(int mode) {

		if (mode == LOAD_REFRESH_DATA_AND_CLEAR_OLD) {
			// Clearing before the request lets handleResult's addAll rebuild the list from page 1.
			mDataComplex.clear();
			mAdapter.notifyDataSetChanged();
			mPageIndex = 1;
			requestData(false);
			mPullDownMode = mode;
		}
		else if (mode == LOAD_APPEND_DATA) {
			// Appends only while pages remain; for example on page 2 of 3 it requests page 3, on
			// page 3 of 3 it falls through.
			if (mInfo != null && mPageIndex < mInfo.getMaxPage()) {
				mPageIndex++;
				requestData(false);
				mPullDownMode = mode;
			}
			else {
				// With no request sent, the gesture is closed through the handler, and -1 keeps
				// the result callbacks from completing it again.
				mPullDownMode = -1;
				mLocalHandler.sendEmptyMessage(mode);
				Toast.makeText(this,
						getResources().getString(R.string.toast_no_next),
						Toast.LENGTH_SHORT).show();
			}
		}
		else {
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes mDataComplex directly.
		MsgListEntity mle = mDataComplex.get(position);
		String template = mle.getFrom_idtype();
		int type = mle.getType();
		// 网页消息用不到 from_id
		int fromId = type == 1 ? 0 : Integer.parseInt(mle.getFrom_id());
		dispatch(template, type, fromId, mle.getUrl());
	}

	/**
	 * Type 1 opens the browser. Any other type picks a detail screen by a case-insensitive
	 * template match and passes a one-element Entry array of fromId and content type.
	 */
	private void dispatch(String template, int type, int fromId,String url){
		Intent i = new Intent();
		
		if (type == 1) {
			i.setClass(MsgListScreen.this, BrowserScreen.class);
			Logger.LogI(TAG, url);
			// Appends the auth token with the right separator, e.g. "a/b" becomes
			// "a/b?access_token=T" and "a/b?x=1" becomes "a/b?x=1&access_token=T".
			i.putExtra("url", url + (url.contains("?") ? "&" : "?") + "access_token="
					+ PreferenceUtil.getAuthToken(MsgListScreen.this));
		} else {
			Entry[] entries = new Entry[1];
			if (template
					.equalsIgnoreCase(MainConst.Template.TAMPLATE_CAMPUS.getTemplateVal())) {
				i.setClass(MsgListScreen.this,
						CampusReruitDetailScreen.class);
				entries[0] = new Entry(fromId,
						MainConst.Type.CAMPUS_RECRUIT.getValue());
			} else if (template
					.equalsIgnoreCase(MainConst.Template.TEMPLATE_JOB
							.getTemplateVal())) {
				i = new Intent(MsgListScreen.this,
						JobDetailScreen.class);
				entries[0] = new Entry(fromId, MainConst.Type.JOB.getValue());
			} else if (template
					.equalsIgnoreCase(MainConst.Template.TEMPLATE_JOBFAIR
							.getTemplateVal())) {
				i = new Intent(MsgListScreen.this,
						JobFairsDetailScreen.class);
				entries[0] = new Entry(fromId,
						MainConst.Type.JOB_FAIRS.getValue());
			} else if (template.equalsIgnoreCase(MainConst.Template.TEMPLATE_TEACHIN
					.getTemplateVal())) {
				i = new Intent(MsgListScreen.this,
						TeachinDetailScreen.class);
				entries[0] = new Entry(fromId,
						MainConst.Type.TEACHIN.getValue());
			} else if (template
					.equalsIgnoreCase(MainConst.Template.TAMPLATE_GUIDE.getTemplateVal())
					|| template.equalsIgnoreCase(MainConst.Template.TEMPLATE_NEWS
							.getTemplateVal())
					|| template.equalsIgnoreCase(MainConst.Template.TEMPLATE_ARTICLE
							.getTemplateVal())) {
				i = new Intent(MsgListScreen.this,
						JobGuideDetailScreen.class);
				i.putExtra("detailUrl", "http://jobapp.campus.example/api/guide/view");

				entries[0] = new Entry(fromId,
						MainConst.Type.JOB_GUIDE.getValue());
			}
			// pos 0 points the detail screen at the only entry in the array.
			i.putExtra("id", fromId);
			i.putExtra("entry", entries);
			i.putExtra("pos", 0);
			
		}
		// Set on both branches, including the browser one.
		i.putExtra("title", TypeTools.getName(template));
		// 本地没有对应模板的界面时不打开
		if (i.getComponent() != null) {
			// An unmatched template leaves the intent without a component, so nothing starts.
			startActivity(i);
		}
	}
	
	/**
	 * Acts only when origin is EXTERNAL and the enter flag is 3; a missing flag defaults to 1 and
	 * does nothing.
	 */
	public void getOrigin() {
		Intent intent = getIntent();
		BaseCons.Origin origin = (BaseCons.Origin) intent
				.getSerializableExtra("origin");
		int flag = intent.getIntExtra("enter", 1);

		if (origin == BaseCons.Origin.EXTERNAL) {
			Log.i(TAG, "外部跳转");
			// opened from a notification straight into a detail page
			if (flag == 3) {
				Log.i(TAG, "进入detail");

				// Uses the first notification in the list; app 1 means a web message, like type 1
				// in onItemClick, so no id is parsed.
				NotificationEntity ne = ((List<NotificationEntity>) intent
						.getSerializableExtra("data")).get(0);
				dispatch(ne.getValue(), ne.getApp(),
				ne.getApp() == 1 ? 0 : Integer.parseInt(ne.getId()),ne.getUrl());
			}
		}
	}
	/**
	 * On the last page it shows the total. Otherwise it shows the range of the next page, capped
	 * at totals: page 2 with 40 totals gives 31 to min(45, 40), so "31~40".
	 */
	private void updateBottomTip() {
		if (mInfo != null) {
			String str_bottom;
			if (mPageIndex == mInfo.getMaxPage()) {
				str_bottom = "当前为最后一页(共" + mInfo.getTotals() + "条)";
			} else {
				int max_count = (mPageIndex + 1)
						* PAGE_SIZE;

				if (max_count > mInfo.getTotals())
					max_count = mInfo.getTotals();

				str_bottom = "查看"
						+ (mPageIndex * PAGE_SIZE + 1)
						+ "~"
						+
						max_count + "(共" + mInfo.getTotals() + "条)";
			}
			mPullDownView.setNoticeIndexBottom(str_bottom);
		}
	}

	private void requestData(boolean showLoading) {
		requestData(showLoading, true);
	}

	/**
	 * The page comes from mPageIndex, so callers set the index before calling.
	 */
	private boolean requestData(boolean showLoading, boolean force) {
		url = getIntent().getStringExtra("URL");

		AbsListPacket pack = new MessagegListPack(true, true,
				DATA_MESSAGE, url);
		pack.setPage(mPageIndex);

		doRequest(pack, showLoading);

		return true;
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {

		// The response object is cast to BaseListInfo, and its data is then cast to MsgListEntity
		// items.
		mInfo = (BaseListInfo) result.obj;

		updateBottomTip();

		mDataComplex.addAll((Collection<? extends MsgListEntity>) mInfo.getData());

		mAdapter.notifyDataSetChanged();

		// The first load runs with mode 0, so no gesture is completed.
		if (mPullDownMode > 0)
			mPullDownView.complete(mPullDownMode);

		mLastRefreshStamp = System.currentTimeMillis();

		// Caches the whole accumulated list under the message type taken from the intent.
		MyApplication.getApplication().setCache(msgType, mDataComplex);
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code, String content) {

		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);

		}
		// 下一页没取到时已有的消息照旧显示
		if (mDataComplex.isEmpty()) {
			// Shown only when nothing has loaded at all.
			showEmptyPage();
		}

	}

	@Override
	protected void showErrorMsg(long uuid, Bundle bundle, int cause, String message) {
		super.showErrorMsg(uuid, bundle, cause, message);
		// 服务器出错和网络出错都走到这里（网络出错不走 handleNotOkay）：退回没取到的那一页，收起上拉/下拉
		if (mPullDownMode == LOAD_APPEND_DATA) {
			// A failed append from page 2 to 3 returns the index to 2, so the next pull retries
			// page 3.
			mPageIndex--;
		}
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	/**
	 * Holds the activity weakly, so delayed ticks do not keep a finished screen alive; messages
	 * arriving after it is collected are dropped.
	 */
	static class LocalHandler extends Handler {

		WeakReference<MsgListScreen> mContext;

		public LocalHandler(MsgListScreen context) {
			mContext = new WeakReference<MsgListScreen>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			if (mContext.get() != null) {
				MsgListScreen context = mContext.get();
				if (msg.what == LOAD_UPDATE_TIME) {
					if (context.mPullDownView != null) {
						long past;

						if (mLastRefreshStamp == 0) {
							// Never-loaded and under-a-minute both end up showing "1 minute ago".
							past = 0;
						} else {
							// Whole minutes since the last success, e.g. 150000 ms gives 2.
							past = (System.currentTimeMillis() - mLastRefreshStamp) / 60000;
						}

						if (past == 0) {
							context.mPullDownView.setNoticeIndexTop("1分钟前更新...");
						} else {
							context.mPullDownView.setNoticeIndexTop(past
									+ "分钟前更新...");
						}
					}
					context.mLocalHandler
							.removeMessages(LOAD_UPDATE_TIME);
					// Reschedules itself each second until onPause removes it.
					context.mLocalHandler.sendEmptyMessageDelayed(
							LOAD_UPDATE_TIME, 1000);
				} else {
					if (context.mPullDownView != null) {
						// Any other code is a load mode that load() posted, so it closes that
						// gesture.
						context.mPullDownView.complete(msg.what);
					}
				}
			}
		}
	}
}
