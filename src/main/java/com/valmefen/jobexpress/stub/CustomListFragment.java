/*
 * Shows one of five paged lists, types 0 to 4, inside a host MainScreen. setup switches between
 * them: it swaps the adapter, restores that type's filter buttons and sends a request. Each list,
 * its page index, last refresh time and filter choices live in static fields indexed by type, so
 * they outlive a fragment instance until cleanStatic clears them. handleResult takes a successful
 * response, appends the page to the matching list and only then caches the filter buttons, while
 * handleNotOkay ends the gesture and shows the empty page. Pull gestures enter through load,
 * pickers and detail screens report back through onActivityResult, and a self-reposting handler
 * message keeps the "updated N minutes ago" header current while resumed.
 */
package com.valmefen.jobexpress.stub;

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
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.adapter.CampusReruitElementAdapter;
import com.valmefen.jobexpress.adapter.ComplexElementAdapter;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.base.BaseFragment;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.ListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.CampusReruitListElement;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.JobIntentSettingScreen;
import com.valmefen.jobexpress.screen.MainScreen;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves item clicks (open a detail screen), pull-to-load callbacks and clicks on the three filter
 * buttons; the JOB to JOB_APPLY constants double as row indexes into every static per-type array
 * and as the request code for detail screens.
 */
public class CustomListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullDownView.OnLoadListener, View.OnClickListener {
	
	/**
	 * Argument key read in onCreate; missing arguments leave the type at -1.
	 */
	public static final String KEY_TYPE = "type";
	
	/**
	 * Type codes must stay 0 to 4 because they index the five-row static arrays below.
	 */
	public static final int JOB = 0;
	public static final int JOB_FAIRS = 1;
	public static final int WILL_PREACH = 2;
	public static final int CAMPUS_RECRUIT = 3;
	public static final int JOB_APPLY = 4;
	
	/**
	 * Static lists shared by every instance and changed in place, so an adapter built in setup
	 * sees later appends and clears without being rebuilt; onCreate recreates any list that
	 * cleanStatic set to null.
	 */
	public static List<CampusReruitListElement> mDataCampusReruit;
	public static List<ComplexListElement> mDataJob, mDataWillPearch, mDataJobFairs, mDataJobApply;
	/**
	 * Most recent request packet, handed to detail screens as the "request" extra together with
	 * the clicked position.
	 */
	public static AbsListPacket mLastPacket;
	//所有分类的最近一次筛选条件Tag
	private static String[][] mCacheSiftTag;
	//所有分类的最近一次筛选条件Title
	private static String[][] mCacheSiftTitle;
	//所有分类的最近请求页码，重载时页码标记为1
	public static int[] mPageIndex;
	//所有分类的上次刷新时间戳
	private static long[] mLastRefreshStamp;
	
	/**
	 * Request codes for the filter pickers, distinct from the 0 to 4 detail-screen codes so
	 * onActivityResult can tell the two apart; region maps to sift column 0, range to column 1 and
	 * time to column 2.
	 */
	public static final int REQ_REGION = 101;
	public static final int REQ_TIME = 102;
	public static final int REQ_RANGE = 103;
	public static final int INTENTION_CHECKED_CODE = 1013;
	
	/**
	 * mType holds the current list type, or -1 before setup; mPullDownMode holds the gesture mode
	 * awaiting completion, -1 meaning none, and the response handlers only complete it when
	 * positive.
	 */
	private int mType, mPullDownMode = -1;
	private PullDownView mPullDownView;
	/**
	 * Paging info from the last successful response; load refuses to page forward while it is
	 * null, and onItemClick only adds max_page when it is set.
	 */
	private BaseListInfo mInfo;
	private ListView mListView;
	private Button btnRegion, btnRange, btnTime;
	
	private MainScreen mMainScreen;
	
	/**
	 * mAdapterComplex is shared by three types and replaced in setup, so each switch on mType must
	 * notify the adapter that matches the current type.
	 */
	private CampusReruitElementAdapter mAdapterSimple;
	private ComplexElementAdapter mAdapterComplex;
	private JobElementAdapter mAdapterJob;
	
	//职位卡片[推荐职位]从意向设置页返回后是否需刷新
	private boolean isNeedRefresh = false;
	
	private boolean isInit = true;
	
	/**
	 * Drops every shared list and cache so the next onCreate rebuilds them empty, with pages at 1,
	 * zero refresh stamps and default filter titles.
	 */
	public static void cleanStatic(){
		mDataJob = null;
		mDataCampusReruit = null;
		mDataWillPearch = null;
		mDataJobFairs = null;
		mDataJobApply = null;
		mCacheSiftTag = null;
		mCacheSiftTitle = null;
		mPageIndex = null;
		mLastPacket = null;
		mLastRefreshStamp = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isInit = true;
		
		Bundle b = getArguments();
		if(b != null){
			mType = b.getInt(KEY_TYPE, -1);
		} else {
			mType = -1;
		}
		
		// Lists are allocated only when missing, so data cached by an earlier instance survives
		// the fragment being recreated.
		if(mDataJob == null)
			mDataJob = new ArrayList<ComplexListElement>();
		if(mDataCampusReruit == null)
			mDataCampusReruit = new ArrayList<CampusReruitListElement>();
		if(mDataWillPearch == null)
			mDataWillPearch = new ArrayList<ComplexListElement>();
		if(mDataJobFairs == null)
			mDataJobFairs = new ArrayList<ComplexListElement>();
		if(mDataJobApply == null)
			mDataJobApply = new ArrayList<ComplexListElement>();

		String sift_region = getString(R.string.sift_region);
		String sift_range = getString(R.string.sift_range);
		String sift_time = getString(R.string.sift_time);
		String sift_type = getString(R.string.sift_type);
		
		// Rows are types 0 to 4 and columns are the region, range and time buttons; tags start
		// null, which requestData reads as 0.
		if(mCacheSiftTag == null){
			mCacheSiftTag = new String[5][3];
		}
		
		// Only rows 1 to 3 get default titles, and row 1 puts the type title on the time button;
		// rows for JOB and JOB_APPLY stay null.
		if(mCacheSiftTitle == null){
			mCacheSiftTitle = new String[5][3];
			mCacheSiftTitle[1][0] = sift_region;
			mCacheSiftTitle[1][1] = sift_range;
			mCacheSiftTitle[1][2] = sift_type;
			
			mCacheSiftTitle[2][0] = sift_region;
			mCacheSiftTitle[2][1] = sift_range;
			mCacheSiftTitle[2][2] = sift_time;
			
			mCacheSiftTitle[3][0] = sift_region;
			mCacheSiftTitle[3][1] = sift_range;
			mCacheSiftTitle[3][2] = sift_time;
		}
		
		if(mPageIndex == null){
			mPageIndex = new int[]{1, 1, 1, 1, 1};
		}
		
		// A zero stamp means never refreshed: requestData's one-hour check then fails, and the
		// header shows one minute.
		if(mLastRefreshStamp == null){
			mLastRefreshStamp = new long[5];
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be a MainScreen or this cast throws; mTitleBtnListener relies on this
		// reference.
		mMainScreen = (MainScreen)getActivity();
	}
	
	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup parent) {
		inflater.inflate(R.layout.layout_list, parent);
		
		// Resetting to -1 means the next setup call, for any group 0 to 4, cannot match mType and
		// always binds an adapter and restores the filter buttons.
		mType = -1;
	}
	
	@Override
	protected void getExtreBar(LayoutInflater inflater, ViewGroup parent) {
		// The sift bar holds the three filter buttons that initSetup looks up; setup shows it for
		// the lists that filter.
		inflater.inflate(R.layout.ui_sift_bar, parent);
		
		parent.setBackgroundResource(R.drawable.campus_filter_bar_bg);
	}
	
	private LocalHandler mLocalHandler = new LocalHandler(this);
	
	/**
	 * Holds the fragment through a WeakReference, so the message that reposts itself every second
	 * does not keep a destroyed fragment reachable; what 250 drives the refresh-time header, and
	 * any other what is passed to PullDownView.complete as a load mode.
	 */
	static class LocalHandler extends Handler{
		
		WeakReference<CustomListFragment> mContext;
		
		public LocalHandler(CustomListFragment context){
			mContext = new WeakReference<CustomListFragment>(context);
		}

		public void handleMessage(Message msg) {
			if(mContext.get() != null){
				CustomListFragment context = mContext.get();
				
				if(msg.what == 250){
					if(context.mPullDownView != null){
						// Minutes since this type's last refresh by integer division, e.g. a stamp
						// 150000 ms old gives 2; a zero stamp gives 0.
						long fetch = mLastRefreshStamp[context.mType] == 0 ? 0 : (System.currentTimeMillis() - mLastRefreshStamp[context.mType]) / (1000 * 60);
						// Refreshes under a minute old, and lists never refreshed, both read as
						// one minute.
						if(fetch == 0)
							context.mPullDownView.setNoticeIndexTop(1 + "分钟前更新...");
						else
							context.mPullDownView.setNoticeIndexTop(fetch + "分钟前更新...");
					}
					
					// Removing first keeps at most one pending tick, so repeated onResume calls do
					// not stack loops; onPause removes it to stop the loop.
					context.mLocalHandler.removeMessages(250);
					context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
					
				} else {
					if(context.mPullDownView != null)
						context.mPullDownView.complete(msg.what);
				}
			}
		};
	};
	
	/**
	 * With addToNotice false, as from setup, the per-type cache rule runs first; with true, as
	 * after pulls, filter changes and the intent-setting return, the request is built directly.
	 */
	private void requestData(boolean isShowLoading, boolean addToNotice){
		if(!addToNotice){
			long fetch = System.currentTimeMillis();
			
			// True when this type was refreshed under an hour ago, e.g. a stamp 30 minutes old; a
			// zero stamp never passes.
			boolean _1hr = (fetch - mLastRefreshStamp[mType]) < (1000 * 60 * 60);
			
			switch (mType) {
				case JOB:
					// Within the hour a non-empty list stays as cached and nothing is sent;
					// otherwise the list is emptied and the adapter notified so old rows vanish
					// before the new page arrives.
					if(_1hr && mDataJob.size() > 0) return;
					
					mDataJob.clear();
					mAdapterJob.notifyDataSetChanged();
					break;
				case JOB_FAIRS:
					if(_1hr && mDataJobFairs.size() > 0) return;
					
					mDataJobFairs.clear();
					mAdapterComplex.notifyDataSetChanged();
					break;
				case WILL_PREACH:
					if(_1hr && mDataWillPearch.size() > 0) return;
					
					mDataWillPearch.clear();
					mAdapterComplex.notifyDataSetChanged();
					break;
				case CAMPUS_RECRUIT:
					if(_1hr && mDataCampusReruit.size() > 0) return;

					mDataCampusReruit.clear();
					mAdapterSimple.notifyDataSetChanged();
					break;
				case JOB_APPLY:
					if(_1hr && mDataJobApply.size() > 0) return;
					
					mDataJobApply.clear();
					mAdapterComplex.notifyDataSetChanged();
					break;
				default:
					break;
			} 
		}
		
		BasePacket pkg = null;
		
		// Button tags hold picker ids as strings; a null tag, as before any filter is chosen,
		// counts as 0.
		int reg_id = btnRegion.getTag() == null ? 0 : Integer.parseInt(btnRegion.getTag().toString());
		int range_id = btnRange.getTag() == null ? 0 : Integer.parseInt(btnRange.getTag().toString());
		int time_type = btnTime.getTag() == null ? 0 : Integer.parseInt(btnTime.getTag().toString());
		
		// Stored before sending so onItemClick can pass the same request on to the detail screen.
		mLastPacket = (ListPack)pkg;
		doRequest(pkg, isShowLoading);
	}
	
	/**
	 * Shortcut that skips the one-hour cache check, for callers that must always reload.
	 */
	private void requestData(boolean isShowLoading){
		requestData(isShowLoading, true);
	}
	
	/**
	 * The detail screen gets the item's id, entries built from the whole current list, the
	 * position, the last request and the max page; the request code is the list type, which
	 * onActivityResult uses to choose which list to mark as read.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent it = null;
		Entry p[];
		switch (mType){
			case JOB://推荐职位详情页
				it = new Intent(mParentAct, JobDetailScreen.class);
				it.putExtra("id", mDataJob.get(pos).getId());
				p = Entry.getEntries(mDataJob, MainConst.Type.JOB);
				it.putExtra("entry", p);
				break;
			case JOB_FAIRS://招聘会详情页
				it = new Intent(mParentAct, JobFairsDetailScreen.class);
				it.putExtra("id", mDataJobFairs.get(pos).getId());
				p = Entry.getEntries(mDataJobFairs, MainConst.Type.JOB_FAIRS);
				it.putExtra("entry", p);
				break;
			case WILL_PREACH://宣讲会详情页
				it = new Intent(mParentAct, TeachinDetailScreen.class);
				it.putExtra("id", mDataWillPearch.get(pos).getId());
				p = Entry.getEntries(mDataWillPearch, MainConst.Type.TEACHIN);
				it.putExtra("entry", p);
				break;
			case CAMPUS_RECRUIT:
				it = new Intent(mParentAct, CampusReruitDetailScreen.class);
				it.putExtra("id", mDataCampusReruit.get(pos).getId());
				p = Entry.getEntries(mDataCampusReruit, MainConst.Type.CAMPUS_RECRUIT);
				it.putExtra("entry", p);
				break;
			// Applied jobs open the same detail screen and entry type as recommended jobs; only
			// the source list differs.
			case JOB_APPLY://已投递职位详情页
				it = new Intent(mParentAct, JobDetailScreen.class);
				it.putExtra("id", mDataJobApply.get(pos).getId());
				p = Entry.getEntries(mDataJobApply, MainConst.Type.JOB);
				it.putExtra("entry", p);
				break;
			default:
				break;
		}

		it.putExtra("pos", pos);
		it.putExtra("request", mLastPacket);
		if(mInfo != null)
			it.putExtra("max_page", mInfo.getMaxPage());
		startActivityForResult(it, mType);
	}
	
	/**
	 * Returning from intent settings with the flag set clears the recommended jobs, resets to page
	 * 1, hides the empty page and reloads without the cache check.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(mType == JOB && isNeedRefresh){
			isNeedRefresh = false;
			mDataJob.clear();
			mPageIndex[mType] = 1;
			mEmptyPage.setVisibility(View.GONE);
			requestData(true);
		}
		
		// Rebinds rows for the current type so read states set in onActivityResult are drawn.
		switch (mType) {
			case JOB:
				mAdapterJob.notifyDataSetChanged();
				break;
			case JOB_FAIRS:
			case WILL_PREACH:
			case JOB_APPLY:
				mAdapterComplex.notifyDataSetChanged();
				break;
			case CAMPUS_RECRUIT:
				mAdapterSimple.notifyDataSetChanged();
				break;
		}

		mLocalHandler.removeMessages(250);
		mLocalHandler.sendEmptyMessage(250);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		mLocalHandler.removeMessages(250);
	}
	
	/**
	 * Looks up the filter buttons, list and pull-down view and wires this fragment as their
	 * listener; setup uses these views, so this must run first.
	 */
	protected void initSetup() {
		
		initLeftBtn(R.drawable.icon_menu_left, mTitleBtnListener, true);
		initRightBtn(R.drawable.icon_menu_right, mTitleBtnListener, true);
		
		btnRegion = (Button)mRootView.findViewById(R.id.btn_sift_region);
		btnRegion.setOnClickListener(this);
		btnTime = (Button)mRootView.findViewById(R.id.btn_sift_time);
		btnTime.setOnClickListener(this);
		btnRange = (Button)mRootView.findViewById(R.id.btn_sift_range);
		btnRange.setOnClickListener(this);
		
		mListView = (ListView)mRootView.findViewById(R.id.list_view);
		mPullDownView = (PullDownView)mRootView.findViewById(R.id.pd_view);
		
		mListView.setOnItemClickListener(this);
		mPullDownView.setOnLoadListener(this);
		
		if(isInit){
			isInit = false;
		}
	};
	
	/**
	 * Calling with the current group only repeats the cached request rule. Any other group binds
	 * that type's static list, sets the title and filter bar, prepares the empty page, restarts at
	 * page 1, restores the type's cached filter titles and tags, then requests.
	 */
	public void setup(int group){
		
		if(mType == group){
			requestData(true, false);
		} else {
			mType = group;
			switch (mType){
				case JOB:
					initTitle(R.string.tab_recommend_job);
					mExtreBar.setVisibility(View.GONE);
					
					mAdapterJob = new JobElementAdapter(mParentAct, mDataJob);
					mListView.setAdapter(mAdapterJob);
					
					// The recommended-jobs empty page is inflated only once and then reused; its
					// text and image open intent settings and flag a reload for onResume.
					if(mEmptyPage.getChildCount() == 0){
						mInflater.inflate(R.layout.layout_empty_page, mEmptyPage);
						TextView text = (TextView)mEmptyPage.findViewById(R.id.empty_text);
						text.setText(Html.fromHtml(getString(R.string.no_job_set_intent)));
						ImageView img = (ImageView)mEmptyPage.findViewById(R.id.empty_img);
						
						text.setOnClickListener(mJumpIntentSettingListener);
						img.setOnClickListener(mJumpIntentSettingListener);
					}
					
					break;
				case WILL_PREACH:
					initTitle(R.string.will_preach);
					
					mExtreBar.setVisibility(View.VISIBLE);
					
					mAdapterComplex = new ComplexElementAdapter(mParentAct, mDataWillPearch);
					mListView.setAdapter(mAdapterComplex);
					// Other types clear the job-specific empty-page views left by JOB.
					if(mEmptyPage.getChildCount() > 0)
						mEmptyPage.removeAllViews();
					break;
				case JOB_FAIRS:
					initTitle(R.string.job_fairs);
					
					mExtreBar.setVisibility(View.VISIBLE);
					
					mAdapterComplex = new ComplexElementAdapter(mParentAct, mDataJobFairs);
					mListView.setAdapter(mAdapterComplex);
					if(mEmptyPage.getChildCount() > 0)
						mEmptyPage.removeAllViews();
					break;
				case CAMPUS_RECRUIT:
					initTitle(R.string.tab_campus_recruit);
					
					mExtreBar.setVisibility(View.VISIBLE);
					
					mAdapterSimple = new CampusReruitElementAdapter(mParentAct, mDataCampusReruit);
					mListView.setAdapter(mAdapterSimple);
					if(mEmptyPage.getChildCount() > 0)
						mEmptyPage.removeAllViews();
					break;
				case JOB_APPLY:
					initTitle(R.string.job_applied_record);
					
					mAdapterComplex = new ComplexElementAdapter(mParentAct,mDataJobApply);
					mListView.setAdapter(mAdapterComplex);

					if(mEmptyPage.getChildCount() > 0)
						mEmptyPage.removeAllViews();
					
					break;
			}
			mBodyView.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.GONE);
			
			mPageIndex[mType] = 1;//将当前分类页码标记为1
			
			// Buttons take back this type's last successful filters; a null tag restored here
			// again counts as 0 in requestData.
			btnRegion.setText(mCacheSiftTitle[mType][0]);
			btnRegion.setTag(mCacheSiftTag[mType][0]);
			
			btnRange.setText(mCacheSiftTitle[mType][1]);
			btnRange.setTag(mCacheSiftTag[mType][1]);
			
			btnTime.setText(mCacheSiftTitle[mType][2]);
			btnTime.setTag(mCacheSiftTag[mType][2]);
			
			requestData(true, false);
		}
	};

	/**
	 * Sets the footer, appends the page to the list chosen by packet id, completes any pending
	 * pull, then records the refresh time and the filters.
	 */
	protected void handleResult(long id, Bundle input, HandledResult result) {
		mInfo = (BaseListInfo)result.obj;
		
		String notice_bottom = "查看";
		// On the last page the footer shows only the total; otherwise it shows a range built from
		// the page index and a page size of 15.
		if(mPageIndex[mType] == mInfo.getMaxPage()){
			notice_bottom = "当前为最后一页(共" + mInfo.getTotals() + "条)";
		} else {
			// Example: page 1 of max page 2 with 20 totals gives max_count 30, capped to 20, and
			// the footer reads 查看16~20(共20条).
			int max_count = (mPageIndex[mType] + 1) * 15;
			if(max_count > mInfo.getTotals()){
				max_count = mInfo.getTotals();
			}
			notice_bottom = "查看" + (mPageIndex[mType] * 15 + 1) 
					+ "~" + max_count + "(共" + mInfo.getTotals() + "条)";
		}
		
		mPullDownView.setNoticeIndexBottom(notice_bottom);
		
		// The packet id, not mType, chooses the list; items are appended, so pages build up until
		// a reload clears the list.
		switch ((int)id) {
			case PacketId.ID_RECOMMENDED_JOB_LIST:
				mDataJob.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
				mAdapterJob.notifyDataSetChanged();
				break;
			case PacketId.ID_JOBFAIR_LIST:
				mDataJobFairs.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
				mAdapterComplex.notifyDataSetChanged();
				break;
			case PacketId.ID_TEACHIN_LIST:
				mDataWillPearch.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
				mAdapterComplex.notifyDataSetChanged();
				break;
			case PacketId.ID_CAMPUS_RECRUIT_LIST:
				mDataCampusReruit.addAll((Collection<? extends CampusReruitListElement>) mInfo.getData());
				mAdapterSimple.notifyDataSetChanged();
				break;
			case PacketId.ID_JOB_RECORD_INFO:
				mDataJobApply.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
				mAdapterComplex.notifyDataSetChanged();
				break;
			default:
				break;
		}
		
		if(mPullDownMode > 0){
			mPullDownView.complete(mPullDownMode);
		}
		
		// The stamp is set only on success, so a failed request leaves both the one-hour window
		// and the header's minute count unchanged.
		mLastRefreshStamp[mType] = System.currentTimeMillis();
		//请求成功后缓存用户列表筛选项
		mCacheSiftTitle[mType][0] = btnRegion.getText().toString();
		mCacheSiftTag[mType][0] = btnRegion.getTag() == null ? null : btnRegion.getTag().toString();
		
		mCacheSiftTitle[mType][1] = btnRange.getText().toString();
		mCacheSiftTag[mType][1] = btnRange.getTag() == null ? null : btnRange.getTag().toString();
		
		mCacheSiftTitle[mType][2] = btnTime.getText().toString();
		mCacheSiftTag[mType][2] = btnTime.getTag() == null ? null : btnTime.getTag().toString();
	};

	/**
	 * On failure, ends any pending pull gesture and shows the empty page; the lists, stamps and
	 * filter caches stay as they were.
	 */
	protected void handleNotOkay(long id, Bundle input, int code, String msg) {
		if(mPullDownMode > 0){
			mPullDownView.complete(mPullDownMode);
		}
		
		showEmptyPage();
	};

	/**
	 * Pull-down clears the current list and reloads page 1; pull-up moves to the next page only
	 * while below the known max page; any other mode, and a pull-up with no further page, is
	 * completed at once through the handler.
	 */
	public void load(int mode) {
		if(mode == PullDownView.LOAD_TOP){
			switch (mType) {
				case JOB:
					mDataJob.clear();
					break;
				case WILL_PREACH:
					mDataWillPearch.clear();
					break;
				case JOB_FAIRS:
					mDataJobFairs.clear();
					break;
				case CAMPUS_RECRUIT:
					mDataCampusReruit.clear();
					break;
				case JOB_APPLY:
					mDataJobApply.clear();
					break;
			}
			
			mPageIndex[mType] = 1;
			requestData(false);
			// The mode is recorded so handleResult or handleNotOkay can complete this gesture.
			mPullDownMode = mode;
		} else {
			if(mode == PullDownView.LOAD_BOTTOM) {
				// Example: on page 2 of max page 2 the page is not advanced, the gesture is
				// completed through the handler and the no-next-page toast appears.
				if(mInfo != null && mPageIndex[mType] < mInfo.getMaxPage()){
					++mPageIndex[mType];
					requestData(false);
					mPullDownMode = mode;
				} else {
					// -1 stops the response handlers from completing this gesture again.
					mPullDownMode = -1;
					mLocalHandler.sendEmptyMessage(mode);
					Toast.makeText(mParentAct, R.string.toast_no_next, Toast.LENGTH_SHORT).show();
				}
			} else {
				mLocalHandler.sendEmptyMessage(mode);
				mPullDownMode = -1;
			}
		}
	};
	
	/**
	 * Result 200 comes from a detail screen, whose request code is the list type; result 201 comes
	 * from a filter picker, whose request code is one of the REQ codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 200){
			
			// Each position in StaticCache.POS_READED gets state 1 in the list for that type; both
			// branches then clear the set so the next detail visit starts empty.
			if (StaticCache.POS_READED != null  && StaticCache.POS_READED.size() != 0) {
				for(Integer i : StaticCache.POS_READED){
					switch (requestCode) {
					case JOB:
						mDataJob.get(i).setState(1);
						break;
					case JOB_FAIRS:
						mDataJobFairs.get(i).setState(1);
						break;
					case WILL_PREACH:
						mDataWillPearch.get(i).setState(1);
						break;
					case CAMPUS_RECRUIT:
						mDataCampusReruit.get(i).setState(1);
						break;
					case JOB_APPLY:
						mDataJobApply.get(i).setState(1);
						break;
					}
				}
				StaticCache.POS_READED =null;
			}else{
				StaticCache.POS_READED =null;
			}
		}else if(resultCode == 201){
			// The picker returns an id, kept as the button tag, and a display name; the list and
			// page are reset and reloaded without the cache check, and the new filters are cached
			// only once that request succeeds.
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
			mPageIndex[mType] = 1;
			switch (mType) {
				case JOB:
					mDataJob.clear();
					break;
				case JOB_FAIRS:
					mDataJobFairs.clear();
					break;
				case WILL_PREACH:
					mDataWillPearch.clear();
					break;
				case CAMPUS_RECRUIT:
					mDataCampusReruit.clear();
					break;
				case JOB_APPLY:
					mDataJobApply.clear();
					break;
			}
			requestData(true);
		}
	};

	public void onClick(View v) {
		
		// The single-choice picker is the default; only the region button of the campus recruit
		// list uses the tree picker, in single mode with an "all" entry.
		Intent it = new Intent(mParentAct, SingleSecAct.class);
		switch (v.getId()){
			case R.id.btn_sift_region:
				switch (mType) {
					case CAMPUS_RECRUIT:
						//区域,type=0, mode=1, need_all=true
						it = new Intent(mParentAct, TreeMultiSecAct.class);
						it.putExtra("type", TreeMultiSecAct.TYPE_CITY);
						it.putExtra("mode", TreeMultiSecAct.MODE_SINGLE);
						it.putExtra("need_all", true);
						break;
					default:
						it.putExtra("type", 3);
						break;
				}
				// The current tag is passed as "selected" together with the picker type code.
				if(btnRegion.getTag() != null)
					it.putExtra("selected", btnRegion.getTag().toString());
				
				startActivityForResult(it, REQ_REGION);
				break;
			case R.id.btn_sift_range:
				it.putExtra("type", 5);
				if(btnRange.getTag() != null)
					it.putExtra("selected", btnRange.getTag().toString());
				
				startActivityForResult(it, REQ_RANGE);
				break;
			case R.id.btn_sift_time:
				// The time picker gets a different type code for JOB_FAIRS than for the other
				// lists.
				if(mType == JOB_FAIRS){
					it.putExtra("type", 12);
				} else {
					it.putExtra("type", 6);
				}
				if(btnTime.getTag() != null)
					it.putExtra("selected", btnTime.getTag().toString());
				
				startActivityForResult(it, REQ_TIME);
				break;
		}
	}
	
	/**
	 * Title buttons move the host MainScreen's slideable frame to item 0 for the left button or
	 * item 2 for the right one.
	 */
	private View.OnClickListener mTitleBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == btnLeft)
				mMainScreen.mSlideableFrame.setCurrentItem(0);
			else if(v == btnRight)
				mMainScreen.mSlideableFrame.setCurrentItem(2);
		}
	};
	
	/**
	 * Opens intent settings from the recommended-jobs empty page and flags onResume to reload that
	 * list on return.
	 */
	private View.OnClickListener mJumpIntentSettingListener = new View.OnClickListener() {
		public void onClick(View v) {
			isNeedRefresh = true;
			Utils.startActivity(getActivity(), JobIntentSettingScreen.class);
		}
	};
	
}
