/*
 * Fetches one icon per column entry, each on its own AsyncTask. Once every task has reported back,
 * it passes the completed list to the listener under PacketId.ID_CONFIG_MENU_ICON. Each task holds
 * the same ColumnInfo object that sits in the copied list, so setting its bitmap on completion
 * fills in that list. Static helpers store column entries with their PNG-encoded images in the
 * config_column table, read them back, and clear the cached menu state.
 */
package com.valmefen.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IconLoadUtil {
	private Activity mContext;

	private ArrayList<ColumnInfo> mColumns;
	private OperationListener mListener;
	/**
	 * Counts finished downloads; handleResult compares it with mColumns.size() to decide when to
	 * report, and it starts at zero and is only ever incremented.
	 */
	private volatile int mCompleteCount = 0;

	public IconLoadUtil(Activity context, OperationListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void doIconLoad(List<ColumnInfo> columns) {
		// avoid outer change column content.
		ArrayList<ColumnInfo> list = new ArrayList<ColumnInfo>(columns);

		// An empty input is reported at once with the empty copy, because no task would ever reach
		// handleResult to trigger the callback.
		if (columns.size() == 0) {
			HandledResult ret = new HandledResult();
			ret.results = list;
			mListener.onResult(PacketId.ID_CONFIG_MENU_ICON, null, ret);
		} else {
			mColumns = list;

			// The copy is shallow, so tasks get the same ColumnInfo objects held in mColumns; with
			// three entries, whichever task finishes third triggers the callback, regardless of
			// start order.
			for (int i = 0; i < columns.size(); i++) {
				IconLoadTask task = new IconLoadTask(this, columns.get(i));
				task.execute();
			}
		}
	}

	/**
	 * Requires a non-empty list, throwing NullPointerException otherwise, and every entry must
	 * carry a bitmap. Rows are deleted only for the category of the first entry, so the entries
	 * are expected to share it; the delete and all inserts commit together in one transaction.
	 */
	public static void cacheColumnInfoToDb(Context context, List<ColumnInfo> columns) {
		if (columns == null || columns.size() == 0)
			throw new NullPointerException("栏目数据为空。当导航配置文件更新时表示栏目文件有变更");

		SQLiteHelper helper = SQLiteHelper.getInstance(context);
		SQLiteDatabase liteDatabase = helper.getWritableDatabase();
		liteDatabase.beginTransaction();
		liteDatabase.delete("config_column", "category = ?", new String[] { columns.get(0).getCategory() });

		for (ColumnInfo column : columns) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Bitmap bitmap = column.getBitmap();
			// PNG is lossless and ignores the quality argument, so the blob holds the full image.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

			ContentValues rowValues = new ContentValues();
			rowValues.put("category", column.getCategory());
			rowValues.put("updatetime", column.getUpdatetime());
			rowValues.put("imagefile", outputStream.toByteArray());
			rowValues.put("imageadd", column.getImage());
			rowValues.put("value", column.getValue());
			rowValues.put("url", column.getUrl());
			rowValues.put("type", column.getType());
			rowValues.put("name", column.getName());
			rowValues.put("id", column.getId());

			rowValues.put("msg_type", column.getMsg_type());

			liteDatabase.insert("config_column", null, rowValues);
		}

		liteDatabase.setTransactionSuccessful();
		liteDatabase.endTransaction();
	}

	/**
	 * Reads every row of config_column regardless of category, rebuilding each entry with its
	 * image decoded from the stored blob; an empty table yields an empty list.
	 */
	public static ArrayList<ColumnInfo> loadColumnInfoFromDb(Context context) {
		SQLiteHelper helper = SQLiteHelper.getInstance(context);
		SQLiteDatabase liteDatabase = helper.getReadableDatabase();
		ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		Cursor cursor = liteDatabase.rawQuery("select * from config_column", null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			do {
				ColumnInfo columnInfo = new ColumnInfo();
				byte[] bitmapByte = cursor.getBlob(cursor.getColumnIndex("imagefile"));
				columnInfo.setBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length));
				columnInfo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
				columnInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				columnInfo.setImage(cursor.getString(cursor.getColumnIndex("imageadd")));
				columnInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				columnInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				columnInfo.setUpdatetime(cursor.getInt(cursor.getColumnIndex("updatetime")));
				columnInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				columnInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));

				columnInfo.setMsg_type(cursor.getString(cursor.getColumnIndex("msg_type")));

				columns.add(columnInfo);

			} while (cursor.moveToNext());
			cursor.close();
		}

		return columns;
	}

	/**
	 * Runs on the main thread from onPostExecute, so increments happen one at a time. A null
	 * bitmap, as when decodeStream cannot read the response, is replaced by the bundled default
	 * icon.
	 */
	private void handleResult(Bitmap bitmap, ColumnInfo menu) {
		mCompleteCount++;

		menu.setBitmap(bitmap == null ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_menu_icon) : bitmap);

		if (mCompleteCount == mColumns.size()) {
			HandledResult ret = new HandledResult();
			ret.results = mColumns;
			mListener.onResult(PacketId.ID_CONFIG_MENU_ICON, null, ret);
		}
	}

	/**
	 * Clears the in-memory menu, resets the stored CONFIG_MENU version to "0" and then empties the
	 * menu table.
	 */
	public static void cleanCache(Context context) {
		MyApplication.getApplication().cleanMenu();
		Utils.writeVersion(SQLiteHelper.getInstance(context), "CONFIG_MENU", "0");
		removeAllSql(context);
	}

	/**
	 * Deletes every row of the config_menu table.
	 */
	public static void removeAllSql(Context context) {
		SQLiteDatabase liteDatabase = SQLiteHelper.getInstance(context).getReadableDatabase();
		liteDatabase.delete("config_menu", null, null);
	}

	/**
	 * Holds its owner weakly so a pending task does not keep the loader reachable; if the owner
	 * has been collected, the result is dropped.
	 */
	class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
		WeakReference<IconLoadUtil> mLoadUtil;
		ColumnInfo info;
		String url = "";

		public IconLoadTask(IconLoadUtil loadUtil, ColumnInfo info) {
			mLoadUtil = new WeakReference<IconLoadUtil>(loadUtil);
			this.info = info;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Logger.LogI("URI", info.getImage());
			Bitmap bitmap = null;
			try {
				// A malformed URL, a network error or a timeout (5 s connect, 10 s read) all land
				// in the catch, which substitutes the default icon and calls Utils.clearTime for
				// this entry's category.
				URL uri = new URL(info.getImage());
				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				Log.i(null, info.getImage() + "加载完毕");
			} catch (Exception e) {
				Log.i(null, info.getImage() + "加载失败，使用本地默认图片");
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_menu_icon);
				Utils.clearTime(SQLiteHelper.getInstance(mContext), info.getCategory());
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (mLoadUtil.get() != null) {
				mLoadUtil.get().handleResult(result, info);
			}
		}

	}
}
