/*
 * Shows job search results as a paged list that the user can narrow with three filters: time,
 * nature and scale. The search criteria arrive as a JobSearchPacket in the launching intent.
 * requestData copies those criteria, adds the current page and the filter tags stored on the three
 * buttons, sends the request and keeps the packet in mLastPacket. handleResult appends each
 * returned page to mDataComplex. load() resets or advances mPageIndex on pull-down and pull-up,
 * and onActivityResult applies filter picks and read marks. Several fields are static, so they
 * outlive any one instance and can be read from other classes.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.adapter.JobElementAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.JobSearchPacket;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JobSearchListScreen extends BaseAct implements AdapterView.OnItemClickListener,
        PullDownView.OnLoadListener, View.OnClickListener {

    private PullDownView mPullDownView;
    private ListView mListView;

    /**
     * Holds -1 while no pull gesture is pending. load() sets it to the gesture's mode after
     * starting a request, and the result, failure and error callbacks call complete() only when it
     * is above zero.
     */
    private int mPullDownMode = -1;
    /**
     * Set from outside through setNeedRefresh and consumed once by the next onResume.
     */
    private boolean isNeedRefresh = false;

    /**
     * Latest response, read for the total count and the max page when paging and when opening the
     * detail screen.
     */
    public static BaseListInfo mInfo;
    /**
     * Request codes for the filter picker, matched in onActivityResult to decide which button gets
     * the picked value.
     */
    public static final int REQ_SCALE = 101;
    public static final int REQ_TIME = 102;
    public static final int REQ_NATURE = 103;
    private Map<String, ConfigSift.ConfigSiftItem> mSiftJob;

    /**
     * One-based page number of the most recently requested page.
     */
    public static int mPageIndex = 1;
    /**
     * Criteria of the most recent request. requestData reads the fixed criteria from it and then
     * replaces it with the packet it just sent.
     */
    public static JobSearchPacket mLastPacket;

    private JobElementAdapter mAdapterJob;
    /**
     * Accumulates every loaded page in order; list positions index into it.
     */
    public static List<ComplexListElement> mDataComplex;
    
    private Button btnScale, btnNature, btnTime;
    /**
     * Index 0 is time, 1 is nature and 2 is scale. Both arrays are seeded from the filter defaults
     * and overwritten after each successful response.
     */
    private String[] mCacheSiftTitle, mCacheSiftTag;
    
    public static final int INTENTION_CHECKED_CODE = 1013;   // 意向职位勾选框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The entries for "time", "nature" and "scale" are dereferenced here without a null check,
        // so the map must contain all three keys.
        mSiftJob = MyApplication.getApplication().getGlobeSearch(MainConst.Type.JOB);
        
        // A new list each time, replacing the static list left by any earlier instance.
        mDataComplex = new ArrayList<ComplexListElement>();

        mCacheSiftTitle = new String[] { mSiftJob.get("time").getDefaultValue(), mSiftJob.get("nature").getDefaultValue(),
                mSiftJob.get("scale").getDefaultValue() };
        mCacheSiftTag = new String[] { mSiftJob.get("time").getDefaultKey(), mSiftJob.get("nature").getDefaultKey(),
                mSiftJob.get("scale").getDefaultKey() };
        setContentView(R.layout.layout_list);
    }

    @Override
    protected void setupView() {

        initLeftBtn(R.drawable.img_back, closeListener, true);
        initRightBtn(-1, null, false);
        
        // init button
        btnScale = (Button)findViewById(R.id.btn_sift_scale);
        btnScale.setOnClickListener(this);
        btnNature = (Button)findViewById(R.id.btn_sift_nature);
        btnNature.setOnClickListener(this);
        btnTime = (Button)findViewById(R.id.btn_sift_time);
        btnTime.setOnClickListener(this);
        // Must run before requestData, which reads the filter values from the button tags set
        // here.
        inflateSiftBar();

        mAdapterJob = new JobElementAdapter(this, mDataComplex);
        mListView = (ListView)findViewById(R.id.list_view);
        mPullDownView = (PullDownView)findViewById(R.id.pd_view);

        mListView.setOnItemClickListener(this);
        mPullDownView.setOnLoadListener(this);

        initTitle(R.string.title_job_search);
        mListView.setAdapter(mAdapterJob);
        mEmptyPage.setVisibility(View.GONE);
        mPageIndex = 1;

        // The "request" extra must be present, or setPage below throws a NullPointerException;
        // JobSearchScreen supplies it.
        mLastPacket = getIntent().getParcelableExtra("request");
        mLastPacket.setPage(1);
        requestData(true, false);
    }
    
    /**
     * Copies the cached titles and tags onto the buttons in the order time, nature, scale, then
     * hides any filter that is switched off.
     */
    private void inflateSiftBar(){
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
     * A disabled filter stays hidden but its tag still holds the default value, so requestData
     * keeps sending that default.
     */
    private void inflateSiftButton(Button btn, Map<String, ConfigSift.ConfigSiftItem> data, String key){
        if (!data.get(key).isUse()) {
            btn.setTag(Integer.valueOf(data.get(key).getDefalut()));
            btn.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the filter bar layout into the container provided by the base class and makes the
     * extra bar visible.
     */
    @Override
    protected void getExtreBar(LayoutInflater inflater, ViewGroup container) {
        // show extreBar
        inflater.inflate(R.layout.ui_sift_bar_recommend_job, container);
        container.setBackgroundResource(R.drawable.campus_filter_bar_bg);
        mExtreBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new packet on every call rather than editing mLastPacket. Each filter tag must be
     * integer text; for example, tag "3" sends 3 and a null tag sends -1, while any other text
     * throws NumberFormatException.
     */
    private void requestData(boolean showLoading, boolean force) {
        JobSearchPacket packet = new JobSearchPacket();
        
        packet.setCategory(mLastPacket.getCategory());        // 职位类别
        packet.setCity(mLastPacket.getCity());
        packet.setIndustry(mLastPacket.getIndustry());
        packet.setSkill(mLastPacket.getSkill());
        packet.setTitle(mLastPacket.getTitle());
        packet.setPage(mPageIndex);

        // get sift option
        int nature_tag = btnNature.getTag() != null ? Integer.parseInt(btnNature.getTag().toString()) : -1;
        int scale_tag = btnScale.getTag() != null ? Integer.parseInt(btnScale.getTag().toString()) : -1;
        int time_tag = btnTime.getTag() != null ? Integer.parseInt(btnTime.getTag().toString()) : -1;
        
        packet.setNature(nature_tag);
        packet.setTime(time_tag);
        packet.setScale(scale_tag);

        doRequest(packet, showLoading);
        // Replaced only after sending, so the next call copies the criteria of this request.
        mLastPacket = packet;
    }

    private void requestData(boolean showLoading) {
        requestData(showLoading, true);
    }

    /**
     * Sends the entries of every loaded item, the tapped position, the latest criteria and the max
     * page, so the detail screen can move between results. onActivityResult reacts only to the
     * result code, not to request code 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Entry[] entry = Entry.getEntries(mDataComplex, MainConst.Type.JOB);
        Intent it = new Intent(this, JobDetailScreen.class);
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
        isNeedRefresh = needRefresh;
    }

    /**
     * A flagged refresh clears the list and reloads. The adapter is refreshed on every resume so
     * that changes made while away, such as read marks, are drawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mDataComplex.clear();
            mEmptyPage.setVisibility(View.GONE);
            requestData(true);
        }
        mAdapterJob.notifyDataSetChanged();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Used by load() to complete the pull view through a message whose what field is the pull
     * mode.
     */
    LocalHandler mLoaclHander = new LocalHandler(this);

    class LocalHandler extends Handler {
        WeakReference<JobSearchListScreen> mContext;

        public LocalHandler(JobSearchListScreen context) {
            mContext = new WeakReference<JobSearchListScreen>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The screen is looked up through the WeakReference, and the message does nothing once
            // that reference has been cleared.
            if (mContext.get() != null) {
                JobSearchListScreen context = mContext.get();
                if (context.mPullDownView != null) {
                    context.mPullDownView.complete(msg.what);
                }
            }
        }
    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        // Pages are 15 rows. If this is not the last page, the notice shows the next page's range.
        // For example, page 1 of 40 rows with max page 3 gives rows 16 to 30; page 2 gives 31 to
        // 45, which is capped to 40. On the last page the notice says it is the last page and
        // gives the total.
        mInfo = (BaseListInfo)result.obj;
        // init bottom index
        String str_bottom = "当前为最后一页(共" + mInfo.getTotals() + "条)";
        if (mPageIndex != mInfo.getMaxPage()) {
            int max_count = (mPageIndex + 1) * 15;
            if (max_count > mInfo.getTotals()) {
                max_count = mInfo.getTotals();
            }
            str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count + "(共" + mInfo.getTotals() + "条)";
        }
        mPullDownView.setNoticeIndexBottom(str_bottom);

        // Appends rather than replaces, so every path that reloads from page 1 clears the list
        // first.
        mDataComplex.addAll((Collection<? extends ComplexListElement>) mInfo.getData());
        mAdapterJob.notifyDataSetChanged();

        if (mPullDownMode > 0)
            mPullDownView.complete(mPullDownMode);

        // The filter state is saved only after a success, so inflateSiftBar restores the filters
        // of the last request that actually returned data.
        mCacheSiftTitle[0] = btnTime.getText().toString();
        mCacheSiftTag[0] = btnTime.getTag() == null ? null : btnTime.getTag().toString();
        mCacheSiftTitle[1] = btnNature.getText().toString();
        mCacheSiftTag[1] = btnNature.getTag() == null ? null : btnNature.getTag().toString();
        mCacheSiftTitle[2] = btnScale.getText().toString();
        mCacheSiftTag[2] = btnScale.getTag() == null ? null : btnScale.getTag().toString();
    }

    @Override
    protected void handleNotOkay(long id, Bundle extras, int code, String content) {
        // Results already shown are kept; the empty page appears only if nothing has been loaded.
        if (mPullDownMode > 0)
            mPullDownView.complete(mPullDownMode);
        // 下一页没取到时已有的结果照旧显示
        if (mDataComplex.isEmpty())
            showEmptyPage();

    }

    @Override
    protected void showErrorMsg(long uuid, Bundle bundle, int cause, String message) {
        super.showErrorMsg(uuid, bundle, cause, message);
        // 服务器出错和网络出错都走到这里（网络出错不走 handleNotOkay）：退回没取到的那一页，收起上拉/下拉
        if (mPullDownMode == PullDownView.LOAD_BOTTOM)
            mPageIndex--;
        if (mPullDownMode > 0)
            mPullDownView.complete(mPullDownMode);
    }

    /**
     * Requests started here pass showLoading false, because the pull view shows its own progress.
     */
    @Override
    public void load(int mode) {
        if (mode == PullDownView.LOAD_TOP) {
            // reload from the first page
            mDataComplex.clear();
            mAdapterJob.notifyDataSetChanged();
            mPageIndex = 1;
            requestData(false);
            mPullDownMode = mode;
        } else if (mode == PullDownView.LOAD_BOTTOM) {
            // load the next page
            if (mInfo != null && mPageIndex < mInfo.getMaxPage()) {
                mPageIndex++;
                requestData(false);
                mPullDownMode = mode;
            } else {
                mPullDownMode = -1;
                mLoaclHander.sendEmptyMessage(mode);
                Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other mode is completed at once without a request.
            mPullDownMode = -1;
            mAdapterJob.notifyDataSetChanged();
            mPullDownView.complete(mode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 marks each position listed in StaticCache.POS_READED as state 1; every position
        // must be inside mDataComplex. The set is reset to null in both branches, so each batch of
        // marks is applied once.
        if (resultCode == 200) {
            if(StaticCache.POS_READED != null && StaticCache.POS_READED.size() != 0){
                for (int pos : StaticCache.POS_READED){
                    mDataComplex.get(pos).setState(1);
                }
                StaticCache.POS_READED = null;
            }else{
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
                }
                mPageIndex = 1;
                mDataComplex.clear();
                mAdapterJob.notifyDataSetChanged();
                requestData(true);
        }
    }
    
    /**
     * Opens the single-choice picker with the filter's values, its title and the current
     * selection. The request code tells onActivityResult which button to update.
     */
    @Override
    public void onClick(View v) {
        Intent it = new Intent(JobSearchListScreen.this, SingleSecAct.class);
        switch(v.getId()){
        case R.id.btn_sift_time:
            // time
            it.putExtra("type", 6);
            it.putExtra("data", mSiftJob.get("time").getValues());
            it.putExtra("title", mSiftJob.get("time").getName());
            if (btnTime.getTag() != null) {
                it.putExtra("selected", btnTime.getTag().toString());
            }
            startActivityForResult(it,REQ_TIME);
            break;
        case R.id.btn_sift_scale:
            // scale
            it.putExtra("type", 13);
            it.putExtra("data", mSiftJob.get("scale").getValues());
            it.putExtra("title", mSiftJob.get("scale").getName());
            if (btnScale.getTag() != null) {
                it.putExtra("selected", btnScale.getTag().toString());
            }
            startActivityForResult(it, REQ_SCALE);
            break;
        case R.id.btn_sift_nature:
            // nature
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
}
