/*
 * Shows one teach-in entry and caches it in the teachin table by filling the hooks of
 * DetailScreen: a layout, a query for the cached row by mId, a mapping from cursor to object, an
 * insert, a trim of the cache, and the detail and status packets. The introduction HTML comes from
 * the mark field and is styled with mobile.css. The cache keeps the rows with the latest update
 * stamp, and the apply state is shown on the button that updateAppoint is given.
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
import com.valmefen.jobexpress.data.response.TeachinDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;

public class TeachinDetailScreen extends DetailScreen<TeachinDetailInfo> {
	private TextView tvName;
	private TextView tvDate;
	private TextView tvCity;
	private TextView tvCollege;
	private TextView tvAddress;
	private WebView wvIntro;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_will_preach_detail);
		initTitle(R.string.will_preach_detail);
		tvName = (TextView) findViewById(R.id.tv_will_preach_name);
		tvDate = (TextView) findViewById(R.id.tv_conduct_date);
		tvCity = (TextView) findViewById(R.id.tv_conduct_city);
		tvCollege = (TextView) findViewById(R.id.tv_school);
		tvAddress = (TextView) findViewById(R.id.tv_conduct_address);
		// The introduction view is a WebView, even though its id carries a tv_ prefix.
		wvIntro = (WebView) findViewById(R.id.tv_will_preach_intro);
		wvIntro.setWebViewClient(new CustomWebViewClient(this, true));
	}

	@Override
	protected void inflateDataSelf() {
		tvName.setText(mData.name);
		tvDate.setText(mData.time);
		tvCity.setText(mData.city);
		tvCollege.setText(mData.college);
		tvAddress.setText(mData.address);
		// Unlike the lecture screen, nothing is loaded first, so a null or empty mark leaves the
		// intro WebView unloaded. A non-empty mark is kept in mData with the stylesheet prefix
		// added.
		if (!TextUtils.isEmpty(mData.mark)) {
			mData.mark = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + mData.mark;
			wvIntro.loadDataWithBaseURL(CssStyleManager.getBaseUrl(getPackageName()), mData.mark, "text/html", "UTF-8",
					null);
		}
	}

	@Override
	protected void executeDatabase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("id", mData.id);
		// The name goes into the company_name column, and the update stamp goes into updatetime,
		// which gc sorts by.
		values.put("company_name", mData.name);
		values.put("city", mData.city);
		values.put("address", mData.address);
		values.put("time", mData.time);
		values.put("college", mData.college);
		values.put("updatetime", mData.update_time_stamp);
		values.put("mark", mData.mark);
		db.insert("teachin", null, values);

	}

	@Override
	protected String getLoaderSql() {
		return "select * from teachin where id = " + mId;
	}

	@Override
	protected TeachinDetailInfo getDataFromCursor(Cursor c) {
		return new TeachinDetailInfo(c);
	}

	@Override
	public void gc(SQLiteDatabase db) {
		// keep only the 100 most recently updated cached entries
		String sql = "DELETE FROM teachin WHERE _id NOT IN  (SELECT _id FROM teachin";
		sql = sql + " ORDER BY updatetime DESC LIMIT 100)";

		// Sorting is by updatetime, not time: with 120 cached rows, the 20 with the oldest update
		// stamp are deleted.
		db.execSQL(sql);
	}

	@Override
	protected BasePacket getDataRequest() {
		return new DetailPack(PacketId.ID_TEACHIN_VIEW, mId);
	}

	@Override
	protected String[] getAlarm() {
		// Returns the entry name followed by its time, both read from the loaded mData.
		return new String[] { mData.name, mData.time };
	}

	@Override
	protected BasePacket getStatusRequest() {
		return new GetStatusPack(PacketId.ID_GET_DETAIL_STATUS, mId, MainConst.Type.TEACHIN);
	}

	@Override
	protected void updateAppoint(TextView tvApply, boolean isApplied) {
		// When isApplied is true, the button shows the applied label; otherwise it shows the apply
		// label.
		if (isApplied) {
			tvApply.setText(R.string.applied);
		} else {
			tvApply.setText(R.string.apply);
		}
	}
}
