/*
 * Shows one job-guide entry and caches it in the local job_guide table by filling the hooks of
 * DetailScreen: a layout, a query for the cached row by mId, a mapping from cursor to object, an
 * insert, a trim of the cache, and the packets for the detail and status requests. initView must
 * run before inflateDataSelf, because inflateDataSelf writes into the views that initView binds.
 * The detail request is built from a URL that the launching Intent passes.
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
import com.valmefen.jobexpress.data.response.JobGuideDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;

public class JobGuideDetailScreen extends DetailScreen<JobGuideDetailInfo> {
	private TextView tvDate;
	private WebView wvDescription;
	private TextView tvName;
	private String detailURl;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_job_guide_detail);
		initTitle(R.string.lecture_detail);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDate = (TextView) findViewById(R.id.tv_conduct_date);
		wvDescription = (WebView) findViewById(R.id.wv_description);
		wvDescription.setWebViewClient(new CustomWebViewClient(this, true));
		// This is null when the launching Intent has no "detailUrl" extra, and it is passed
		// unchanged into the DetailPack that getDataRequest builds.
		detailURl = getIntent().getStringExtra("detailUrl");

	}

	@Override
	protected void inflateDataSelf() {
		tvName.setText(mData.name);
		tvDate.setText(mData.time);
		if (!TextUtils.isEmpty(mData.description)) {
			// The link tag makes the page load mobile.css relative to the base URL passed below,
			// and mData.description keeps the prefixed HTML afterwards. A null or empty
			// description leaves the WebView unloaded.
			mData.description = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + mData.description;
			wvDescription.loadDataWithBaseURL(CssStyleManager.getBaseUrl(getPackageName()), mData.description, "text/html",
					"UTF-8", null);
		}
	}

	@Override
	protected void executeDatabase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("id", mData.id);
		values.put("cid", mData.cid);
		values.put("name", mData.name);
		values.put("time", mData.time);
		values.put("description", mData.description);
		db.insert("job_guide", null, values);

	}

	@Override
	protected String getLoaderSql() {
		// Selects the cached row whose id equals mId, and getDataFromCursor turns the cursor into
		// the data object.
		return "select * from job_guide where id = " + mId;
	}

	@Override
	protected JobGuideDetailInfo getDataFromCursor(Cursor c) {
		return new JobGuideDetailInfo(c);
	}

	@Override
	public void gc(SQLiteDatabase db) {
		// keep only the 100 newest cached entries
		String sql = "DELETE FROM job_guide WHERE _id NOT IN  (SELECT _id FROM job_guide";
		sql = sql + " ORDER BY time DESC LIMIT 100)";

		// With 150 cached rows, the subquery picks the 100 with the largest time and the other 50
		// are deleted; with 100 rows or fewer nothing is removed.
		db.execSQL(sql);
	}

	@Override
	protected BasePacket getDataRequest() {
		return new DetailPack(detailURl, mId);

	}

	@Override
	protected BasePacket getStatusRequest() {
		return new GetStatusPack(PacketId.ID_GET_DETAIL_STATUS, mId, MainConst.Type.JOB_GUIDE);
	}

}
