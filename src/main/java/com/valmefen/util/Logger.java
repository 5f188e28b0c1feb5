/*
 * Wraps android.util.Log and System.out behind a debug flag so logging can be silenced in one
 * place, and shows short toasts through the application context.
 */
package com.valmefen.util;

import android.util.Log;
import android.widget.Toast;

import com.valmefen.jobexpress.application.MyApplication;

public class Logger {
	/**
	 * Set to true and never changed in this class, so every log call goes through.
	 */
	private static boolean DEBUG_MODE = true;

	private Logger() {

	}

	public static void LogStdOuput(String content) {
		if (DEBUG_MODE) {
			System.out.println(content);
		}
	}

	public static void LogI(String tag, String content) {
		if (DEBUG_MODE) {
			Log.i(tag, content);
		}
	}

	public static void LogD(String tag, String content) {
		if (DEBUG_MODE) {
			Log.d(tag, content);
		}
	}

	public static void LogE(String tag, String content) {
		if (DEBUG_MODE) {
			Log.e(tag, content);
		}

	}

	/**
	 * Not gated by DEBUG_MODE, so toasts show in every build.
	 */
	public static void ToastE(String content) {
		Toast.makeText(MyApplication.getApplication(), content, Toast.LENGTH_SHORT).show();
	}

}
