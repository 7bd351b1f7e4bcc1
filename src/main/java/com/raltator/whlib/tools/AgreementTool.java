/*
 * Opens LibWebViewActivity on one of four static pages hosted on the service platform. Each method
 * cuts the platform URL just before its first "/msdk" and appends a fixed page path. For a
 * platform URL of the form base + "/msdk/...", the page is loaded from base plus that path.
 */
package com.raltator.whlib.tools;

import android.content.Context;
import android.content.Intent;

import com.raltator.whlib.LibWebViewActivity;
import com.raltator.whlib.utils.AppConfig;

public class AgreementTool {

	// 协议
	public static void serviceAgreement(Context context) {

		Intent intent = new Intent(context, LibWebViewActivity.class);
		String str = AppConfig.getServicePlatform();
		// If the platform URL has no "/msdk", indexOf returns -1 and subSequence throws
		// StringIndexOutOfBoundsException; the same holds in the three other methods.
		String url = str.subSequence(0, str.indexOf("/msdk")).toString();
		intent.putExtra("url", url + "/app/service_agreement.html");
		context.startActivity(intent);
	}

	public static void creditAgreement(Context context) {

		Intent intent = new Intent(context, LibWebViewActivity.class);
		String str = AppConfig.getServicePlatform();
		String url = str.subSequence(0, str.indexOf("/msdk")).toString();
		intent.putExtra("url", url + "/app/credit_agreement.html");
		context.startActivity(intent);
	}

	public static void userAgreement(Context context) {

		Intent intent = new Intent(context, LibWebViewActivity.class);
		String str = AppConfig.getServicePlatform();
		String url = str.subSequence(0, str.indexOf("/msdk")).toString();
		intent.putExtra("url", url + "/app/user_agreement.html");
		context.startActivity(intent);
	}

	public static void payChannelState(Context context) {

		Intent intent = new Intent(context, LibWebViewActivity.class);
		String str = AppConfig.getServicePlatform();
		String url = str.subSequence(0, str.indexOf("/msdk")).toString();
		// This page sits under /sdk, while the other three pages sit under /app.
		intent.putExtra("url", url + "/sdk/pay_introduce.html");
		context.startActivity(intent);
	}
}
