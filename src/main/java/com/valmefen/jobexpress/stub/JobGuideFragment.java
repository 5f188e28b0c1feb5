/*
 * Shows job-guide articles in a pull-down list under category tabs in a pager header, inside the
 * main screen's sliding frame. The article list, category list, last list packet, page index, last
 * refresh time and last tab index are static, so they outlive any single fragment instance until
 * cleanStatic resets them. Tab changes and pull-down loads clear the list and go through
 * requestData. Results come back through handleResult, keyed by request id, and are appended to
 * the shared list. While resumed, a weak-referenced handler rewrites the "minutes since update"
 * notice once a second.
 */
package com.valmefen.jobexpress.stub;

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
import com.valmefen.jobexpress.base.BaseFragment;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.JobGuideCategoryInfo;
import com.valmefen.jobexpress.data.response.JobGuideListInfo;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.object.JobGuideListElement;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.screen.MainScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.widget.PagerHeader;
import com.valmefen.jobexpress.widget.PullDownView;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JobGuideFragment extends BaseFragment implements PagerHeader.OnTabChangedListener, AdapterView.OnItemClickListener, PullDownView.OnLoadListener {
	
	public static List<JobGuideListElement> mJobGuideData;
	
	private PagerHeader mPagerHeader;
	
	private  boolean mInitLock = false;
	
	private static List<SimpleListElement> mCategoryData;
	
	private SimpleElementAdapter mJobGuideAdapter;
	
	private PullDownView mPullDownView;
	private ListView mListView;
	private MainScreen mMainScreen;
	private int mPullDownMode;
	
	private static long mLastRefreshTime;
	private static int mLastCategoryIndex = 0;
	
	public static AbsListPacket mLastPacket;
	public static int mPageIndex = 1;
	
	/**
	 * Puts every static field back to its starting value; nulling mJobGuideData makes the next
	 * onCreate allocate a fresh list.
	 */
	public static void cleanStatic(){
    	mJobGuideData = null;
    	mCategoryData = null;
    	mLastPacket = null;
    	mLastCategoryIndex = 0;
    	mLastRefreshTime = 0;
    	mPageIndex = 1;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only allocates when null, so a new instance reuses the static list and its items.
		if(mJobGuideData == null){
    		mJobGuideData = new ArrayList<JobGuideListElement>();
    	}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainScreen = (MainScreen) getActivity();
	}
	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.layout_job_guide, container);
	}
	
	/**
	 * Index of the tab currently shown; initSetup seeds it from the static mLastCategoryIndex.
	 */
	private int mCategoryIndex = 0;

	@Override
	protected void initSetup() {
		initTitle(R.string.tab_job_guide);
        initLeftBtn(R.drawable.icon_menu_left, mTitleBtnListener, true);
        initRightBtn(R.drawable.icon_menu_right, mTitleBtnListener, true);
        initData();
        mCategoryIndex = mLastCategoryIndex;
        // SHOW_CUSTOM lasts only until hideLoader succeeds and switches to SHOW_PAGE.
        this.setProgressShowMode(SHOW_CUSTOM);
        requsetCategory();
        requestData(mLastCategoryIndex, true, false);
	}
	
	@Override
	public void showLoader(){
		mBodyView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideLoader(){
		// The body stays hidden while there are no tabs or mInitLock is set; mInitLock is cleared
		// on cached categories, a lecture-list result or any failure.
		if(mPagerHeader.getChildCount() <= 0 || mInitLock){
			return;
		}
		mBodyView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		this.setProgressShowMode(SHOW_PAGE);
	}
	@Override
	protected void getExtreBar(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.ui_switch_bar, container);
		mExtreBar.setVisibility(View.VISIBLE);
		mPagerHeader = (PagerHeader)container.findViewById(R.id.pager_header);
		mPagerHeader.setOnTabChangedListener(this);
	}
	
	private void initData() {
		mPullDownView = (PullDownView)mRootView.findViewById(R.id.pd_view);
        mListView = (ListView)mRootView.findViewById(R.id.list_view);
        mJobGuideAdapter = new SimpleElementAdapter(getActivity(), mJobGuideData);
        mListView.setAdapter(mJobGuideAdapter);
        mListView.setOnItemClickListener(this);
        mPullDownView.setOnLoadListener(this);
	}
	
	private void requsetCategory(){
    	// With cached categories the tabs are rebuilt from the cache and the last selected tab is
    	// restored. Each tab's tag holds the element id as an Integer, which onTabChanged casts
    	// back.
    	if (mCategoryData != null && mCategoryData.size() > 0) {
			for(SimpleListElement element : mCategoryData){
				View v = mPagerHeader.addTab(element.getTitle());
				v.setTag(Integer.valueOf(element.getId()));
			}
			mPagerHeader.setSelectTab(mLastCategoryIndex);
			mInitLock = false;
			return;
		}
		// No cached categories, so hideLoader is held off until a result or failure clears the
		// lock.
		mInitLock = true;
    }
	private void requestData(int id, boolean showDialog, boolean force){
		boolean notRefresh = false;
		if(!force){
			long currentTimeMillis = System.currentTimeMillis();			
			// One hour is 60 * 60 * 1000 = 3,600,000 ms; an unforced call within that window
			// counts as notRefresh. Forced calls leave notRefresh false.
			if((currentTimeMillis - mLastRefreshTime) < (1 * 60 * 60 * 1000)){ //1小时刷新一次
				notRefresh = true;
			}else{
				notRefresh = false;
			}
		}
		BasePacket basePacket = null;
		boolean req = false;
		// An empty list overrides the one-hour window.
		if(!notRefresh || mJobGuideData.size() <= 0){
			if(basePacket instanceof AbsListPacket){
         	   mLastPacket = (AbsListPacket) basePacket;
            }
		}
		if(req){
			doRequest(basePacket);
		};
	}
	/**
	 * Two-argument form always forces, skipping the one-hour check.
	 */
	private void requestData(int id, boolean showDialog){
		requestData(id, showDialog, true);
	}
	@Override
	protected void handleResult(long requestId, Bundle params, HandledResult result) {
		if(requestId == PacketId.ID_JOB_GUIDE_CATEGORY){
			JobGuideCategoryInfo categoryInfo = (JobGuideCategoryInfo) result.obj;
			mCategoryData = categoryInfo.mData;
			// Prepends a fixed element with id 0 to the received list. categoryInfo.mData is that
			// same list, so the loop below also creates a tab for it at index 0.
			mCategoryData.add(0, new SimpleListElement(0, getString(R.string.employ_lecture), null));
			for(SimpleListElement element : categoryInfo.mData){
				View v = mPagerHeader.addTab(element.getTitle());
				v.setTag(Integer.valueOf(element.getId()));
			}
			mPagerHeader.setSelectTab(0);
		} else if(requestId == PacketId.ID_JOB_GUIDE_LIST){
			JobGuideListInfo jobGuideListInfo = (JobGuideListInfo) result.obj;
			mJobGuideData.addAll(jobGuideListInfo.mData);
			if(mListView.getAdapter() != mJobGuideAdapter){
				mListView.setAdapter(mJobGuideAdapter);
			}
			mJobGuideAdapter.notifyDataSetChanged();
			mLastRefreshTime = System.currentTimeMillis();
			// The refresh time and tab index are stored only after a successful list result, so a
			// failed load leaves the throttle window unchanged.
			mLastCategoryIndex = mCategoryIndex;
		} else if (requestId == PacketId.ID_JOB_LECTURE_LIST){
			mLastRefreshTime = System.currentTimeMillis();
			mLastCategoryIndex = mCategoryIndex;
			mInitLock = false;
		}
		// mPullDownMode is positive only for a pending top pull-down; load sets -1 for other
		// modes, which are completed through the handler instead.
		if(mPullDownMode > 0){
			mPullDownView.complete(mPullDownMode);
		}
	}
	
	@Override
	protected void handleNotOkay(long requestId, Bundle params, int code, String msg) {
		mInitLock = false;
		hideLoader();
		if(mPullDownMode > 0){
			mPullDownView.complete(mPullDownMode);
		}
	}
	
	@Override
	public void onTabChanged(View tab, int index) {
		mCategoryIndex = index;
		// Also written to the static field, so a later instance reopens on this tab.
		mLastCategoryIndex = mCategoryIndex;
		mListView.setAdapter(mJobGuideAdapter);
		// The list is cleared before the request, so the new category's results are not appended
		// to the previous tab's items.
		mJobGuideData.clear();
		mPullDownView.setEnablePullDown(false);
		int id = (Integer) tab.getTag();
		requestData(id, true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(getActivity(), JobGuideDetailScreen.class);
		// The position indexes mJobGuideData directly; the same position is passed as "pos"
		// alongside entries built from the whole list. The request code is the tab index.
		it.putExtra("id", mJobGuideData.get(position).getId());
		Entry[] entry = Entry.getEntries(mJobGuideData, MainConst.Type.JOB_GUIDE);
		it.putExtra("entry", entry);
		it.putExtra("pos", position);
		it.putExtra("max_page", JobGuideFragment.mPageIndex);
		it.putExtra("request", mLastPacket);
		startActivityForResult(it, mCategoryIndex);
	}
	@Override
	public void load(int mode) {
		// mode 2: pull-down refresh from the top
		if(mode == PullDownView.LOAD_TOP){
			mJobGuideData.clear();
			requestData(mCategoryIndex, false);
			mPullDownMode = mode;
			return;
		}
		// Any mode except LOAD_TOP is completed by the handler, which calls complete(mode) for
		// messages whose what is not 250.
		mLocalHandler.sendEmptyMessage(mode);
		mPullDownMode = -1;
	}
	private Handler mLocalHandler = new LocalHandler(this);
	
	@Override
	public void onResume() {
		super.onResume();
		mJobGuideAdapter.notifyDataSetChanged();
		// Removing first keeps a single once-a-second chain; onPause removes it to stop the chain.
		mLocalHandler.removeMessages(250);
		mLocalHandler.sendEmptyMessage(250);
	}
	@Override
	public void onPause() {
		super.onPause();
		mLocalHandler.removeMessages(250);
	}
	static class LocalHandler extends Handler{
		/**
		 * Held weakly, so a queued message does not keep the fragment reachable.
		 */
		WeakReference<JobGuideFragment> mContext;
		
		public LocalHandler(JobGuideFragment context){
			mContext = new WeakReference<JobGuideFragment>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			if (mContext.get() != null) {
				JobGuideFragment context = mContext.get();
				if(msg.what == 250){ //定时
					if (context.mPullDownView != null) {
						// Whole minutes since the last refresh, or 0 if there never was one;
						// 150,000 ms gives 150000 / 60000 = 2. A value of 0 uses the first fixed
						// text, and otherwise the number is prefixed to the second.
						long diff = mLastRefreshTime == 0 ? 0 : (System.currentTimeMillis() - mLastRefreshTime)/(60 * 1000);
						if(diff == 0){
							context.mPullDownView.setNoticeIndexTop("1分钟前更新...");
						}else{
							context.mPullDownView.setNoticeIndexTop(diff +"分钟前更新...");
						}
					}
					context.mLocalHandler.removeMessages(250);
					// Re-arms itself every 1000 ms.
					context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
					return;
				}
				if (context.mPullDownView != null) {
					context.mPullDownView.complete(msg.what);
				}
			}
		}
	}
	private View.OnClickListener mTitleBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left button shows sliding-frame page 0 and the right button shows page 2.
            if(v == btnLeft){
                mMainScreen.mSlideableFrame.setCurrentItem(0);
            }else if(v == btnRight){
                mMainScreen.mSlideableFrame.setCurrentItem(2);
            }
        }
    };
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 200){
			// An empty or null set is still reset to null, so old positions are never reapplied.
			if(StaticCache.POS_READED == null || StaticCache.POS_READED.size() == 0){
				StaticCache.POS_READED = null;
				return;
			}
			for(Integer pos : StaticCache.POS_READED){
	            // Each stored position marks that list item with state 1, and the adapter redraws
	            // it on the next notifyDataSetChanged in onResume. Positions must still fit the
	            // current list.
	            mJobGuideData.get(pos).setState(1);
			}
			StaticCache.POS_READED = null;
		}
	}
}
