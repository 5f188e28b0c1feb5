/*
 * Keeps two replaceable images, a start-up background and a message icon, up to date from a server
 * JSON object. It serves them from external storage, with bundled drawables as the fallback.
 * handleJson stores the server timestamps in fields and starts a DownloadTask for each image whose
 * timestamp is newer than the one saved in preferences. updateStamp later saves the field that
 * matches a given file name. Because updateStamp reads those fields, it records the right value
 * only after handleJson has run on the same instance.
 */
package com.valmefen.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;

import java.io.File;

import org.json.JSONObject;

public class CustomIconManager {
	public static final String CACHE_PATH = "/.JobHelper";
	public static final String FILE_NAME_STARTING = "/bg_init.dat";
	public static final String FILE_NAME_MSG = "/icon_msg.dat";
	private static final String TAG_STARTING = "device_starting";
	private static final String TAG_STARTING_STAMP = "device_starting_time";
	private static final long DEFAULT_STAMP = 0;
	private static final String KEY_STARTING_STAMP = "KEY_STARTING_STAMP";
	private static final String TAG_MSG = "device_msg_logo";
	private static final String TAG_MSG_STAMP = "device_msg_logo_time";
	private static final String KEY_MSG_STAMP = "KEY_MSG_STAMP";

	private long start_stamp;
	private long msg_stamp;
	private DownloadTask mStartingTask;
	private DownloadTask mMsgTask;

	private static CustomIconManager mInstance;

	public static CustomIconManager getInstance() {
		if (mInstance == null) {
			mInstance = new CustomIconManager();
		}
		return mInstance;
	}

	private CustomIconManager() {
	}

	public void handleJson(JSONObject json) {
		// optLong gives 0 for a missing key, and 0 never exceeds the stored default of 0, so a
		// missing timestamp never starts a download.
		start_stamp = json.optLong(TAG_STARTING_STAMP);
		msg_stamp = json.optLong(TAG_MSG_STAMP);
		long start_stamp_cache = PreferenceUtil.getLongWithDefault(
				MyApplication.getApplication(), KEY_STARTING_STAMP,
				DEFAULT_STAMP);
		long msg_stamp_cache = PreferenceUtil.getLongWithDefault(
				MyApplication.getApplication(), KEY_MSG_STAMP, DEFAULT_STAMP);
		if ((start_stamp > start_stamp_cache)
				&& (!json.isNull(TAG_STARTING))) {
			// A download already running for the same image is cancelled before the new task
			// starts.
			if (mStartingTask != null) {
				mStartingTask.cancelTask();
			}
			mStartingTask = new DownloadTask();
			// The task receives the image URL and the file name it downloads into.
			mStartingTask.execute(json.optString(TAG_STARTING), FILE_NAME_STARTING);
		}
		if ((msg_stamp > msg_stamp_cache)
				&& (!json.isNull(TAG_MSG))) {
			if (mMsgTask != null) {
				mMsgTask.cancelTask();
			}
			mMsgTask = new DownloadTask();
			mMsgTask.execute(json.optString(TAG_MSG), FILE_NAME_MSG);
		}
	}

	public void updateStamp(String fileName) {
		// Any other file name stores nothing.
		if (FILE_NAME_STARTING.equals(fileName)) {
			PreferenceUtil.setLong(MyApplication.getApplication(),
					KEY_STARTING_STAMP, start_stamp);
		} else if (FILE_NAME_MSG.equals(fileName)) {
			PreferenceUtil.setLong(MyApplication.getApplication(), KEY_MSG_STAMP,
					msg_stamp);
		}
	}
	public Drawable getStartingDrawable(Context context) {
		// The file is checked on every call, so once a downloaded file exists it is used the next
		// time the drawable is requested.
		File file = new File(Environment.getExternalStorageDirectory()
				+ CACHE_PATH + FILE_NAME_STARTING);
		return file.exists() ? new BitmapDrawable(context.getResources(),
				file.getAbsolutePath()) : context.getResources().getDrawable(
				R.drawable.bg_init);
	}
	public Drawable getMsgDrawable(Context context) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ CACHE_PATH + FILE_NAME_MSG);
		return file.exists() ? new BitmapDrawable(context.getResources(),
				file.getAbsolutePath()) : context.getResources().getDrawable(
				R.drawable.img_notify);
	}
}
