/*
 * Holds process-wide state: a static instance set in onCreate, the open activities for exitApp, a
 * key-value memory cache, and the columns, navigation entries and search configuration read from
 * the database and the disk cache. Memory contents can be empty after the process is recreated.
 * checkDataChange and getGlobeSearch reload them when needed, and cleanMemory drops them.
 */
package com.valmefen.jobexpress.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.alverel.httpoperation.OperationDispatcher;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.ConfigNavInfo;
import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.file.ObjectCacheManager;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.service.NetworkService;
import com.valmefen.util.IconLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化网络调度、磁盘缓存，保存内存中的栏目、导航、搜索配置与页面缓存
 */
public class MyApplication extends Application {

	/** 学校域名，随版本发布 */
	public static String SchoolDomain = "school";
	public static String version;

	private static MyApplication mInstance;

	private List<Activity> mActs = new ArrayList<Activity>();
	private HashMap<String, Object> mCache = new HashMap<String, Object>();
	private ArrayList<ColumnInfo> mColumns = new ArrayList<ColumnInfo>();
	private ArrayList<ConfigNavInfo> mNavs = new ArrayList<ConfigNavInfo>();
	private ConfigSift mGlobeSearch;

	public static MyApplication getApplication() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getAndroidId dereferences this field, so it must not be called before onCreate has run.
		mInstance = this;
		version = getVersion();
		// The dispatcher is initialised before its service class is set. The object cache is set
		// up before initGlobeSearch can read from it.
		OperationDispatcher.init(this);
		OperationDispatcher.getInstance().setOperationService(NetworkService.class);
		ObjectCacheManager.initInstance(getFilesDir().getPath());
		SQLiteHelper.getInstance(this);
	}

	public static String getAndroidId() {
		String id = Settings.Secure.getString(mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes an empty string, never null.
		return id == null ? "" : id;
	}

	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	public AccountCache getAccountCache() {
		return AccountCache.getInstance(this);
	}

	public void addAct(Activity act) {
		mActs.add(act);
	}

	/** 界面销毁时移出列表 */
	public void removeAct(Activity act) {
		mActs.remove(act);
	}

	/** 关闭所有界面 */
	public void exitApp() {
		for (Activity act : mActs) {
			if (!act.isFinishing()) {
				act.finish();
			}
		}
		mActs.clear();
	}

	/** 进程被回收后内存中的配置丢失时，从本地重新载入 */
	public void checkDataChange() {
		// Columns and navigation are reloaded together, and only when the column list is empty. An
		// empty navigation list alone triggers nothing.
		if (mColumns.isEmpty()) {
			initNavMenu();
			initColumnMenu();
		}
		if (mGlobeSearch == null) {
			initGlobeSearch();
		}
	}

	/** 从数据库载入导航配置 */
	public void initNavMenu() {
		// Cleared first so that a reload replaces the entries instead of appending to them.
		mNavs.clear();
		SQLiteDatabase db = SQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = db.rawQuery("select TYPE,MD5,URL from CONFIG_NAV", null);
		while (cursor.moveToNext()) {
			ConfigNavInfo info = new ConfigNavInfo();
			info.setType(cursor.getString(0));
			info.setMd5(cursor.getString(1));
			info.setUrl(cursor.getString(2));
			mNavs.add(info);
		}
		cursor.close();
	}

	/** 从数据库载入栏目 */
	public void initColumnMenu() {
		mColumns = IconLoadUtil.loadColumnInfoFromDb(this);
	}

	/** 某一类别（msg、chance、server）的栏目 */
	public ArrayList<ColumnInfo> getColumnMenusByType(String category, int type) {
		ArrayList<ColumnInfo> list = new ArrayList<ColumnInfo>();
		for (ColumnInfo column : mColumns) {
			// Matches the category exactly and keeps the source order. It returns a new list,
			// which is empty when nothing matches or the columns are not loaded yet.
			if (category.equals(column.getCategory())) {
				list.add(column);
			}
		}
		return list;
	}

	public void cleanMenu() {
		// An empty column list makes the next checkDataChange reload both menus.
		mColumns = new ArrayList<ColumnInfo>();
		mNavs.clear();
	}

	/** 从磁盘缓存载入搜索配置 */
	public void initGlobeSearch() {
		ObjectCacheManager.ObjectFile file = ObjectCacheManager.getInstance().loadFromDish("CONFIG_SEARCH");
		// With no cache file the field stays null, which getGlobeSearch and checkDataChange treat
		// as not loaded.
		mGlobeSearch = file == null ? null : (ConfigSift) file.obj;
	}

	public void setGlobeSearch(ConfigSift sift) {
		mGlobeSearch = sift;
	}

	public Map<String, ConfigSift.ConfigSiftItem> getGlobeSearch(MainConst.Type type) {
		if (mGlobeSearch == null) {
			initGlobeSearch();
			// If the disk read also finds nothing, each call returns a new empty map, so entries
			// put into it are not kept.
			if (mGlobeSearch == null) {
				return new HashMap<String, ConfigSift.ConfigSiftItem>();
			}
		}
		switch (type) {
		case JOB_FAIRS:
			return mGlobeSearch.jobfair;
		case CAMPUS_RECRUIT:
			return mGlobeSearch.campus;
		case TEACHIN:
			return mGlobeSearch.teachin;
		// Any type not listed above uses the job settings.
		default:
			return mGlobeSearch.job;
		}
	}

	public Object getCache(String key) {
		return mCache.get(key);
	}

	public void setCache(String key, Object value) {
		mCache.put(key, value);
	}

	/** 清空内存中的缓存、栏目与搜索配置 */
	public void cleanMemory() {
		mCache.clear();
		cleanMenu();
		mGlobeSearch = null;
	}
}
