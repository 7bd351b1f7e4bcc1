/*
 * Starts a crash-log upload when Wi-Fi is available, then, if the launching intent carried extras,
 * copies selected extras under the keys the library cashier activity reads and starts that
 * activity for a result. When that result arrives, it is handed back to this activity's own caller
 * and this activity finishes.
 */
package com.raltator.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.raltator.android.app.statistics.UploadLog;
import com.raltator.whlib.LibCashierActivity;

public class CashierActivity extends Activity {
	private final int APP_PAY = 9999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (checkWifiConnection()) {
			UploadLog uploadLog = new UploadLog();
			uploadLog.startUpload();
		}
		Bundle mBundle = getIntent().getExtras();

		// With no extras, no cashier is started and this activity neither sets a result nor
		// finishes.
		if (mBundle != null) {
			Intent intent = new Intent(CashierActivity.this, LibCashierActivity.class);
			Bundle tmpBundle = new Bundle();
			// The caller's "first" extra is forwarded under the key "payInfo".
			tmpBundle.putString("payInfo", mBundle.getString("first"));
			tmpBundle.putString("wb_nick_name", mBundle.getString("wb_nick_name"));
			tmpBundle.putInt("mode", mBundle.getInt("mode"));
			// 已登录账户的 uid 和 token 一并传给收银台
			tmpBundle.putString("uid", mBundle.getString("uid"));
			tmpBundle.putString("token", mBundle.getString("token"));
			intent.putExtras(tmpBundle);
			// The APP_PAY request code is what lets onActivityResult recognise the cashier's
			// reply.
			startActivityForResult(intent, APP_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APP_PAY) {
			// The result code is always RESULT_OK, whatever the cashier returned; only its data
			// intent is passed through.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public boolean checkWifiConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 没有 Wi-Fi 硬件的设备上为 null
		return wifiNetwork != null && wifiNetwork.isAvailable();
	}
}
