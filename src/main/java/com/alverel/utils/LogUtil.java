/*
 * Android logging with a fixed tag and an on/off switch set at construction; when the switch is
 * off, both calls do nothing, and a null message logs as "null".
 */
package com.alverel.utils;

import android.util.Log;

/**
 * 带标签与开关的日志
 */
public class LogUtil {
	private String mTag;
	private boolean mEnabled;

	public LogUtil(String tag, boolean enabled) {
		mTag = tag;
		mEnabled = enabled;
	}

	public void logE(String msg) {
		if (mEnabled) {
			Log.e(mTag, String.valueOf(msg));
		}
	}

	public void logW(Throwable e) {
		if (mEnabled) {
			Log.w(mTag, e);
		}
	}
}
