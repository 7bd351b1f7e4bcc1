/*
 * Each call starts its own thread, so several requests may answer in any order; the funcid in the
 * Bundle tells their replies apart.
 */
package com.raltator.whlib.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 网络请求代理: 在后台线程中执行请求, 结果通过Handler返回UI线程
 * what=0: 成功, json_result 为解析后的结果; what=1: 网络异常或无结果
 */
public class SNetworkProxy {
	private Handler handler;

	public SNetworkProxy(Handler handler) {
		this.handler = handler;
	}

	public void postRequest(final Context context, final String url, final String operationType,
			final HashMap<String, String> params, final Class<?> classType) {
		new Thread(new Runnable() {
			public void run() {
				Object result = null;
				try {
					result = SNetWork.postRequest(context, url, params, classType);
				} catch (Exception e) {
					// Any exception counts as no result and is reported as what=1, so failures
					// never reach the caller as exceptions.
					result = null;
				}
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("funcid", operationType);
				if (result != null) {
					msg.what = 0;
					// The parsed object is cast to Serializable, so classType must name a
					// Serializable type.
					bundle.putSerializable("json_result", (Serializable) result);
				} else {
					msg.what = 1;
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
