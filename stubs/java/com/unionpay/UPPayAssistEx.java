/*
 * Stand-in for the UnionPay payment plugin's entry point (outside code, a payment app; not
 * rebuilt). It answers "plugin not installed" (-1) unless a test's own call has marked the plugin
 * installed; then startPay starts the plugin's payment screen (action ACTION_PAY) for request code
 * 10, and whoever plays the plugin returns the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
	public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
	public static final String ACTION_INSTALL = "com.unionpay.uppay.INSTALL";
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	private static final int REQUEST_CODE = 10;

	private static boolean installed = false;

	/** Only a test marks the plugin installed. */
	public static void setInstalledForTest(boolean value) {
		installed = value;
	}

	public static int startPay(Activity activity, String spId, String sysProvide, String orderInfo, String mode) {
		if (!installed)
			return PLUGIN_NOT_FOUND;
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvide", sysProvide);
		intent.putExtra("payData", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}

	public static boolean installUPPayPlugin(Context context) {
		Intent intent = new Intent(ACTION_INSTALL);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (android.content.ActivityNotFoundException e) {
			return false;
		}
	}
}
