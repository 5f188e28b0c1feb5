/*
 * Static getters and setters over four SharedPreferences files. The PREF_NAME file holds tokens,
 * login details, the device id, college and major ids and generic long and int values.
 * PREF_CHECK_VERSION holds a version string, PREF_PUSH holds per-key push booleans and
 * PREF_PUSH_INTERVAL holds the push interval. Every call opens its file by name and every write
 * uses commit(), so the value is on disk when the method returns. setUserDomain is the one setter
 * with side effects: on a domain change it clears the local database and static screen caches.
 */
package com.valmefen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.MsgCentreScreen;
import com.valmefen.ui.CustomListScreen;
import com.valmefen.ui.JobGuideScreen;
import com.valmefen.ui.RecommendJobListScreen;

import java.util.Map;
import java.util.Set;

public class PreferenceUtil {
	/**
	 * Public so other code can open the same main file by name.
	 */
	public final static String PREF_NAME = "pref_storage_file";
	private final static String PREF_AUTH_TOKEN = "auth_token";
	private final static String PREF_REFRESH_TOKEN = "refresh_token";

	/**
	 * The first_use key holds the flag that isRegistered and setRegistered read and write.
	 */
	private final static String PREF_FIRST_USE = "first_use";

	private final static String PREF_USER_DOMAIN = "user_domain";
	private final static String PREF_USER_ACCOUNT = "user_account";
	private final static String PREF_USER_PASSWORD = "user_pwd";

	private final static String PREF_DEVICE_UID = "device_uid";

	private final static String PREF_COLLEGE_ID = "college_id";
	private final static String PREF_MAJOR_ID = "major_id";
	
	private final static String PREF_REMEMBER_ACCOUNT = "remember_account";

	/**
	 * PREF_PUSH names a file; PREF_PUSH_INTERVAL is used as both the file name and the key for the
	 * interval.
	 */
	public final static String PREF_PUSH = "pref_push_setting";
	public final static String PREF_PUSH_INTERVAL = "push_interval";

	public final static String PREF_CHECK_VERSION = "pref_version";

	private final static String VERSION_NUM = "num";

	public static String getVersionState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_CHECK_VERSION,
				Context.MODE_PRIVATE);
		// With no saved value this returns the running app version reported by MyApplication.
		return sp.getString(VERSION_NUM, MyApplication.getApplication().getVersion());
	}

	public static void setVersionState(Context context, String version) {
		// Null or empty input is ignored and the previously saved version is kept.
		if (version == null || version.equalsIgnoreCase("")) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_CHECK_VERSION,
				Context.MODE_PRIVATE);
		sp.edit().putString(VERSION_NUM , version).commit();
	}
	
	public static void cleanVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_CHECK_VERSION,
				Context.MODE_PRIVATE);
		// Wipes the whole version file, after which getVersionState falls back to the running
		// version.
		sp.edit().clear().commit();
	}

	public static String getAuthToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Returns null when no token is stored.
		return sp.getString(PREF_AUTH_TOKEN, null);
	}

	public static void setAuthToken(Context context, String authToken) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_AUTH_TOKEN, authToken).commit();
	}

	public static String getRefreshToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_REFRESH_TOKEN, null);
	}

	public static void setRefreshToken(Context context, String authToken) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_REFRESH_TOKEN, authToken).commit();
	}

	public static void cleanToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Both tokens are removed in a single commit.
		sp.edit().remove(PREF_REFRESH_TOKEN).remove(PREF_AUTH_TOKEN).commit();
	}

	public static void setUserDomain(Context context, String domain) {
		String oldDomain = getUserDomain(context);
		// Cleanup runs only when a domain was stored before and the new one differs; a first save
		// or the same domain keeps existing data. It runs before the new domain is written.
		if(oldDomain != null && ! domain.equals(oldDomain)) {
			SQLiteHelper.getInstance(context).cleanAll();
			RecommendJobListScreen.cleanStatic();
			CustomListScreen.cleanStatic();
			JobGuideScreen.cleanStatic();
			MsgCentreScreen.cleanStatic();
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_USER_DOMAIN, domain).commit();
	}
	
	public static String getUserDomain(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_USER_DOMAIN, null);
	}
	
	public static void setUserAccount(Context context, String account) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_USER_ACCOUNT, account).commit();
	}
	
	public static String getUserAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_USER_ACCOUNT, null);
	}
	
	public static void setUserPwd(Context context, String pwd) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		//Base64 simple encode
		String encyptPwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
		sp.edit().putString(PREF_USER_PASSWORD, encyptPwd).commit();
	}
	
	public static String getUserPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String complexPwd = sp.getString(PREF_USER_PASSWORD, null);
		// Returns an empty string rather than null when nothing is stored.
		String resultPwd = "";
		if(complexPwd != null) {
			// Reverses the encoding from setUserPwd, converting back with the platform charset.
			resultPwd = new String(Base64.decode(complexPwd.getBytes(), Base64.DEFAULT));
		}
		return resultPwd;	
	}

	public static void setDeviceUId(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_DEVICE_UID, uid).commit();
	}

	public static String getDeviceUId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_DEVICE_UID, null);
	}

	public static boolean isAccountSaved(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(PREF_REMEMBER_ACCOUNT, false);	
	}
	
	public static void setAccountSaved(Context context, boolean isSaved) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(PREF_REMEMBER_ACCOUNT, isSaved).commit();
	}
	
	public static boolean isRegistered(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(PREF_FIRST_USE, false);	
	}
	
	public static void setRegistered(Context context, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(PREF_FIRST_USE, isFirst).commit();
	}
	
	public static void setPush(Context context, String keyName, boolean isOpen) {
		SharedPreferences sp = context.getSharedPreferences(PREF_PUSH,
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		// The removal and the put share one editor and one commit, so the key ends up mapped to
		// isOpen either way.
		if(sp.contains(keyName)) {
			edit.remove(keyName);
		}
		edit.putBoolean(keyName, isOpen).commit();
	}
	
	public static Map<String, Boolean> getPush(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_PUSH,
				Context.MODE_APPEND);
		@SuppressWarnings("unchecked")
		Map<String, Boolean> maps = (Map<String, Boolean>)sp.getAll();
		return maps;
	}
	
	public static void setInterval(Context ctx, int interval) {
		int i;
		// Clamps the interval to a minimum of 10: 5 is stored as 10, 30 stays 30.
		if(interval < 10) {
			i = 10;
		} else {
			i = interval;
		}
		SharedPreferences sp = ctx.getSharedPreferences(PREF_PUSH_INTERVAL, Context.MODE_PRIVATE);
		sp.edit().putInt(PREF_PUSH_INTERVAL, i).commit();
	}
	
	public static int getInterval(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_PUSH_INTERVAL, Context.MODE_PRIVATE);
		// The default of 10 matches the clamp minimum in setInterval.
		return sp.getInt(PREF_PUSH_INTERVAL, 10);
	}
	
	/**
	 * 获取单个推荐的接受情况
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static boolean getSinglePushSettings(Context ctx, String name) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_PUSH, Context.MODE_APPEND);
		// A key that was never set counts as off.
		return sp.getBoolean(name, false);
	}
	
	/**
	 * 判断是否有关闭状态
	 * @param ctx
	 * @return  未关闭,返回true; 关闭了任意一个,返回false
	 */
	public static boolean isAnyPushOpen(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_PUSH, Context.MODE_APPEND);
		Map<String, ?> maps = sp.getAll();
		// Drops any entry named push_interval so only push flags are counted.
		maps.remove(PREF_PUSH_INTERVAL);//去掉Interval
		Set<String> keys = maps.keySet();
		int count = 0;
		for(String key : keys) {
			if((Boolean)maps.get(key)) {
				count++;
			}
		}
		// True only when every remaining value is true: {a:true, b:false} gives count 1 against
		// size 2, so false; an empty file gives 0 == 0, so true.
		return count == keys.size();
		
	}
	
	public static void setCollegeId(Context context, String cId) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_COLLEGE_ID, cId).commit();
	}
	
	public static String getCollegeId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_COLLEGE_ID, null);
	}
	
	public static void setMajorId(Context context, String mId) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_MAJOR_ID, mId).commit();
	}
	
	public static String getMajorId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(PREF_MAJOR_ID, null);
	}
	
	
	
	public static long getLong(Context context, final String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Reads the main file and defaults to 0 when the key is absent.
		return sp.getLong(key, 0l);
	}

	public static long getLongWithDefault(Context context, final String key, final long dvalue) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, dvalue);
	}
	
	public static boolean setLong(Context context, final String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Returns the commit result, true when the value was written to disk.
		return sp.edit().putLong(key, value).commit();
	}
	
	public static boolean setInt(Context context, final String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putInt(key, value).commit();
	}
	
	public static int getInt(Context context, final String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	public static int getIntWithDefault(Context context, final String key, int dvalue) {
		// Reads the push-settings file, not the main file, so values written by setInt are not
		// seen here.
		SharedPreferences sp = context.getSharedPreferences(PREF_PUSH,
				Context.MODE_APPEND);
		return sp.getInt(key, dvalue);
	}
}
