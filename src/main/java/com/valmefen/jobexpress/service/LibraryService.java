/*
 * Refreshes the local dictionary cache tables on a background thread. It first sends
 * InitCachePacket; the reply gives an md5 per cache entry, which needUpdate compares with the
 * value stored in the "cache" table. Stale entries' packet ids go out together in one LibraryPack,
 * and its reply lists the names actually updated, whose new md5 is then stored and whose static
 * data is cleared. Both requests share one lazily built listener, and the service stops itself
 * after the last step or on any failure.
 */
package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.InitCachePacket;
import com.valmefen.jobexpress.data.LibraryPack;
import com.valmefen.jobexpress.data.cache.InitCacheInfo;
import com.valmefen.jobexpress.db.JobHelperContract;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LibraryService extends Service {
	private static final String TAG = LibraryService.class.getSimpleName();
	/**
	 * Completed with a "?" placeholder in needUpdate, so the name is passed as a bound argument.
	 */
	private static final String SQL = "select * from cache where name = ";

	/**
	 * Kept from the first reply because the second reply only gives names; their md5 values are
	 * read from here.
	 */
	public InitCacheInfo cacheInfo;

	OperationListener opertionListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "字典服务重启");
		new Thread(new LibraryTask()).start();
		return Service.START_NOT_STICKY;// 不再重启；
	}

	private class LibraryTask implements Runnable {
		@Override
		public void run() {
			InitCachePacket cachePack = new InitCachePacket();
			doRequest(cachePack);
		}
	}

	public OperationListener getOperationListener() {
		if (opertionListener == null) {
			opertionListener = new OperationListener() {

				@Override
				public void onStateChanged(long id, Bundle extras, int what,
						Object obj) {
				}

				@Override
				public void onNotOkay(long id, Bundle extras, int code,
						String content) {
					stopSelf();
				}

				@Override
				public void onError(long id, Bundle extras, IOException e) {
					stopSelf();
				}

				@Override
				public void onError(long id, Bundle extras, Exception e) {
					stopSelf();
				}

				@Override
				public void onResult(long id, Bundle reqData,
						HandledResult result) {
					switch ((int) id) {

					case PacketId.ID_INIT_CACHE:
						if (result.obj != null) {
							cacheInfo = (InitCacheInfo) result.obj;
							List<Integer> initIds = new ArrayList<Integer>();
							// need_update, md5, NAMES and PACKET_ID are parallel arrays sharing
							// one index.
							for (int i = 0; i < cacheInfo.need_update.length; i++) {
								cacheInfo.need_update[i] = needUpdate(cacheInfo.md5[i], JobHelperContract.CacheEntry.NAMES[i],
										SQLiteHelper
												.getInstance(getApplicationContext()));
								if (cacheInfo.need_update[i]) {
									initIds.add(JobHelperContract.CacheEntry.PACKET_ID[i]);
								}
							}
							// With nothing stale the service stops without a second request.
							if (initIds != null && initIds.size() > 0) {
								LibraryPack packet = new LibraryPack(initIds);
								doRequest(packet);
							} else {
								stopSelf();
							}
						} else {
							stopSelf();
						}
						break;
					case PacketId.ID_DATA_LIBRARY_MUL:
						// Each returned name is mapped back to its index in NAMES; a name that is
						// not found is skipped.
						ArrayList<String> updateKeys = (ArrayList<String>) result.results;
						for (int i = 0; i < updateKeys.size(); i++) {
							String key = updateKeys.get(i);
							int index = -1;
							for (int j = 0; j < JobHelperContract.CacheEntry.NAMES.length; j++) {
								if (JobHelperContract.CacheEntry.NAMES[j].equals(key)) {
									index = j;
									break;
								}
							}
							if (index >= 0) {
								// The version is written only after the server confirms that entry
								// was updated, so a failed entry is retried on the next run.
								Utils.writeVersion(
										SQLiteHelper
												.getInstance(getApplicationContext()),
										JobHelperContract.CacheEntry.NAMES[index],
										cacheInfo.md5[index]);
								Utils.cleanStaticData(JobHelperContract.CacheEntry.PACKET_ID[index]);
							}

						}
						stopSelf();
						break;
					default:break;
					}
				}
			};
		}
		return opertionListener;
	}

	public void doRequest(BasePacket packet) {
		OperationDispatcher.getInstance().request(packet,
				getOperationListener());
	}

	/**
	 * Reads the stored md5 from the "updatetime" column of the row with this name; no row gives
	 * null, so the entry counts as stale, and an equal md5 returns false.
	 */
	public boolean needUpdate(String md5, String columnName, SQLiteHelper helper) {
		boolean flag = true;
		String oldMd5 = null;

		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cur = db.rawQuery(SQL + "?", new String[] { columnName });
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			oldMd5 = cur.getString(cur.getColumnIndex("updatetime"));
		}
		cur.close();
		Log.i(TAG, columnName + "_oldMd5:" + oldMd5);
		if (oldMd5 == null || !md5.equals(oldMd5)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
