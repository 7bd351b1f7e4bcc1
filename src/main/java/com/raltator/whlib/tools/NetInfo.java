/*
 * A snapshot of the active network, taken when instance() is called. A NetInfo does not follow
 * later changes, so take a new one to read the current state.
 */
package com.raltator.whlib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络信息
 */
public class NetInfo {

	private final NetworkInfo info;

	private NetInfo(Context context) {
		info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	/** 读取此刻的活动网络 */
	public static NetInfo instance(Context context) {
		return new NetInfo(context);
	}

	/** 网络类型(ConnectivityManager.TYPE_*), 无网络时为-1 */
	public int getType() {
		return info == null ? -1 : info.getType();
	}

	/** 网络连接或断开的原因, 没有时返回"" */
	public String getReason() {
		return info == null || info.getReason() == null ? "" : info.getReason();
	}
}
