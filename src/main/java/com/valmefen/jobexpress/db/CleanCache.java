/*
 * Wipes the locally stored user data: the push service, the account cache, four preference stores,
 * the listed SQLite tables, the saved search-history file and in-memory data held by the
 * application object. Access goes through a lazily created singleton, so the Context passed on the
 * first getInstance call is the one kept for all later work. cleanAll is the entry point and stops
 * the push service before anything is deleted.
 */
package com.valmefen.jobexpress.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.file.IOUtilities;
import com.valmefen.jobexpress.service.MsgPushService;
import com.valmefen.util.Utils;

public final class CleanCache {
	public static CleanCache cache;

	public static SQLiteHelper helper;

	private SQLiteDatabase db;

	private Context context;

	/**
	 * The constructor fills this once, and delPrefs clears every entry in it, so any store added
	 * here is also wiped by cleanAll.
	 */
	public static SharedPreferences[] pref;
	
	private static final String CONFIG_SREACH_NAME="CONFIG_SEARCH";

	private CleanCache(Context context) {
		this.context = context;
		helper = SQLiteHelper.getInstance(context);
		pref = new SharedPreferences[4];
		pref[0] = context.getSharedPreferences("pref_storage_file",
				Context.MODE_PRIVATE);// 缓存存储目录

		pref[1] = context.getSharedPreferences("pref_push_setting",
				Context.MODE_PRIVATE);// 推送开关

		pref[2] = context.getSharedPreferences("push_interval",
				Context.MODE_PRIVATE);// 推送间隔

		pref[3] = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; later calls ignore their
	 * context argument.
	 */
	public synchronized static CleanCache getInstance(Context context) {
		if (cache == null) {
			cache = new CleanCache(context);
		}
		return cache;
	}

	/**
	 * 清除全部缓存数据
	 */
	public void cleanAll() {
		stopMsgPushService();
		delAccount();
		delPrefs();
		delTable();
		delConfigSearch();
		cleanMemory();
	}
	
	public void cleanCache(){
		
	}
	
	public void privateCache(){
		
	}

	/**
	 * 清除数库中所有表的缓存数据
	 */
	private void delTable() {
		db = helper.getWritableDatabase();
		// Every DELETE runs in one transaction, which is marked successful only after the last
		// statement, so an exception in any of them skips that mark.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM job_guide");
			db.execSQL("DELETE FROM job_lucture");
			db.execSQL("DELETE FROM job_fairs");
			db.execSQL("DELETE FROM recruitment_notice");
			db.execSQL("DELETE FROM teachin");
			db.execSQL("DELETE FROM cache");
			db.execSQL("DELETE FROM user_profile");
			db.execSQL("DELETE FROM job_recommended");
			db.execSQL("DELETE FROM push_msg");
			db.execSQL("DELETE FROM job_recommended_item");
			db.execSQL("DELETE FROM config_menu");
			db.execSQL("DELETE FROM config_column");
			db.execSQL("DELETE FROM CONFIG_NAV");
			db.execSQL("DELETE FROM CACHE_MSG_COUNT");
			db.execSQL("DELETE FROM CACHE_MSG");
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delPrefs() {
		SharedPreferences sp;
		for (int i = 0; i < pref.length; i++) {
			sp = pref[i];
			// commit writes synchronously, so the stores are empty on disk before the database
			// step starts.
			sp.edit().clear().commit();
		}

	}

	private void delAccount() {
		AccountCache.getInstance(context).clean();
	}

	/**
	 * 删除搜索 历史记录数据
	 */
	private void delConfigSearch() {
		IOUtilities.cleanOnDish(context.getFilesDir().getPath()
				+ "/"+CONFIG_SREACH_NAME);
	}

	/**
	 * 清空内存中的数据
	 */
	private void cleanMemory() {
		MyApplication.getApplication().cleanMemory();
	}

	private void stopMsgPushService() {
		Utils.stopMsgPushService(context, MsgPushService.class,
				"com.trisee.service.action_getcount");
	}

}
