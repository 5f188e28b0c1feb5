/*
 * Shows a campus recruitment notice through the hooks of the generic DetailScreen base, typed to
 * CampusRecruitDetailInfo. Notices are cached in the recruitment_notice table: a row is read back
 * by its rid and turned into a CampusRecruitDetailInfo, and a fetched record is written as one
 * row. The network side is two packets keyed by mId, one for the detail and one for its status.
 * The shared mData fills the title, city, date and HTML body views.
 */
package com.valmefen.jobexpress.screen.detail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.DetailScreen;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.DetailPack;
import com.valmefen.jobexpress.data.GetStatusPack;
import com.valmefen.jobexpress.data.response.CampusRecruitDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomWebViewClient;

public class CampusReruitDetailScreen extends DetailScreen<CampusRecruitDetailInfo>{
	private TextView tvTitle,tvDate,tvCity;
	private WebView wvContent;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_bulletin_detail);
		initTitle(R.string.campus_recruit_detail);
		tvTitle = (TextView)findViewById(R.id.tv_name);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvCity = (TextView)findViewById(R.id.tv_city);
		wvContent = (WebView)findViewById(R.id.wv_content);
		wvContent.setWebViewClient(new CustomWebViewClient(this, true));
		// These two are inherited fields, bound here to this layout's bottom bar.
		tvAppoint = (TextView)findViewById(R.id.tv_bottom);
		btnAppoint = (LinearLayout)findViewById(R.id.bottom_menu_button);
	}

	@Override
	protected void inflateDataSelf() {
		tvTitle.setText(mData.title);
		tvCity.setText(mData.city);
		tvDate.setText(mData.time);
		// Empty or null content leaves the WebView unloaded.
		if (!TextUtils.isEmpty(mData.content)) {
			// The stylesheet link is written into mData.content itself, so later reads of that
			// field see the prefixed markup. It resolves against the base URL passed below.
			mData.content = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + mData.content;
			wvContent.loadDataWithBaseURL(CssStyleManager
					.getBaseUrl(getPackageName()), mData.content, "text/html",
					"UTF-8", null);
		}
	}

	@Override
	protected void executeDatabase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("rid", mData.id);
		values.put("title", mData.title);
		values.put("content", mData.content);
		values.put("d_industry", mData.industry);
		values.put("city", mData.city);
		values.put("time", mData.time);
		// A plain insert adds a new row each time it runs, storing the notice id in rid.
		db.insert("recruitment_notice", null, values);
	}

	// keeps only the 100 most recent notices
	@Override
	public void gc(SQLiteDatabase db) {
		// The subquery picks the _id values to keep, and every row outside it is deleted. With 130
		// rows, 30 are removed. Ties in time at the cut-off are kept or dropped in no set order.
		String sql = "DELETE FROM recruitment_notice WHERE _id NOT IN  (SELECT _id FROM recruitment_notice";
		sql += " ORDER BY time DESC LIMIT 100)";
		db.execSQL(sql);
	}

	@Override
	protected String getLoaderSql() {
		// This loads the cached row whose rid matches the screen's id.
		return "select * from recruitment_notice where rid = " + mId;
	}

	@Override
	protected CampusRecruitDetailInfo getDataFromCursor(Cursor c) {
		return new CampusRecruitDetailInfo(c);
	}

	@Override
	protected BasePacket getDataRequest() {
		return new DetailPack(PacketId.ID_CAMPUS_RECRUIT_VIEW,
				mId);
	}

	@Override
	protected BasePacket getStatusRequest() {
		// The status request carries the campus recruitment type along with the id.
		return new GetStatusPack(PacketId.ID_GET_DETAIL_STATUS,
				mId,MainConst.Type.CAMPUS_RECRUIT);
	}
}
