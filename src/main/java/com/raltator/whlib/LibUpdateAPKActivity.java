/*
 * Downloads an APK from the extra "apkUrl" into plugin.apk in the app's external files directory
 * and shows the download progress. A background thread streams the file and posts PROGRESS, FINISH
 * or FAIL messages to a main-thread handler, which updates the views or launches the system
 * installer. The volatile stop flag is shared between the two threads: onDestroy sets it, and the
 * download loop checks it before each read.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载插件APK(extra "apkUrl")并显示进度, 可以终止; 下载完成后交给系统安装
 */
public class LibUpdateAPKActivity extends BaseActivity {
	private static final int PROGRESS = 0;
	private static final int FINISH = 1;
	private static final int FAIL = 2;

	private ProgressBar progress;
	private TextView progressNum;
	private File apkFile;
	/** 终止下载 */
	private volatile boolean stop;

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there.
	 * This is why the download thread only sends messages and never touches the views itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				progress.setProgress(msg.arg1);
				progressNum.setText(msg.arg1 + "%");
				break;
			case FINISH:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The finished file is passed to the installer as a file Uri with the APK MIME
				// type, and the activity then closes.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			case FAIL:
				showDialogNoteB(null, getString(R.string.lib_net_err));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_update_apk_activity);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setMax(100);
		progressNum = (TextView) findViewById(R.id.progressNum);
		findViewById(R.id.stopUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only calls finish; onDestroy then sets stop, and the loop exits on
				// its next check.
				finish();
			}
		});
		File dir = getExternalFilesDir(null);
		// If no external files directory is available, only the dialog is shown and no download
		// starts.
		if (dir == null) {
			showDialogNoteB(null, getString(R.string.lib_sdk_not_space));
			return;
		}
		apkFile = new File(dir, "plugin.apk");
		download(getIntent().getStringExtra("apkUrl"));
	}

	/**
	 * 在后台线程下载, 进度(百分比)、完成和失败都交给 handler
	 */
	private void download(final String apkUrl) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// This is -1 when the server sends no length, and then no progress messages
					// are sent.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long done = 0;
					int len;
					while (!stop && (len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow for large files. For
							// example, 4,000,000 bytes done out of 8,000,000 gives 50.
							handler.obtainMessage(PROGRESS, (int) (done * 100 / total), 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					// A stopped download leaves a partial file, which is deleted here, and no
					// message is sent.
					if (stop) {
						apkFile.delete();
					} else {
						handler.sendEmptyMessage(FINISH);
					}
				} catch (IOException e) {
					apkFile.delete();
					// A read failure caused by stopping is not reported, because the activity is
					// already closing.
					if (!stop) {
						handler.sendEmptyMessage(FAIL);
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// 离开界面即终止下载
		stop = true;
		super.onDestroy();
	}
}
