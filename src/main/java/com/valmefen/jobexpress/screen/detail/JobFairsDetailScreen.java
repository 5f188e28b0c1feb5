/*
 * Shows a job fair's details by filling in the hooks of the generic DetailScreen. It supplies the
 * layout and field binding, the SQL that reads a cached row by server id, cursor parsing, and the
 * network detail and status requests. It also supplies the row insert into job_fairs and the
 * pruning of that table. Its alarm data is the name and time, and its button label reads applied
 * or apply from the collect flag.
 */
package com.valmefen.jobexpress.screen.detail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.DetailScreen;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.DetailPack;
import com.valmefen.jobexpress.data.GetStatusPack;
import com.valmefen.jobexpress.data.response.JobFairDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;

public class JobFairsDetailScreen extends DetailScreen<JobFairDetailInfo> {

    private TextView tvName;

    private TextView tvDate;

    private TextView tvType;

    private TextView tvAddress;

    private TextView tvCity;

    private WebView wvIntro;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_job_fairs_detail);
        initTitle(R.string.title_job_fair_detail);
        tvName = (TextView) findViewById(R.id.tv_job_fair_name);
        tvDate = (TextView) findViewById(R.id.tv_conduct_date);
        tvType = (TextView) findViewById(R.id.tv_job_fair_type);
        tvAddress = (TextView) findViewById(R.id.tv_conduct_address);
        tvCity = (TextView) findViewById(R.id.tv_conduct_city);
        wvIntro = (WebView) findViewById(R.id.wv_job_fair_intro);
        wvIntro.setWebViewClient(new CustomWebViewClient(this, true));
    }

    @Override
    protected void inflateDataSelf() {
        tvName.setText(mData.name);
        tvType.setText(mData.type);
        tvDate.setText(mData.time);
        tvAddress.setText(mData.address);
        tvCity.setText(mData.city);
        if (!TextUtils.isEmpty(mData.description)) {
            // The stylesheet link is written back into mData.description, so any later read of
            // that field sees the prefixed HTML.
            mData.description = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />"
                    + mData.description;
            wvIntro.loadDataWithBaseURL(CssStyleManager.getBaseUrl(getPackageName()), mData.description, "text/html",
                    "UTF-8", null);
        }
    }

    @Override
    protected void executeDatabase(SQLiteDatabase database) {

        ContentValues values = new ContentValues();
        // The server id goes into zid, the column getLoaderSql matches on, while _id remains the
        // table's own key used by gc.
        values.put("zid", mData.id);
        values.put("name", mData.name);
        values.put("type", mData.type);
        values.put("address", mData.address);
        values.put("time", mData.time);
        values.put("updatetime", mData.time_stamp);
        values.put("city", mData.city);
        values.put("description", mData.description);
        // A plain insert adds a new row on every call, and gc trims the table.
        database.insert("job_fairs", null, values);
    }

    @Override
    protected String getLoaderSql() {
        return "select * from job_fairs where zid = " + mId;
    }

    @Override
    public void gc(SQLiteDatabase database) {
        // keep only the 100 most recent job fairs
        String sql = "DELETE FROM job_fairs WHERE _id NOT IN " + " (SELECT _id FROM job_fairs";
        sql += " ORDER BY time DESC LIMIT 100)";
        database.execSQL(sql);
    }

    @Override
    protected JobFairDetailInfo getDataFromCursor(Cursor cursor) {
        return new JobFairDetailInfo(cursor);
    }

    @Override
    protected BasePacket getDataRequest() {
        return new DetailPack(PacketId.ID_JOBFAIR_VIEW, mId);
    }

    @Override
    protected String[] getAlarm() {
        // The alarm data is a two-element pair of fair name and scheduled time.
        return new String[] { mData.name, mData.time };
    }

    @Override
    protected BasePacket getStatusRequest() {
        return new GetStatusPack(PacketId.ID_GET_DETAIL_STATUS, mId, MainConst.Type.JOB_FAIRS);
    }

    @Override
    protected void updateAppoint(TextView view, boolean isCollect) {
        // The collect flag from the status reply decides whether the button reads applied or
        // apply.
        if (isCollect) {
            view.setText(R.string.applied);
        } else {
            view.setText(R.string.apply);
        }
    }
}
