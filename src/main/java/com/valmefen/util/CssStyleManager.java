/*
 * Decides where web pages load their stylesheet from and when a newer one should be fetched,
 * storing the last style update time in preferences. The two nested packets describe the requests
 * for the style timestamp and for the style itself.
 */
package com.valmefen.util;

import android.content.Context;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

import java.io.File;

public class CssStyleManager {

	public static final String ASSETS_PATH = "file:///android_asset/css/";
	public static final String FILE_NAME = "mobile.css";

	private static final long DEFAULT_STAMP = 1367822022;
	private static final String KEY_STYLE = "KEY_STYLE_UPDATETIME";

	
	/**
	 * Returns true when the given timestamp is newer than the stored one, which is DEFAULT_STAMP
	 * until insertUpdatetime is first called.
	 */
	public static boolean updateStyle(Context context, long timestamp) {
		long stamp = PreferenceUtil.getLongWithDefault(context, KEY_STYLE,
				DEFAULT_STAMP);
		return timestamp > stamp;
	}

	public static void insertUpdatetime(Context context, long stamp) {
		PreferenceUtil.setLong(context, KEY_STYLE, stamp);
	}

	public static String getBaseUrl(String pkgName) {
		String path = "data/data/" + pkgName + "/";
		File file = new File(path + FILE_NAME);
		return file.exists() ? "file:///" + path : ASSETS_PATH;
	}

	public static class DataStyleTime extends BasePacket {

		public DataStyleTime() {
			super(true, false, PacketId.ID_DATA_STYLE_TIME,
					"http://jobapp.school.example/api/library/style_time");
		}

		@Override
		public void encodeKVs() {

		}

	}

	public static class DataStyle extends BasePacket {

		public DataStyle() {
			super(true, false, PacketId.ID_DATA_STYLE,
					"http://jobapp.school.example/api/library/style");
		}

		@Override
		public void encodeKVs() {

		}

	}

}
