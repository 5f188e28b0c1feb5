/*
 * Base for detail screens. It shows an item from the local SQLite cache when a row exists.
 * Otherwise, or when the "status" extra is true, it fetches the item from the server and rewrites
 * the cache. After each display it asks the server for the follow state. Each change to that state
 * updates the cached row and, for items with a time, sets or cancels a reminder.
 */
package com.valmefen.jobexpress.base;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.AppointPack;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.AppointInfo;
import com.valmefen.jobexpress.data.response.BaseDetailInfo;
import com.valmefen.jobexpress.data.response.CalendarListInfo;
import com.valmefen.jobexpress.data.response.GetStatusInfo;
import com.valmefen.jobexpress.db.SQLiteLoader;
import com.valmefen.util.AlarmClockUtil;
import com.alverel.httpoperation.HandledResult;

import org.apache.http.NameValuePair;

import java.text.ParseException;
import java.util.ArrayList;

/** 详情界面的基类：先读本地缓存，没有再向服务器取，底部按钮预约/收藏 */
public abstract class DetailScreen<T extends BaseDetailInfo> extends BaseAct implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Null until the cache or the server supplies data. The button, setStatus and onLoadFinished
	 * all check it.
	 */
	protected T mData;
	protected int mId;
	protected TextView tvAppoint;
	protected LinearLayout btnAppoint;

	private SQLiteDatabase mDb;
	private MainConst.Type mType;
	/**
	 * Id of the last data packet sent, used to tell its reply apart from the appoint and status
	 * replies. It is 0 until requestData runs.
	 */
	private int mDataPackId;
	private int mPos;

	protected abstract void initView();

	protected abstract void inflateDataSelf();

	protected abstract void executeDatabase(SQLiteDatabase db);

	protected abstract String getLoaderSql();

	protected abstract T getDataFromCursor(Cursor c);

	public abstract void gc(SQLiteDatabase db);

	protected abstract BasePacket getDataRequest();

	protected abstract BasePacket getStatusRequest();

	/** 有举办时间的项目（宣讲会、招聘会、讲座）返回名称与时间，预约后据此提醒 */
	protected String[] getAlarm() {
		// By default there is no reminder. Overrides return {name, time}, with the time in
		// CalendarListInfo.df's format.
		return null;
	}

	/** 预约后在举办当天提醒，取消预约时撤销提醒 */
	private void remind(boolean on) {
		String[] alarm = getAlarm();
		if (alarm == null) {
			return;
		}
		// The cancel path builds the same intent. If alarm[1] does not parse, no alarm is set or
		// cancelled and the error is only printed.
		Intent it = new Intent().putExtra("id", mId).putExtra("class", getClass())
				.putExtra("content", alarm[0] + " " + alarm[1]);
		try {
			if (on) {
				AlarmClockUtil.getInstance().setAlarmClock(this, it, CalendarListInfo.df.parse(alarm[1]));
			} else {
				AlarmClockUtil.getInstance().cancelAlarmClock(this, it);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	protected void updateAppoint(TextView tv, boolean isAppointed) {
		tv.setText(isAppointed ? "已关注" : "加入关注");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDb = mSqLiteHelper.getWritableDatabase();
		mId = getIntent().getIntExtra("id", -1);
		mPos = getIntent().getIntExtra("pos", -1);
		// 每次从列表打开都重新记录：不读结果的列表（职业辅导分页、消息栏目）不会留下旧位置
		if (getIntent().getParcelableArrayExtra("entry") != null) {
			StaticCache.POS_READED = new ArrayList<Integer>();
		}
		// initView runs before the bottom views are looked up, so a subclass may set tvAppoint or
		// btnAppoint itself. Only fields still null fall back to the shared ids.
		initView();
		if (tvAppoint == null) {
			tvAppoint = (TextView) findViewById(R.id.tv_bottom);
		}
		if (btnAppoint == null) {
			btnAppoint = (LinearLayout) findViewById(R.id.bottom_menu_button);
		}
		if (btnAppoint != null) {
			btnAppoint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until data is shown and a type was found.
					if (mData != null && mType != null) {
						setProgressShowMode(SHOW_DIALOG);
						doRequest(new AppointPack(mType, mId));
					}
				}
			});
		}
		mType = getTypeOf(getStatusRequest());
		if (getIntent().getBooleanExtra("status", false)) {
			requestData();
		} else {
			getSupportLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, closeListener, true);
		btnRight.setVisibility(View.GONE);
	}

	/** 状态请求的 idtype 参数即预约用的类型 */
	private static MainConst.Type getTypeOf(BasePacket status) {
		// The parameters are encoded first so getParamPairs has them. For example, idtype "2"
		// returns the Type whose getValue() is 2. No idtype or no match gives null.
		status.encodeKVs();
		for (NameValuePair kv : status.getParamPairs()) {
			if ("idtype".equals(kv.getName())) {
				for (MainConst.Type t : MainConst.Type.values()) {
					if (String.valueOf(t.getValue()).equals(kv.getValue())) {
						return t;
					}
				}
			}
		}
		return null;
	}

	private void requestData() {
		BasePacket pack = getDataRequest();
		mDataPackId = pack.getPackId();
		doRequest(pack);
	}

	/** 由 "select * from 表 where 条件" 改写出同表同条件的语句 */
	private void execOnCache(String head) {
		// With "select * from job where id=5", the head "delete from $1" gives "delete from job
		// where id=5". The rewrite only applies when getLoaderSql starts with exactly that
		// lowercase prefix.
		mDb.execSQL(getLoaderSql().replaceFirst("^select \\* from (\\w+)", head));
	}

	private void showData() {
		inflateDataSelf();
		if (tvAppoint != null) {
			updateAppoint(tvAppoint, mData.isCollect);
		}
		if (mPos >= 0 && StaticCache.POS_READED != null) {
			StaticCache.POS_READED.add(mPos);
		}
		// Returns the launching intent itself, so the caller gets back its own extras, such as
		// pos.
		setResult(200, getIntent());
		doRequest(getStatusRequest(), false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new SQLiteLoader(this, getLoaderSql(), mDb);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Once data is set, later loader deliveries are ignored, so a reload never replaces what
		// is shown.
		if (mData != null) {
			return;
		}
		if (cursor != null && cursor.getCount() > 0) {
			mData = getDataFromCursor(cursor);
			cursor.close();
			showData();
		} else {
			requestData();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		if (id == PacketId.ID_APPOINT) {
			AppointInfo info = (AppointInfo) result.obj;
			setStatus(info.is_intend);
			showToastMsg(info.msg);
			remind(info.is_intend);
		} else if (id == PacketId.ID_GET_DETAIL_STATUS) {
			setStatus(((GetStatusInfo) result.obj).isCollect);
		} else if (id == mDataPackId) {
			mData = (T) result.obj;
			// 强制刷新时先删掉旧的缓存
			execOnCache("delete from $1");
			// The order matters: old rows are deleted, the subclass writes new ones, gc runs, and
			// only then is the screen filled.
			executeDatabase(mDb);
			gc(mDb);
			showData();
		}
	}

	private void setStatus(boolean isAppointed) {
		// A status reply that arrives before the data is dropped; showData sends its own status
		// request later.
		if (mData == null) {
			return;
		}
		mData.isCollect = isAppointed;
		execOnCache("update $1 set is_intend = " + (isAppointed ? 1 : 0));
		if (tvAppoint != null) {
			updateAppoint(tvAppoint, isAppointed);
		}
	}

	@Override
	protected void handleNotOkay(long id, Bundle extras, int code, String message) {
		// Only a failed first load shows the empty page. Failed appoint or status requests change
		// nothing here.
		if (id == mDataPackId && mData == null) {
			showEmptyPage();
		}
	}
}
