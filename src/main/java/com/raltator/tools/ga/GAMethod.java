/*
 * Logs page display time and events under the GAMethod tag, keeping the current page name and its
 * start time in static fields. register records both values, unRegister logs the time elapsed
 * since the last register, and onEvent tags the event with the last registered page.
 */
package com.raltator.tools.ga;

import android.content.Context;

import com.raltator.whlib.tools.LOG;

/**
 * 统计: 页面的显示时长和事件写入日志(标签GAMethod), 不发往外部服务
 */
public class GAMethod {

	private static final String TAG = "GAMethod";
	/**
	 * This is empty until the first register call, so an event logged before that shows an empty
	 * page name.
	 */
	private static String page = "";
	private static long pageStart;

	/** 页面显示 */
	public static void register(Context context) {
		page = context.getClass().getSimpleName();
		pageStart = System.currentTimeMillis();
	}

	/** 页面离开, 记录显示时长 */
	public static void unRegister(Context context) {
		// The elapsed time runs from the most recent register call of any page, not necessarily
		// this context's own.
		LOG.e(TAG, "page " + context.getClass().getSimpleName() + " " + (System.currentTimeMillis() - pageStart) + "ms");
	}

	/** 事件, 连同当前页面 */
	public static void onEvent(Context context, String event) {
		LOG.e(TAG, "event " + event + " @" + page);
	}
}
