/*
 * Shows one job lecture and caches it in the job_lucture table by filling the hooks of
 * DetailScreen: a layout, a query for the cached row by mId, a mapping from cursor to object, an
 * insert, a trim of the cache, and the detail and status packets. Beyond the text fields, it maps
 * the apply state to a button label and gives the lecture name and time to getAlarm.
 * inflateDataSelf depends on the views that initView binds, so initView has to run first.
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
import com.valmefen.jobexpress.data.response.JobLectureDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;

public class JobLectureDetailScreen extends DetailScreen<JobLectureDetailInfo> {
	private TextView tvName;
	private TextView tvHost;
	private TextView tvSpeaker;
	private TextView tvDate;
	private TextView tvAddress;
	private WebView wvDescription;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_lecture_detail);
		initTitle(R.string.job_lecture_detail);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvHost = (TextView) findViewById(R.id.tv_host);
		tvSpeaker = (TextView) findViewById(R.id.tv_speaker);
		tvDate = (TextView) findViewById(R.id.tv_conduct_date);
		tvAddress = (TextView) findViewById(R.id.tv_conduct_address);
		wvDescription = (WebView) findViewById(R.id.wv_description);
		wvDescription.setWebViewClient(new CustomWebViewClient(this, true));
	}

	@Override
	protected void inflateDataSelf() {
		tvName.setText(mData.name);
		tvHost.setText(mData.host);
		tvSpeaker.setText(mData.talker);
		tvDate.setText(mData.time);
		tvAddress.setText(mData.address);
		// The description is first loaded as-is with no base URL. When it is non-empty, a second
		// load replaces it and adds the stylesheet link and the app's base URL, so that mobile.css
		// can resolve.
		wvDescription.loadData(mData.description, "text/html; charset=UTF-8", null);
		if (!TextUtils.isEmpty(mData.description)) {
			// This overwrites mData.description, so anything that reads mData after this point,
			// such as executeDatabase, gets the prefixed HTML.
			mData.description = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + mData.description;
			wvDescription.loadDataWithBaseURL(CssStyleManager.getBaseUrl(getPackageName()), mData.description, "text/html",
					"UTF-8", null);
		}
	}

	@Override
	protected void executeDatabase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("id", mData.id);
		values.put("name", mData.name);
		values.put("host", mData.host);
		values.put("talker", mData.talker);
		values.put("time", mData.time);
		values.put("address", mData.address);
		values.put("description", mData.description);

		db.insert("job_lucture", null, values);
	}

	@Override
	protected String getLoaderSql() {
		// The table name is spelled job_lucture here, in executeDatabase and in gc, so all three
		// must be changed together.
		return "select * from job_lucture where id = " + mId;
	}

	@Override
	protected JobLectureDetailInfo getDataFromCursor(Cursor c) {
		return new JobLectureDetailInfo(c);
	}

	@Override
	protected void updateAppoint(TextView mTvAppoint, boolean isCollect) {
		if (isCollect) {
			mTvAppoint.setText(R.string.applied);
		} else {
			mTvAppoint.setText(R.string.apply);
		}
	}

	@Override
	public void gc(SQLiteDatabase db) {
		// keep only the 100 newest cached entries
		String sql = "DELETE FROM job_lucture WHERE _id NOT IN  (SELECT _id FROM job_lucture";
		sql = sql + " ORDER BY time DESC LIMIT 100)";

		// Trimming is by the time column: with 130 cached rows, the 30 with the smallest time are
		// deleted.
		db.execSQL(sql);
	}

	@Override
	protected BasePacket getDataRequest() {
		// Unlike the guide screen, this request uses a fixed packet id together with mId, not a
		// URL from the Intent.
		return new DetailPack(PacketId.ID_JOB_LECTURE_VIEW, mId);
	}

	@Override
	protected String[] getAlarm() {
		return new String[] { mData.name, mData.time };
	}

	@Override
	protected BasePacket getStatusRequest() {
		return new GetStatusPack(PacketId.ID_GET_DETAIL_STATUS, mId, MainConst.Type.JOB_LECTURE);
	}

}
