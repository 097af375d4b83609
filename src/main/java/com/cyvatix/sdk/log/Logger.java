/*
 * Writes debug, error and info messages to Android's log, all under the tag AdKitLog.
 */
package com.cyvatix.sdk.log;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {

	public static void debug(String msg) {
		Log.d("AdKitLog", msg);

	}
	
	/**
	 * 错误log
	 */
	public static void error(String msg) {
		Log.e("AdKitLog", msg);

	}

	/**
	 * Info_log
	 */
	public static void info(String msg) {
		Log.i("AdKitLog", msg);
	}

}
