/*
 * Static helpers shared across the app. Dictionary JSON lives under the package's data directory.
 * getCache reads that copy when present and the copy shipped in assets otherwise, insertCache
 * writes it, and removeAllCache deletes it. cleanStaticData drops the in-memory copy of one
 * dictionary so its next use loads the new file. Version records go to the cache and CONFIG_NAV
 * tables of the helper's database; the rest are small checks for network, API level and email
 * format, plus shortcuts for starting screens and the message service.
 */
package com.valmefen.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.LibraryPack;
import com.valmefen.jobexpress.data.cache.CategoryInfo;
import com.valmefen.jobexpress.data.cache.CertInfo;
import com.valmefen.jobexpress.data.cache.ConfigNavInfo;
import com.valmefen.jobexpress.data.cache.DistrictHotInfo;
import com.valmefen.jobexpress.data.cache.DistrictInfo;
import com.valmefen.jobexpress.data.cache.EducationInfo;
import com.valmefen.jobexpress.data.cache.IndustryInfo;
import com.valmefen.jobexpress.data.cache.ItSkillsInfo;
import com.valmefen.jobexpress.data.cache.LanguageInfo;
import com.valmefen.jobexpress.data.cache.LanguageRankInfo;
import com.valmefen.jobexpress.data.cache.NatureInfo;
import com.valmefen.jobexpress.data.cache.SalaryInfo;
import com.valmefen.jobexpress.data.cache.ScaleInfo;
import com.valmefen.jobexpress.data.cache.SkillInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobLectureDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：字典文件缓存、版本记录、网络检测、界面跳转、消息服务
 */
public final class Utils {

	private static final String CSS_FILE = "mobile.css";

	private Utils() {
	}

	/** 字典文件在本地的缓存目录 */
	private static String cacheDir(String pkgName) {
		// Relative path: package "a.b" gives "data/data/a.b/", to which a dictionary name and
		// ".json" are added.
		return "data/data/" + pkgName + "/";
	}

	/** 读取字典：优先本地缓存，否则读取 assets/json 中随包发布的文件 */
	public static String getCache(String pkgName, String name, AssetManager assets) throws IOException {
		File file = new File(cacheDir(pkgName) + name + ".json");
		if (file.exists()) {
			// readStream closes the stream in both branches, so the caller holds no open stream
			// afterwards.
			return readStream(new FileInputStream(file));
		}
		return getFromAssets(assets, "json/" + name + ".json");
	}

	public static String getFromAssets(AssetManager assets, String path) throws IOException {
		return readStream(assets.open(path));
	}

	private static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			closeStream(in);
		}
	}

	/** 把字典写入本地缓存，供 getCache 读取 */
	public static void insertCache(String pkgName, String name, String content) throws IOException {
		writeFile(cacheDir(pkgName) + name + ".json", content);
	}

	/** 按包编号写缓存：样式表（2030）写为 mobile.css，其余按字典名 */
	public static void insertCache(String pkgName, int packetId, String content) throws IOException {
		// Any other packet id is turned into a dictionary name by LibraryPack.parse and stored as
		// that name plus ".json", the file getCache looks for.
		if (packetId == PacketId.ID_DATA_STYLE) {
			writeFile(cacheDir(pkgName) + CSS_FILE, content);
		} else {
			insertCache(pkgName, LibraryPack.parse(packetId), content);
		}
	}

	private static void writeFile(String path, String content) throws IOException {
		File file = new File(path);
		// Creates the cache directory on the first write; an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			closeStream(out);
		}
	}

	/** 删除本地缓存的字典与样式 */
	public static void removeAllCache(String pkgName) {
		// listFiles gives null when the directory is missing or unreadable, which here means there
		// is nothing to delete.
		File[] files = new File(cacheDir(pkgName)).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only dictionary files and the stylesheet are removed; other files in the same
				// directory stay.
				if (file.getName().endsWith(".json") || file.getName().equals(CSS_FILE)) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Close failures are printed and swallowed, so this can run in finally blocks without
	 * replacing an exception already in flight.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 字典更新后丢弃内存中的旧实例 */
	public static void cleanStaticData(int packetId) {
		// Each packet id clears only its own dictionary. Paired ids pass 0 for the plain variant
		// and 1 for the _EN variant, and unknown ids do nothing.
		switch (packetId) {
		case PacketId.ID_DATA_INDUSTRY:
			IndustryInfo.clearCache();
			break;
		case PacketId.ID_DATA_NATURE:
			NatureInfo.clearCache();
			break;
		case PacketId.ID_DATA_SALARY:
			SalaryInfo.clearCache();
			break;
		case PacketId.ID_DATA_COMP_SCALE:
			ScaleInfo.clearCache();
			break;
		case PacketId.ID_DATA_SKILL:
			SkillInfo.clearCache();
			break;
		case PacketId.ID_DATA_DISTRICT:
			DistrictInfo.clearCache(0);
			break;
		case PacketId.ID_DATA_DISTRICT_EN:
			DistrictInfo.clearCache(1);
			break;
		case PacketId.ID_DATA_EDUCATION:
			EducationInfo.clearCache(0);
			break;
		case PacketId.ID_DATA_EDUCATION_EN:
			EducationInfo.clearCache(1);
			break;
		case PacketId.ID_DATA_CATEGORY:
			CategoryInfo.clearCache();
			break;
		case PacketId.ID_DATA_LANGUAGE:
			LanguageInfo.clearCache();
			break;
		case PacketId.ID_DATA_LANGUAGERANK:
			LanguageRankInfo.clearCache(0);
			break;
		case PacketId.ID_DATA_LANGUAGERANK_EN:
			LanguageRankInfo.clearCache(1);
			break;
		case PacketId.ID_DATA_CERT:
			CertInfo.clearCache(0);
			break;
		case PacketId.ID_DATA_CERT_EN:
			CertInfo.clearCache(1);
			break;
		case PacketId.ID_DATA_IT_SKILLS:
			ItSkillsInfo.clearCache(0);
			break;
		case PacketId.ID_DATA_IT_SKILLS_EN:
			ItSkillsInfo.clearCache(1);
			break;
		case PacketId.ID_DATA_DISTRICT_HOT:
			DistrictHotInfo.clearCache();
			break;
		default:
			break;
		}
	}

	/** 写入表 cache 的版本记录，没有则插入 */
	public static void writeVersion(SQLiteHelper helper, String name, String version) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime", version);
		// Update, then insert, keeps one row per name: update reports how many rows it changed,
		// and only when none matched is a new row added with the name.
		if (db.update("cache", values, "name=?", new String[] { name }) == 0) {
			values.put("name", name);
			db.insert("cache", null, values);
		}
	}

	/** 导航配置：每个类别一行 */
	public static void cacheConfig(SQLiteHelper helper, List<ConfigNavInfo> infos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The whole table is replaced, so a category missing from infos loses its row, and getTime
		// then returns null for it.
		db.delete("CONFIG_NAV", null, null);
		for (ConfigNavInfo info : infos) {
			ContentValues values = new ContentValues();
			values.put("TYPE", info.getType());
			values.put("MD5", info.getMd5());
			values.put("URL", info.getUrl());
			db.insert("CONFIG_NAV", null, values);
		}
	}

	/** 某类别导航配置的版本，没有则为 null */
	public static String getTime(SQLiteHelper helper, String category) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select MD5 from CONFIG_NAV where TYPE=?",
				new String[] { category });
		// The MD5 column serves as the version; a category with no row gives null.
		String time = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return time;
	}

	/** 栏目图标下载失败时作废该类别的版本，下次启动重新下载 */
	public static void clearTime(SQLiteHelper helper, String category) {
		// Removing the row makes getTime return null for this category.
		helper.getWritableDatabase().delete("CONFIG_NAV", "TYPE=?", new String[] { category });
	}

	public static boolean hasHoneycomb() {
		// True from API level 11; hasJellyBean below checks level 16.
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean isValidEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public static boolean scanNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** 截取前 max 个字符，过长时加省略号 */
	public static String subString(String str, int max) {
		// Null or short strings are returned unchanged; "abcdef" with max 4 gives "abcd…", five
		// characters including the ellipsis.
		if (str == null || str.length() <= max) {
			return str;
		}
		return str.substring(0, max) + "…";
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	/** 按条目的类型打开详情界面，沿用原来的 Intent 参数 */
	public static void startActivity(Context context, Entry entry, Intent intent) {
		// An entry of any other type opens the job detail screen.
		Class<?> cls = JobDetailScreen.class;
		int type = entry.getType();
		if (type == MainConst.Type.JOB_FAIRS.getValue()) {
			cls = JobFairsDetailScreen.class;
		} else if (type == MainConst.Type.TEACHIN.getValue()) {
			cls = TeachinDetailScreen.class;
		} else if (type == MainConst.Type.CAMPUS_RECRUIT.getValue()) {
			cls = CampusReruitDetailScreen.class;
		} else if (type == MainConst.Type.JOB_LECTURE.getValue()) {
			cls = JobLectureDetailScreen.class;
		} else if (type == MainConst.Type.JOB_GUIDE.getValue()) {
			cls = JobGuideDetailScreen.class;
		}
		// The caller's intent keeps its own extras and flags; only its target class and the "id"
		// extra are set here.
		intent.setClass(context, cls);
		intent.putExtra("id", entry.getId());
		context.startActivity(intent);
	}

	public static void startActivityAndFinishSelf(Activity activity, Class<?> cls) {
		startActivity(activity, cls);
		// finish runs after startActivity, so the current screen closes once the new one has been
		// requested.
		activity.finish();
	}

	/** 启动（或按新的间隔重启）消息轮询服务，间隔由服务从设置中读取 */
	public static void startMsgPushService(Context context, int interval, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Stopping before starting makes an already running service start over instead of only
		// receiving another start request.
		context.stopService(intent);
		context.startService(intent);
	}

	public static void stopMsgPushService(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		context.stopService(intent);
	}
}
