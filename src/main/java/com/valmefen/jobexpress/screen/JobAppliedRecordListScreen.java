/*
 * Shows the applied-job records as a paged list that grows by 15-row pages through pull gestures.
 * onCreate requests page 1, and each ID_JOB_RECORD_INFO result is appended to mData, the list the
 * adapter reads, after which the bottom notice is rebuilt. load() is called by PullDownView: a top
 * pull clears the rows and restarts at page 1, and a bottom pull advances mPageIndex only while it
 * is below the server's mMaxPage. mPullDownMode remembers which pull is waiting so that success,
 * error and not-okay replies can all close that same indicator. Tapping a row opens
 * JobDetailScreen with the row's id and position.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.JobRecordPacket;
import com.valmefen.jobexpress.data.response.JobRecordListInfo;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.jobexpress.widget.PullDownView.OnLoadListener;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请成功记录的简历list列表。
 */
public class JobAppliedRecordListScreen extends BaseAct implements OnItemClickListener, OnLoadListener, ISubPage {
	
	/**
	 * Request code used when opening the detail screen; onActivityResult only passes results on to
	 * the base class.
	 */
	public static final int REQUEST_CODE = 1000;
	/*
	 * 当前页数
	 */
	private int mPageIndex = 1;
	/**
	 * 列表的上拉下拉模式
	 */
	private int mPullDownMode = -1;
	private ListView mListView;
	private PullDownView mPullDownView;
	private JobElementAdapter mAdapter;
	/**
	 * The adapter holds this same list and it is only changed in place (addAll, clear), so
	 * assigning a new list here would leave the adapter showing stale rows.
	 */
	private List<ComplexListElement> mData;
	/**
	 * Latest page response; null until the first reply, and while it is null a bottom pull fetches
	 * nothing.
	 */
	private JobRecordListInfo mInfo;
	
	/**
	 * Closes the pull indicator for the mode in msg.what, running on a later pass of the main
	 * looper after load() has returned.
	 */
	private Handler mLocalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPullDownView != null) {
				mPullDownView.complete(msg.what);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		mListView = (ListView) findViewById(R.id.list_view);
		mPullDownView = (PullDownView)findViewById(R.id.pd_view);
		// The list must exist before the adapter is built on it.
		mData = new ArrayList<ComplexListElement>();
		//创建Adapter.
		mAdapter = new JobElementAdapter(this, mData);
		//发送网络请求
		requestData(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		//监听上下拉刷新.
		mPullDownView.setOnLoadListener(this);
	}
	
	private void requestData(boolean showLoading) {
		// Reads mPageIndex at call time, so load() sets the page number before calling this.
		JobRecordPacket pack = new JobRecordPacket(mPageIndex, JobRecordPacket.RecordType.JOB_APPLIED);
		doRequest(pack, showLoading);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		//跳转到职位详情
		Intent it = new Intent(this, JobDetailScreen.class);
		//设置id，用以网络请求。
		it.putExtra("id", mData.get(pos).getId());
		//设置position
		it.putExtra("pos", pos);
		startActivityForResult(it, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void setupView() {
		initTitle(R.string.job_applied_record);
		initLeftBtn(R.drawable.img_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		initRightBtn(-1, null, false);
	}
	
	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		switch((int)id) {
		case PacketId.ID_JOB_RECORD_INFO:
			mInfo = (JobRecordListInfo) result.obj;
			// Rows are appended, so page 2 follows page 1; only a top pull empties the list first.
			mData.addAll(mInfo.mData);
			mAdapter.notifyDataSetChanged();
			//更新pulldownview的底部状态，每页15条。
			String str_bottom;
			if(mPageIndex == mInfo.mMaxPage) {
				str_bottom = "当前为最后一页(共" + mInfo.mTotals + "条)";
			} else {
				// The notice describes the range the next bottom pull would bring in: with 40
				// totals, page 1 gives 16~30 and page 2 gives 31 to 45, which is clamped to 31~40.
				int max_count = (mPageIndex + 1) * 15;
				if(max_count > mInfo.mTotals) {
					max_count = mInfo.mTotals;
				}
				str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count + "(共" + mInfo.mTotals + "条)";
			}
			mPullDownView.setNoticeIndexBottom(str_bottom);
			break;
		}
		// -1 means no pull is waiting, as on the first load from onCreate, so no indicator is
		// closed then.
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
	protected void handleNotOkay(long id, Bundle extras, int code, String content) {
		// A reply that is not okay only closes the pull indicator; the rows and page index stay as
		// they were.
		if (mPullDownMode > 0) {
			mPullDownView.complete(mPullDownMode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void load(int mode) {
		//下拉刷新
		if(mode == PullDownView.LOAD_TOP) {
			mData.clear();
			mAdapter.notifyDataSetChanged();
			mPageIndex = 1;
			requestData(false);
			mPullDownMode = mode;
		//上拉加载下一页
		} else if(mode == PullDownView.LOAD_BOTTOM) {
			// With mMaxPage 3, a pull on page 3 falls through to the else branch, and so does any
			// pull before the first reply.
			if(mInfo != null && mPageIndex < mInfo.mMaxPage) {
				mPageIndex++;
				requestData(false);
				mPullDownMode = mode;
			} else {
				// No request is sent, so the mode is cleared and the indicator is closed through
				// the handler.
				mPullDownMode = -1;
				mLocalHandler.sendEmptyMessage(mode);
				Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other mode just closes its indicator.
			mLocalHandler.sendEmptyMessage(mode);
			mPullDownMode = -1;
		}
	}
}
