/*
 * Shows a paged list of pushed messages for the type and note given in the launching intent, and
 * keeps the list, last request packet, page index and last refresh time in static fields that
 * outlive the activity. On each resume, refresh either reuses that cached list (same type and
 * note, under three minutes old) or clears it and fetches page one through requestData.
 * handleResult appends each returned page and writes the bottom notice, while load handles
 * pull-down refresh and pull-up paging. mPullDownMode records the gesture in progress, so the
 * result and error paths can tell the PullDownView to finish it through LocalHandler. Tapping an
 * item opens a detail screen chosen by element type, and positions read there come back through
 * StaticCache to mark items as read.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.CollectionElementAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.MsgListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.MsgListInfo;
import com.valmefen.jobexpress.object.CollectionListElement;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobLectureDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.alverel.httpoperation.HandledResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息推送弹出结果
 **/

public class MsgCentreScreen extends BaseAct implements ISubPage, PullDownView.OnLoadListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the detail screens started in onItemClick; onActivityResult does not check
     * it, only the result code 200.
     */
    public static final int    REQ_READ_ITEM = 110;

    /**
     * Type and note this instance asks for, read from the "type" and "note" intent extras in
     * onCreate.
     */
    private int                currentIdType = -1;
    private String             currentNote;
    /**
     * Gesture in progress, PullDownView.LOAD_TOP or LOAD_BOTTOM, or -1 for none; positive values
     * are sent to LocalHandler, which passes them to PullDownView.complete.
     */
    private int                mPullDownMode = -1;
    private boolean            mNeedRefresh  = false;
    private ListView           mListView;
    private CollectionElementAdapter mAdapter;
    private PullDownView       mPullDownView;
    private Handler            mLocalHandler = new LocalHandler(this);
    /**
     * Latest page response; its max page bounds pull-up paging and is passed to detail screens.
     */
    private MsgListInfo        mInfo;

    //静态变量，缓存上次操作获取的数据
    public static List<CollectionListElement> mData;
    /**
     * Last packet sent, handed to detail screens as the "request" extra.
     */
    public static AbsListPacket mLastPacket;
    /**
     * Time of the last successful list result; refresh compares against it, and the handler shows
     * its age in minutes (a value of 0 shows as one minute).
     */
    private static long        mLastRefreshStamp;
    /**
     * Type and note that the cached mData belongs to, compared with the current ones in refresh.
     */
    private static int         mIdType       = -1;
    private static String      mNote         = null;
    /**
     * One-based page index; handleResult assumes 15 items per page when building the bottom
     * notice.
     */
    public static int          mPageIndex    = 1;

    /**
     * The stamp of -1 makes the next refresh see an age well over three minutes, so it refetches
     * even though mIdType and mNote are kept.
     */
    public static void cleanStatic() {
        mData = null;
        mLastPacket = null;
        mLastRefreshStamp = -1;
        mPageIndex = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData is static and shared by every instance, so an existing list is kept and its cached
        // content can be shown again.
        if (mData == null) {
            mData = new ArrayList<CollectionListElement>();
        }
        setContentView(R.layout.layout_list);

        mNeedRefresh = getIntent().getBooleanExtra("needRefresh", false);
        this.currentIdType = getIntent().getIntExtra("type", -1);
        this.currentNote = getIntent().getStringExtra("note");
    }

    @Override
    protected void setupView() {
        initLeftBtn(R.drawable.img_back, closeListener, true);
        btnRight.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            initTitle(R.string.msg_push);
        } else {
            initTitle(title);
        }
        mListView = (ListView) findViewById(R.id.list_view);
        mPullDownView = (PullDownView) findViewById(R.id.pd_view);
        mListView.setOnItemClickListener(this);
        mPullDownView.setOnLoadListener(this);
        // The adapter wraps the static list itself, so each clear or addAll on mData followed by
        // notifyDataSetChanged updates the view.
        mAdapter = new CollectionElementAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mPageIndex = 1;
    }

    public void onResume() {
        super.onResume();
        // mNeedRefresh forces a fetch only on the first resume, because refresh clears it.
        refresh(mNeedRefresh);
        // Removing before sending keeps a single ticker chain for message 250; onPause removes it
        // so the ticker stops while paused.
        mLocalHandler.removeMessages(250);
        mLocalHandler.sendEmptyMessage(250);
    }

    protected void onPause() {
        super.onPause();
        mLocalHandler.removeMessages(250);
    }

    //刷新
    private void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // The cache is valid when the last result is under 180000 ms old and the type is
        // unchanged, for example 100 s ago with the same type.
        boolean notRefresh = now - mLastRefreshStamp < 3 * 60 * 1000 & mIdType == currentIdType;
        // Notes must also match, with null and empty treated as equal.
        if (TextUtils.isEmpty(mNote)) {
            notRefresh &= TextUtils.isEmpty(currentNote);
        } else {
            notRefresh &= mNote.equals(currentNote);
        }
        if (force) {
            notRefresh = false;
            mNeedRefresh = false;
        }
        // The requested type and note become the cache key before any fetch, so requestData and
        // the next resume both use them.
        mIdType = currentIdType;
        mNote = currentNote;
        // An empty cached list is always refetched, even inside the three-minute window.
        if (notRefresh && mData.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mData.clear();
            mAdapter.notifyDataSetChanged();
            mPageIndex = 1;
            requestData(true);
        }
    }

    // 发送网络请求
    private void requestData(boolean showLoading) {
        // The packet is built from the static key and page index, so pull-up paging reuses the
        // same type and note.
        MsgListPack packet = new MsgListPack(mIdType, mNote, mPageIndex);
        mLastPacket = packet;
        doRequest(packet, showLoading);
    }

    @Override
    protected void handleNotOkay(long id, Bundle extras, int statusCode, String html) {
        // A positive mode means a pull gesture is still showing; sending it lets the handler
        // complete it.
        if (mPullDownMode > 0) {
            mLocalHandler.sendEmptyMessage(mPullDownMode);
        }
        showEmptyPage();
    }

    @Override
    protected void showErrorMsg(long uuid, Bundle bundle, int cause, String message) {
        // 下一页没有取到：页数退回，下次上拉仍取这一页；网络出错不走 handleNotOkay，在这里收起上拉/下拉
        if (mPullDownMode == PullDownView.LOAD_BOTTOM) {
            mPageIndex--;
        }
        if (mPullDownMode > 0) {
            mLocalHandler.sendEmptyMessage(mPullDownMode);
        }
        super.showErrorMsg(uuid, bundle, cause, message);
    }

    @Override
    protected void handleResult(long id, Bundle extra, HandledResult result) {
        if (id == PacketId.ID_MSG_LIST) {
            mInfo = (MsgListInfo) result.obj;

            String str_bottom = "";
            // On the last page the notice shows the total; otherwise it shows the next range, e.g.
            // page 1 of 3 with 40 totals gives max_count 30 and "查看16~30(共40条)".
            if (mPageIndex == mInfo.getMaxPage()) {
                str_bottom = "当前为最后一页" + "(共" + mInfo.getTotals() + "条)";
            } else {
                int max_count = (mPageIndex + 1) * 15;
                // Caps the range at the total, e.g. page 1 with 20 totals gives 30 capped to 20,
                // so "16~20".
                max_count = max_count > mInfo.getTotals() ? mInfo.getTotals() : max_count;
                str_bottom = "查看" + (mPageIndex * 15 + 1) + "~" + max_count + "(共" + mInfo.getTotals() + "条)";
            }
            mPullDownView.setNoticeIndexBottom(str_bottom);
            // Pages are appended; page one starts from an empty list because refresh and load both
            // clear mData before requesting it.
            mData.addAll(mInfo.mData);
            mAdapter.notifyDataSetChanged();
            if (mPullDownMode > 0) {
                mLocalHandler.sendEmptyMessage(mPullDownMode);
            }
            // The stamp is set only on success, so a failed fetch is retried on the next resume.
            mLastRefreshStamp = System.currentTimeMillis();
        }
    }

    // 点击后，跳转到详情界面
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectionListElement element = mData.get(position);
        Intent it = null;
        // Entries for the whole list are passed along with the tapped position.
        Entry[] entry = Entry.getEntries(mData);
        // The element type picks the detail screen; a type with no match opens nothing.
        if (element.getType() == MainConst.Type.JOB.getValue()) {
            it = new Intent(this, JobDetailScreen.class);
        } else if (element.getType() == MainConst.Type.TEACHIN.getValue()) {
            it = new Intent(this, TeachinDetailScreen.class);
        } else if (element.getType() == MainConst.Type.JOB_FAIRS.getValue()) {
            it = new Intent(this, JobFairsDetailScreen.class);
        } else if (element.getType() == MainConst.Type.JOB_GUIDE.getValue()) {
            it = new Intent(this, JobGuideDetailScreen.class);
            it.putExtra("detailUrl", "http://jobapp.school.example/api/guide/view");
        } else if (element.getType() == MainConst.Type.CAMPUS_RECRUIT.getValue()) {
            it = new Intent(this, CampusReruitDetailScreen.class);
        } else if (element.getType() == MainConst.Type.JOB_LECTURE.getValue()) {
            it = new Intent(this, JobLectureDetailScreen.class);
        }

        if (it != null) {
            it.putExtra("pos", position);
            it.putExtra("request", mLastPacket);
            it.putExtra("id", element.getId());
            it.putExtra("entry", entry);
            // "status" is true for state 0; onActivityResult sets state 1 on positions reported as
            // read.
            it.putExtra("status", element.getState() == 0);
            if (mInfo != null) {
                it.putExtra("max_page", mInfo.getMaxPage());
            }
            startActivityForResult(it, REQ_READ_ITEM);
        }
    }

    public void load(int mode) {
        // 2: pull down to refresh, 4: pull up to load the next page
        if (mode == PullDownView.LOAD_TOP) {
            mPageIndex = 1;
            mPullDownMode = mode;
            mData.clear();
            requestData(false);// 向下滑动刷新，是无论数据有无更新都重新请求
            mAdapter.notifyDataSetChanged();
        } else if (mode == PullDownView.LOAD_BOTTOM) {
            // Pull-up fetches the next page only when a response exists and the page is below its
            // max; otherwise the gesture is completed at once and a toast says there is no next
            // page.
            if (mInfo != null && mPageIndex < mInfo.getMaxPage()) {
                mPageIndex++;
                requestData(false);
                mPullDownMode = mode;
            } else {
                mPullDownMode = -1;
                mLocalHandler.sendEmptyMessage(mode);
                Toast.makeText(this, R.string.toast_no_next, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other mode just completes the gesture and clears the mode.
            mLocalHandler.sendEmptyMessage(mode);
            mPullDownMode = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 marks each position in StaticCache.POS_READED as state 1, and the list
        // is cleared either way; the view redraws when onResume, which follows onActivityResult,
        // calls refresh.
        if (resultCode == 200) {
            if (StaticCache.POS_READED == null || StaticCache.POS_READED.size() == 0) {
                StaticCache.POS_READED = null;
            } else {
                for (Integer pos : StaticCache.POS_READED) {
                    mData.get(pos).setState(1);
                }
                StaticCache.POS_READED = null;
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep it alive;
     * what 250 updates the "minutes ago" label, and any other what is a PullDownView mode to
     * complete.
     */
    static class LocalHandler extends Handler {
        WeakReference<MsgCentreScreen> mContext;

        public LocalHandler(MsgCentreScreen context) {
            mContext = new WeakReference<MsgCentreScreen>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mContext.get() == null) {
                return;
            } else {
                MsgCentreScreen context = mContext.get();
                if (msg.what == 250) {
                    if (context.mPullDownView != null) {
                        // Whole minutes since the last result, using integer division, e.g. 150000
                        // ms gives 2.
                        long past = mLastRefreshStamp == 0 ? 0 : (System.currentTimeMillis() - mLastRefreshStamp) / (1 * 60 * 1000);
                        if (past == 0) {
                            context.mPullDownView.setNoticeIndexTop("1分钟前更新...");
                        } else {
                            context.mPullDownView.setNoticeIndexTop(past + "分钟前更新...");
                        }
                    }
                    context.mLocalHandler.removeMessages(250);
                    // Reschedules itself every second while the screen is resumed.
                    context.mLocalHandler.sendEmptyMessageDelayed(250, 1000);
                } else {
                    if (context.mPullDownView != null) {
                        context.mPullDownView.complete(msg.what);
                    }
                }
            }
        }
    }
}
