/*
 * Shows one of four paged lists, picked by the type int in the launching intent, and loads it page
 * by page through pull-to-refresh. setupView calls setup, which gives the type a fresh backing
 * list and adapter and asks for page 1. requestData builds the matching packet and keeps it in
 * mLastPacket; handleResult appends each returned page to the static list and writes the bottom
 * notice. load turns PullDownView refresh and next-page gestures into requests, and mPullDownMode
 * records which indicator must be closed when the reply or an error arrives.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.CalendarElementAdapter;
import com.valmefen.jobexpress.adapter.CollectionElementAdapter;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.CalendarPacket;
import com.valmefen.jobexpress.data.CollectionPacket;
import com.valmefen.jobexpress.data.JobRecordPacket;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.data.response.CalendarListInfo;
import com.valmefen.jobexpress.data.response.CollectionListInfo;
import com.valmefen.jobexpress.object.CollectionListElement;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobLectureDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 收藏页面
 * 
 */
public class CollectionScreen extends BaseAct implements PullDownView.OnLoadListener,
		ISubPage, AdapterView.OnItemClickListener {
	/**
	 * Intent extra key for the list type; onCreate falls back to JOB_COLLECT when it is absent.
	 */
	public static final String KEY_TYPE = "type";

	public static final int REQ_REGION = 101;

	/**
	 * The four type values select the title, adapter, request packet and click target in setup,
	 * requestData and onItemClick; the type is also passed as the request code to
	 * startActivityForResult.
	 */
	public static final int JOB_COLLECT = 0;

	public static final int JOB_APPLY = 1;

	public static final int ATTENTION = 2;

	public static final int CALENDAR = 3;

	public static final int INTENTION_CHECKED_CODE = 1013;

	/**
	 * Static, so these lists outlive the activity; setup replaces the one for the current type
	 * with a new empty list on each call, and handleResult appends pages to it.
	 */
	public static List<CollectionListElement> mDataCollection;

	public static List<ComplexListElement> mDataComplex;

	private CalendarElementAdapter mAdapterCalendar;

	private CollectionElementAdapter mAdapterCollection;

	private JobElementAdapter mAdapterJob;

	/**
	 * Latest page reply; its max page decides whether load may fetch another page and is handed to
	 * detail screens.
	 */
	private BaseListInfo mInfo;

	/**
	 * Packet of the most recent request, passed to detail screens under "request".
	 */
	private AbsListPacket mLastPacket;

	private ListView mListView;

	private PullDownView mPullDownView;

	private int mType;

	/**
	 * 1-based index of the last requested page; load raises it before a next-page request and
	 * showErrorMsg lowers it again when that request fails.
	 */
	private int mPageIndex = 1;

	/**
	 * PullDownView mode still waiting for completion, or -1 for none; handleResult, handleNotOkay
	 * and showErrorMsg call complete only when it is positive.
	 */
	private int mPullDownMode = -1;

	/**
	 * Lets onResume skip the first resume after creation, so adapters are only invalidated when
	 * coming back to this screen.
	 */
	private boolean isInit = true;

	/**
	 * 用于加载指示器
	 */
	private Handler mLocalHandler = new Handler() {

		// Closes the indicator for the mode sent as msg.what; load posts here when it makes no
		// request, so the gesture still ends.
		@Override
		public void handleMessage(Message msg) {
			if (mPullDownView != null) {
				mPullDownView.complete(msg.what);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(KEY_TYPE, JOB_COLLECT);
		setContentView(R.layout.layout_list);
		isInit = true;
		// Creates the static lists only when no earlier instance did; setup replaces them right
		// after in any case.
		if (mDataCollection == null) {
			mDataCollection = new ArrayList<CollectionListElement>();
		}
		if (mDataComplex == null) {
			mDataComplex = new ArrayList<ComplexListElement>();
		}
	}

	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(-1, null, false);
		mListView = (ListView) findViewById(R.id.list_view);
		mPullDownView = (PullDownView) findViewById(R.id.pd_view);
		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
		// Must run after mListView is found, because setup sets the adapter on it.
		setup(mType);
	}

	/**
	 * 根据type，初始化窗口或进行重加载
	 * 
	 * @param type
	 */
	public void setup(int type) {
		// Each call drops earlier items by giving the type a new list and adapter, then reloads
		// from page 1 with the loading indicator shown.
		mType = type;
		switch (mType) {
		case JOB_COLLECT:
			initTitle(R.string.tab_collection);

			mDataComplex = new ArrayList<ComplexListElement>();
			mAdapterJob = new JobElementAdapter(this, mDataComplex);
			mListView.setAdapter(mAdapterJob);

			break;
		case JOB_APPLY:
			initTitle(R.string.job_applied_record);
			mDataComplex = new ArrayList<ComplexListElement>();
			mAdapterJob = new JobElementAdapter(this, mDataComplex);
			mListView.setAdapter(mAdapterJob);
			break;
		case ATTENTION:
			initTitle(R.string.title_collection);
			mDataCollection = new ArrayList<CollectionListElement>();
			mAdapterCollection = new CollectionElementAdapter(this,
					mDataCollection);
			mListView.setAdapter(mAdapterCollection);
			break;
		case CALENDAR:
			initTitle(R.string.title_calendar);
			mDataCollection = new ArrayList<CollectionListElement>();
			mAdapterCalendar = new CalendarElementAdapter(this, mDataCollection);
			mListView.setAdapter(mAdapterCalendar);
			break;

		}
		mPageIndex = 1;
		requestData(true);
	}

	/**
	 * 根据类型，请求列表
	 * 
	 * @param showLoading
	 */
	private void requestData(boolean showLoading) {
		// Each type maps to one packet for page mPageIndex; the two job types share
		// JobRecordPacket and differ only in record type.
		AbsListPacket pack = null;
		switch (mType) {
		case JOB_COLLECT: {
			pack = new JobRecordPacket(mPageIndex, JobRecordPacket.RecordType.JOB_MARKED);
			break;
		}
		case JOB_APPLY: {
			pack = new JobRecordPacket(mPageIndex, JobRecordPacket.RecordType.JOB_APPLIED);
			break;
		}
		case ATTENTION: {
			pack = new CollectionPacket(mPageIndex);
			break;
		}
		case CALENDAR: {
			pack = new CalendarPacket(mPageIndex);
			break;
		}

		}
		mLastPacket = pack;
		doRequest(pack, showLoading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent it = null;
		Entry[] entry = null;
		switch (mType) {
		case JOB_COLLECT:
		case JOB_APPLY: {
			it = new Intent(this, JobDetailScreen.class);
			// The whole job list is turned into entries so the detail screen gets every item, not
			// just the clicked one.
			it.putExtra("id", mDataComplex.get(pos).getId());
			entry = Entry.getEntries(mDataComplex, MainConst.Type.JOB);
			it.putExtra("entry", entry);

			break;
		}
		case ATTENTION:
		case CALENDAR:

			// For the two collection types, the item's own type code picks the detail screen; a
			// code not listed shows a toast and returns without starting anything.
			int type = mDataCollection.get(pos).getType();
			switch (type) {
			case 2:
				it = new Intent(this, JobFairsDetailScreen.class);
				break;
			case 3:
				it = new Intent(this, TeachinDetailScreen.class);
				break;
			case 4:
				it = new Intent(this, CampusReruitDetailScreen.class);
				break;
			case 5:
				it = new Intent(this, JobLectureDetailScreen.class);
				break;
			case 6:
				it = new Intent(this, JobGuideDetailScreen.class);
				it.putExtra("detailUrl",
						"http://jobapp.university.example/api/guide/view");
				break;
			default:
				Toast.makeText(this, "Type:" + type + "has not support",
						Toast.LENGTH_SHORT).show();
				return;
			}
			it.putExtra("id", mDataCollection.get(pos).getId());
			entry = Entry.getEntries(mDataCollection);
			it.putExtra("entry", entry);
			break;

		}

		// Extras common to all branches: position, last request packet, and the max page once a
		// reply has arrived.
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
		if (isInit) {
			isInit = false;
		} else {
			// On later resumes every adapter created so far is invalidated, so rows are rebuilt
			// after a detail screen returns.
			if (mAdapterCalendar != null) {
				mAdapterCalendar.notifyDataSetInvalidated();
			}
			if (mAdapterCollection != null) {
				mAdapterCollection.notifyDataSetInvalidated();
			}
			if (mAdapterJob != null) {
				mAdapterJob.notifyDataSetInvalidated();
			}
		}

	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		mInfo = (BaseListInfo) result.obj;
		String str_bottom = "";
		// For a page below the last, the notice shows the next range: with mPageIndex 1 and 40
		// totals, max_count is 30 and the text reads 查看16~30(共40条); at page 2 it would be 45,
		// capped to 40.
		if (mPageIndex == mInfo.getMaxPage()) {// 当前为最后一页
			str_bottom = "当前为最后一页(共" + mInfo.getTotals() + "条)";
		} else {
			// 每页15条
			int max_count = (mPageIndex + 1) * 15;
			if (max_count > mInfo.getTotals()) {
				max_count = mInfo.getTotals();
			}
			str_bottom = "查看" + (mPageIndex * 15 + 1)
					+ "~" + max_count + "(共" + mInfo.getTotals() + "条)";
		}
		mPullDownView.setNoticeIndexBottom(str_bottom);
		// The reply's packet id picks the list that receives the page; items are appended, so a
		// refresh relies on load clearing the list first.
		switch ((int) id) {
		case PacketId.ID_JOB_RECORD_INFO: {
			mDataComplex.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
			mAdapterJob.notifyDataSetChanged();
			break;
		}

		case PacketId.ID_ATTENTION: {
			CollectionListInfo crInfo = (CollectionListInfo) result.obj;
			mDataCollection.addAll(crInfo.mData);
			mAdapterCollection.notifyDataSetChanged();
			break;
		}

		case PacketId.ID_CALENDAR: {
			CalendarListInfo caInfo = (CalendarListInfo) result.obj;
			mDataCollection.addAll(caInfo.mData);
			mAdapterCalendar.notifyDataSetChanged();
			break;
		}

		}
		// Closes the refresh or load-more indicator only when a gesture started this request, not
		// for the initial load.
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	protected void showErrorMsg(long uuid, Bundle bundle, int cause, String message) {
		// 下一页没有取到：页数退回，下次上拉仍取这一页；网络出错不走 handleNotOkay，在这里收起上拉/下拉
		if (mPullDownMode == PullDownView.LOAD_BOTTOM) {
			mPageIndex--;
		}
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
		super.showErrorMsg(uuid, bundle, cause, message);
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code,
			String content) {
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	public void load(int mode) {
		if (mode == PullDownView.LOAD_TOP) {// 顶部刷新
			switch (mType) {
			// The empty JOB_COLLECT block falls through to JOB_APPLY, so both job types clear
			// mDataComplex.
			case JOB_COLLECT: {
			}
			case JOB_APPLY: {
				mDataComplex.clear();
				mAdapterJob.notifyDataSetChanged();
				break;
			}
			case ATTENTION:
			case CALENDAR: {
				mDataCollection.clear();
				(mType == ATTENTION ? mAdapterCollection : mAdapterCalendar).notifyDataSetChanged();
				break;
			}

			}
			// Refresh restarts from page 1 without the loading dialog, since the pull-down
			// indicator is already visible.
			mPageIndex = 1;
			requestData(false);
			mPullDownMode = mode;
		} else if (mode == PullDownView.LOAD_BOTTOM) {// 底部加载下一页
			// A next page is requested only once a reply is known and the page is below the max;
			// otherwise the indicator is closed through the handler and a toast says there is no
			// next page.
			if (mInfo != null && mPageIndex < mInfo.getMaxPage()) {
				mPageIndex++;
				requestData(false);
				mPullDownMode = mode;
			} else {// 最后一页
				mPullDownMode = -1;
				mLocalHandler.sendEmptyMessage(mode);
				Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Any other mode makes no request and only closes its indicator.
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 from any detail screen clears StaticCache.POS_READED; requestCode is not
		// checked.
		if (resultCode == 200) {
			StaticCache.POS_READED = null;
		}
	}
}
