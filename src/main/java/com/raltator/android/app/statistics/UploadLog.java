/*
 * Uploads crash log files one at a time. The constructor takes a snapshot of the log directory,
 * and startUpload sends the first file's compressed content. On a success response the handler
 * deletes the named file, drops the head of the list and sends the next one. A non-success
 * response, any other message, or empty content ends the chain, leaving the remaining files for a
 * later run.
 */
package com.raltator.android.app.statistics;

import android.os.Handler;
import android.os.Message;

import com.raltator.android.app.PayApp;
import com.raltator.whlib.App;
import com.raltator.whlib.data.UploadLogRes;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadLog {
	ArrayList<File> files = new ArrayList<File>();

	private Handler networkhandler;

	/**
	 * When the directory is missing or empty, the list stays empty and startUpload does nothing.
	 */
	public UploadLog() {
		File[] logFiles = ExceptionHandler.getFiles();

		if (logFiles != null && logFiles.length > 0) {
			for (int i = 0; i < logFiles.length; i++) {
				files.add(logFiles[i]);
			}
		} else {
			return;
		}
	}

	public void startUpload() {
		uploadFrist();
	}

	/** 启动上传 */
	private void uploadFrist() {
		if (files.size() > 0) {
			upload(files.get(0).getName(), ExceptionHandler.fileContent(files.get(0).getName()));
		}
	}

	/** 上传 */
	private void upload(String name, String value) {
		// Empty content ends the chain, and the file stays on disk.
		if (value.length() == 0) {
			return;
		}
		// The proxy reports back through this object's handler, which is created once and reused
		// for every upload in the chain.
		SNetworkProxy proxy = new SNetworkProxy(this.getDefaultHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(PayApp.instance());
		postParams.put("operationType", RequestInfo.UPLOD_LOG.getOperationType());
		postParams.put("value", value);
		postParams.put("name", name);
		proxy.postRequest(PayApp.instance(), AppConfig.getServicePlatform(), RequestInfo.UPLOD_LOG.getOperationType(), postParams, UploadLogRes.class);
	}

	public Handler getDefaultHandler() {
		if (networkhandler == null) {
			// A Handler built without arguments binds to the current thread's Looper, which is the
			// UI thread when CashierActivity.onCreate creates it.
			networkhandler = new Handler() {
				public void handleMessage(Message msg) {
					UploadLogRes res = (UploadLogRes) msg.getData().getSerializable("json_result");
					switch (msg.what) {
					case 0:
						// The file named in the response is deleted, while removing index 0 relies
						// on that response being for the head. This holds because only one request
						// is outstanding at a time.
						if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
							ExceptionHandler.delete(res.body.getName());
							files.remove(0);
							uploadFrist();
						}
						break;
					default:
						break;
					}

				}
			};
		}
		return networkhandler;
	}

}
