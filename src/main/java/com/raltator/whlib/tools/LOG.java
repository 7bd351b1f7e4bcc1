/*
 * Error logging that prints nothing in release builds, where BuildConfig.DEBUG is false.
 */
package com.raltator.whlib.tools;

import android.util.Log;

import com.raltator.android.app.BuildConfig;

/**
 * 日志输出, 仅调试版本打印
 */
public class LOG {
	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}
}
