/*
 * Shows one job posting and its apply and collect state, taking the job from the local SQLite
 * cache through a loader, or from the server when the intent forces a refresh or nothing is
 * cached. A detail response is saved to the database and always followed by a status request. The
 * page body stays hidden until both the job and its status are known. The bottom menu sends apply
 * and bookmark requests, and their results update the job object, its database row and the button
 * labels. Swipe gestures call turnPageNext and turnPagePrevious, which open the neighbouring entry
 * from the list passed in the intent. At the end of that list they fetch the next page, append it
 * to the source list screen's static data and rebuild the entries.
 */
package com.valmefen.jobexpress.screen.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AbsListPacket;
import com.valmefen.jobexpress.data.GetStatusPack;
import com.valmefen.jobexpress.data.JobApplyPack;
import com.valmefen.jobexpress.data.JobDetailPack;
import com.valmefen.jobexpress.data.JobMarkedPack;
import com.valmefen.jobexpress.data.JobSearchPacket;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.cache.JobInfo;
import com.valmefen.jobexpress.data.response.BaseListInfo;
import com.valmefen.jobexpress.data.response.CollectionListInfo;
import com.valmefen.jobexpress.data.response.GetStatusInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.db.SQLiteLoader;
import com.valmefen.jobexpress.object.CollectionListElement;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.CollectionScreen;
import com.valmefen.jobexpress.screen.MsgCentreScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.ui.JobSearchListScreen;
import com.valmefen.ui.RecommendJobListScreen;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;
import com.valmefen.util.PageGestureListener;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;
import java.util.Collection;

public class JobDetailScreen extends BaseAct implements LoaderManager.LoaderCallbacks<Cursor>,
        PageGestureListener.OnPageTurning, ISubPage {
    public static final int RESP_READ = 110;

    private Parcelable[] mEntry;

    private SQLiteHelper mSqliteHelper;

    private JobInfo mJobInfo;

    private SQLiteDatabase mDb;

    private TextView mJobName;

    private EditText mReleaseDate;

    private TextView mCompanyName;

    private EditText mSalary;

    private EditText mJobType;

    private EditText mLocation;

    private EditText mJobNum;

    private EditText mJobFunction;

    private EditText mDegree;

    private EditText mAge;

    private WebView mJobDiscription;

    private TextView mJobApply;

    private TextView mJobMark;

    private GetStatusInfo mStatusInfo;

    private String mFrom;

    private PageGestureListener mListener;

    private GestureDetector mGestureDetector;

    private int mPos;

    private AbsListPacket mPacket;

    private int mMaxPage;

    private boolean mForceRefresh = false;

    /**
     * Finishes the screen on any message; handleNotOkay posts to it two seconds after a failed
     * detail request, so the empty page shows briefly before the screen closes.
     */
    protected Handler mLocalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSqliteHelper = SQLiteHelper.getInstance(this);
        mDb = mSqliteHelper.getWritableDatabase();
        setContentView(R.layout.layout_job_detail);
        // The listener is attached to the whole decor view and reports page turns back to this
        // activity through turnPageNext and turnPagePrevious.
        mListener = new PageGestureListener(this, getWindow().getDecorView(), this);
        mGestureDetector = new GestureDetector(this, mListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIncomingIntent();
        setProgressShowMode(SHOW_CUSTOM);
    }

    @Override
    protected void setupView() {
        initLeftBtn(R.drawable.img_back, mLeftBtnClickListener, true);
        btnRight.setVisibility(View.GONE);
        initTitle(getString(R.string.job_detail));
        findViewById(R.id.linearlayout_company_info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mJobInfo != null) {
                    Intent it = new Intent(JobDetailScreen.this, CompDetailScreen.class);
                    // companyId is held as a string, so it must parse as a decimal integer or
                    // parseInt throws NumberFormatException.
                    it.putExtra("id", Integer.parseInt(mJobInfo.companyId));
                    it.putExtra("content", mJobInfo.companyJson);
                    startActivity(it);
                }
            }
        });
        mJobName = (TextView) findViewById(R.id.textview_jobname);
        mCompanyName = (TextView) findViewById(R.id.textview_compnay);
        mReleaseDate = (EditText) findViewById(R.id.et_release_date);
        mJobNum = (EditText) findViewById(R.id.et_job_num);
        mJobType = (EditText) findViewById(R.id.et_job_type);
        mJobFunction = (EditText) findViewById(R.id.et_job_function);
        mLocation = (EditText) findViewById(R.id.et_location);
        mSalary = (EditText) findViewById(R.id.et_salary);
        mDegree = (EditText) findViewById(R.id.et_degree);
        mAge = (EditText) findViewById(R.id.et_age);
        mJobApply = (TextView) findViewById(R.id.tv_apply);
        mJobMark = (TextView) findViewById(R.id.tv_mark);
        mJobDiscription = (WebView) findViewById(R.id.wv_job_detail);
        mJobDiscription.setWebViewClient(new CustomWebViewClient(this, true));
        setupBottomMenu();
        applyIncomingIntent();
    }

    /**
     * -1 means no job id was given; in that case applyIncomingIntent neither starts the loader nor
     * sends a request.
     */
    private int mItemId = -1;

    private void applyIncomingIntent() {
        Intent it = getIntent();
        if (it != null) {
            // Paging extras are read only when an entry array is present, so a screen opened for a
            // single job keeps mPos at its default and cannot page.
            int itemId = it.getIntExtra("id", -1);
            mEntry = it.getParcelableArrayExtra("entry");
            if (mEntry != null) {
                mFrom = it.getStringExtra("from");
                mPos = it.getIntExtra("pos", -1);
                mPacket = (AbsListPacket) it.getParcelableExtra("request");
                mMaxPage = it.getIntExtra("max_page", -1);
                // The shared read-positions list is created only for list-launched screens;
                // setReadResult adds to it only when it exists and mPos is at least zero.
                if (StaticCache.POS_READED == null) {
                    StaticCache.POS_READED = new ArrayList<Integer>();
                }
            }
            // The "status" extra bypasses the cache: true sends JobDetailPack straight away, false
            // reads the cached row first through loader 0.
            mForceRefresh = it.getBooleanExtra("status", false);
            if (itemId != -1) {
                mItemId = itemId;
                if (mForceRefresh) {
                    JobDetailPack pack = new JobDetailPack(mItemId);
                    doRequest(pack);
                } else {
                    getSupportLoaderManager().initLoader(0, null, this);
                }
            }
        }
    }

    @Override
    protected void handleNotOkay(long id, Bundle extras, int code, String content) {
        if (id == PacketId.ID_JOB_APPLY) {
            // A duplicate-application reply produces no dialog; any other apply failure shows the
            // server text and offers to open resume management, while the negative button only
            // dismisses.
            if (!content.contains("重复申请")) {
                AlertDialog dlg = new AlertDialog.Builder(this).setTitle(getString(R.string.tip_of_apply))
                        .setMessage(getString(R.string.yours) + content + getString(R.string.fail_to_apply))
                        .setPositiveButton(R.string.refine_resume, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.startActivity(JobDetailScreen.this, ResumeManagerScreen.class);
                            }
                        }).setNegativeButton(R.string.quit_apply, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dlg.show();
            }
        } else if (id == PacketId.ID_JOB_DETAIL_INFO) {
            // A failed detail fetch shows the empty page and then closes the screen after two
            // seconds through mLocalHandler.
            showEmptyPage();
            mLocalHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        switch ((int) id) {
            case PacketId.ID_JOB_DETAIL_INFO:
                mJobInfo = (JobInfo) result.obj;
                // A status that came back before the detail wins over the flags in the fresh
                // JobInfo, so a late detail response does not overwrite the known apply and
                // collect state.
                if (mStatusInfo != null) {
                    mJobInfo.isApplied = mStatusInfo.isApply;
                    mJobInfo.isCollected = mStatusInfo.isCollect;
                }
                updateFields(mJobInfo);
                mSqliteHelper.insertSingleJobRecord(mJobInfo);
                // A status request is sent after every detail response; hideLoader reveals the
                // body only once it has filled mStatusInfo.
                GetStatusPack getStatusPack = new GetStatusPack(PacketId.ID_GET_JOB_STATUS, mItemId,
                        MainConst.Type.JOB);
                doRequest(getStatusPack);
                break;
            case PacketId.ID_JOB_MARK:
                boolean marked = false;
                if (result.extras != null) {
                    marked = result.extras.getBoolean("status");
                }
                // A missing extras bundle counts as not collected, so the label falls back to the
                // add-to-collection text.
                mJobInfo.isCollected = marked;
                mSqliteHelper.updateSingleJobRecordStatue(mJobInfo);
                mJobMark.setText(marked ? "已收藏" : "加入收藏");
                if (result.obj != null) {
                    getToast().setText(result.obj.toString());
                    getToast().show();
                }
                break;
            case PacketId.ID_JOB_APPLY:
                boolean applied = false;
                if (result.extras != null) {
                    applied = result.extras.getBoolean("status");
                }
                // As with marking, a missing extras bundle is read as not applied, and the row is
                // rewritten with the new flag.
                mJobInfo.isApplied = applied;
                mSqliteHelper.updateSingleJobRecordStatue(mJobInfo);
                mJobApply.setText(applied ? "已申请" : "立即申请");
                if (result.obj != null) {
                    getToast().setText(result.obj.toString());
                    getToast().show();
                }
                break;
            case PacketId.ID_GET_JOB_STATUS:
                // Status copies into mJobInfo only if the job is already loaded; otherwise
                // handleResult for the detail applies it when that arrives.
                mStatusInfo = (GetStatusInfo) result.obj;
                if (mJobInfo != null) {
                    mJobInfo.isCollected = mStatusInfo.isCollect;
                    mJobInfo.isApplied = mStatusInfo.isApply;
                }
                mJobApply.setText(mStatusInfo.isApply ? "已申请" : "立即申请");
                mJobMark.setText(mStatusInfo.isCollect ? "已收藏" : "加入收藏");
                mSqliteHelper.updateSingleJobRecordStatue(mJobInfo);
                break;
            case PacketId.ID_RECOMMENDED_JOB_LIST:
                // Appends the next page to the recommended list's static data and stores the
                // request and info there, so the list screen and this screen share one growing
                // list. It then rebuilds the entry array, writes it back into the intent for the
                // next screen, and retries the page turn.
                BaseListInfo info = (BaseListInfo) result.obj;
                if (mFrom.equals(RecommendJobListScreen.class.getSimpleName())
                        && RecommendJobListScreen.mDataComplex != null) {
                    RecommendJobListScreen.mDataComplex.addAll((Collection<? extends ComplexListElement>) info.getData());
                    RecommendJobListScreen.mLastPacket = mPacket;
                    RecommendJobListScreen.mInfo = info;
                    mEntry = Entry.getEntries(RecommendJobListScreen.mDataComplex, MainConst.Type.JOB);
                    getIntent().putExtra("entry", mEntry);
                    turnPageNext();
                }
                break;
            case PacketId.ID_ATTENTION:
                // Collection and job-record pages are appended only if the collection screen's
                // list still exists; otherwise the fetched page is dropped and no page turn
                // happens.
                CollectionListInfo collection = (CollectionListInfo) result.obj;
                if (CollectionScreen.mDataCollection != null) {
                    CollectionScreen.mDataCollection.addAll(collection.getData());
                    mEntry = Entry.getEntries(CollectionScreen.mDataCollection);
                    getIntent().putExtra("entry", mEntry);
                    turnPageNext();
                }
                break;
            case PacketId.ID_JOB_RECORD_INFO:
                BaseListInfo baseListInfo = (BaseListInfo) result.obj;
                if (CollectionScreen.mDataComplex != null) {
                    CollectionScreen.mDataComplex.addAll((Collection<? extends ComplexListElement>) baseListInfo
                            .getData());
                    mEntry = Entry.getEntries(CollectionScreen.mDataComplex, MainConst.Type.JOB);
                    getIntent().putExtra("entry", mEntry);
                    turnPageNext();
                }
                break;
            case PacketId.ID_MSG_LIST:
                baseListInfo = (BaseListInfo) result.obj;
                if (MsgCentreScreen.mData != null) {
                    MsgCentreScreen.mData.addAll((Collection<? extends CollectionListElement>) baseListInfo.getData());
                    // Keeps the message centre's page index in step with the page just fetched, so
                    // that list continues from the same place.
                    MsgCentreScreen.mLastPacket = mPacket;
                    MsgCentreScreen.mPageIndex = mPacket.getPage();
                    mEntry = Entry.getEntries(MsgCentreScreen.mData);
                    getIntent().putExtra("entry", mEntry);
                    turnPageNext();
                }
                break;
            case PacketId.ID_JOB_SEARCH:
                baseListInfo = (BaseListInfo) result.obj;
                // Searches started from the recommended list append there, so the page is
                // re-dispatched as a recommended-list result; otherwise it goes onto the search
                // list's static data.
                if (RecommendJobListScreen.class.getSimpleName().equals(mFrom)) {
                    handleResult(PacketId.ID_RECOMMENDED_JOB_LIST, extras, result);// 职位列表搜索后翻页，结果接在该列表后
                } else if (JobSearchListScreen.mDataComplex != null) {
                    JobSearchListScreen.mDataComplex.addAll((Collection<? extends ComplexListElement>) baseListInfo
                            .getData());
                    JobSearchListScreen.mLastPacket = (JobSearchPacket) mPacket;
                    JobSearchListScreen.mPageIndex = mPacket.getPage();
                    JobSearchListScreen.mInfo = baseListInfo;
                    mEntry = Entry.getEntries(JobSearchListScreen.mDataComplex, MainConst.Type.JOB);
                    getIntent().putExtra("entry", mEntry);
                    turnPageNext();
                }
                break;
        }
    }

    @Override
    public void showLoader() {
        mBody.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        // Both the job and its status must be present before the body is shown; a cache hit fills
        // both at once in onLoadFinished.
        if (mJobInfo != null && mStatusInfo != null) {
            mBody.setVisibility(View.VISIBLE);
            mLoadView.setVisibility(View.GONE);
        }
    }

    private void updateFields(JobInfo job) {
        mJobName.setText(job.name);
        mCompanyName.setText(job.companyName);
        mReleaseDate.setText(job.releaseDate);
        mJobFunction.setText(job.jobFunction);
        // Converts jobNum to a String so the CharSequence overload of setText is used.
        mJobNum.setText(job.jobNum + "");
        mJobType.setText(job.jobType);
        mLocation.setText(job.location);
        mSalary.setText(job.salary);
        mDegree.setText(job.degree);
        mAge.setText(job.ageRange);
        mJobApply.setText(job.isApplied ? "已申请" : "立即申请");
        mJobMark.setText(job.isCollected ? "已收藏" : "加入收藏");
        // The description is HTML prefixed with a stylesheet link that resolves against the base
        // URL from CssStyleManager. An empty description leaves the WebView as it was.
        if (!TextUtils.isEmpty(job.jobDescription)) {
            mJobDiscription.loadDataWithBaseURL(CssStyleManager.getBaseUrl(getPackageName()),
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + job.jobDescription,
                    "text/html", "UTF-8", null);
        }
        setReadResult();
    }

    /**
     * Marks this list position as read in the shared cache and returns the intent with result code
     * 200, so the opener can see which item was viewed.
     */
    private void setReadResult() {
        if (mPos >= 0 && StaticCache.POS_READED != null) {
            StaticCache.POS_READED.add(mPos);
        }
        setResult(200, getIntent());
    }

    private View.OnClickListener mLeftBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    protected void setupBottomMenu() {
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_item_apply:
                        if (mJobInfo != null) {
                            // Both actions switch progress to dialog mode; taps before mJobInfo is
                            // loaded are ignored.
                            setProgressShowMode(SHOW_DIALOG);
                            doRequest(new JobApplyPack(mJobInfo.jobId, mJobInfo.companyId));
                        }
                        break;
                    case R.id.menu_item_bookmark:
                        if (mJobInfo != null) {
                            setProgressShowMode(SHOW_DIALOG);
                            doRequest(new JobMarkedPack(mJobInfo.jobId, mJobInfo.companyId));
                        }
                        break;
                }
            }
        };
        // Index 0 is the bookmark button and index 1 the apply button; both share one listener
        // that switches on the view id.
        mMenuButtons = new LinearLayout[2];
        mBottomMenu = (LinearLayout) findViewById(R.id.ui_position_menu);
        mBottomMenu.setVisibility(View.VISIBLE);
        mMenuButtons[0] = (LinearLayout) findViewById(R.id.menu_item_bookmark);
        mMenuButtons[1] = (LinearLayout) findViewById(R.id.menu_item_apply);
        mMenuButtons[0].setOnClickListener(tabListener);
        mMenuButtons[1].setOnClickListener(tabListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // mItemId is an int, so the query text holds only a number.
        String sql = "select * from job_recommended_item where id = " + mItemId;
        return new SQLiteLoader(this, sql, mDb);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // A cached row supplies both the job and its status flags, so hideLoader can reveal
            // the body without any network round trip.
            mJobInfo = new JobInfo(cursor);
            mStatusInfo = new GetStatusInfo();
            mStatusInfo.isApply = mJobInfo.isApplied;
            mStatusInfo.isCollect = mJobInfo.isCollected;
            try {
                updateFields(mJobInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mStatusInfo == null) {
                GetStatusPack getStatusPack = new GetStatusPack(PacketId.ID_GET_JOB_STATUS, mItemId,
                        MainConst.Type.JOB);
                doRequest(getStatusPack);
            }
        } else {
            // nothing cached locally: fetch the job from the server
            if (mJobInfo == null) {
                JobDetailPack pack = new JobDetailPack(mItemId);
                doRequest(pack);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to the gesture detector first, and events it consumes as a page turn
        // never reach the views below.
        boolean handed = mGestureDetector.onTouchEvent(ev);
        if (handed) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void turnPageNext() {
        // Page turning needs the network; without it only a toast is shown. Example: with 5
        // entries and mPos 3, the screen opens entry 4 with "pos" set to 4. At mPos 4, if the
        // request is on page 2 and mMaxPage is 3, page 3 is requested, and handleResult appends it
        // and calls this method again.
        if (!Utils.scanNet(this)) {
            Toast.makeText(this, "您的网络不给力~", Toast.LENGTH_SHORT).show();
        } else if (mEntry != null && mPos < mEntry.length - 1) {
            Intent it = getIntent();
            // The updated "pos" goes into the reused intent, so the next screen reads its own
            // index; this screen then finishes so only one detail screen stays on the stack.
            it.putExtra("pos", mPos + 1);
            Utils.startActivity(this, (Entry) mEntry[mPos + 1], getIntent());
            finish();
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
        } else if (mPacket != null && mPacket.getPage() < mMaxPage) {
            // The shared request object is advanced in place, so the list screens that store it as
            // mLastPacket see the new page number.
            mPacket.setPage(mPacket.getPage() + 1);
            doRequest(mPacket);
        } else {
            Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void turnPagePrevious() {
        // Going back never fetches; it stops at position zero because earlier pages are already in
        // the entry array.
        if (!Utils.scanNet(this)) {
            Toast.makeText(this, "您的网络不给力~", Toast.LENGTH_SHORT).show();
        } else if (mEntry != null && mPos > 0) {
            Intent it = getIntent();
            it.putExtra("pos", mPos - 1);
            Utils.startActivity(this, (Entry) mEntry[mPos - 1], getIntent());
            finish();
            overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_exit);
        } else {
            Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
        }
    }
}
