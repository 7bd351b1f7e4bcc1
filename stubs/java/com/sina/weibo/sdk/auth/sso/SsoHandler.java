/*
 * Stand-in for the Weibo SDK's SSO sign-in (outside code, a sign-in service; not rebuilt).
 * authorize() starts the sign-in request for a result (action ACTION_AUTHORIZE, request code
 * REQUEST_CODE); whoever plays the Weibo client (the launcher, a test) delivers the result, and
 * authorizeCallBack turns it into the listener's call: an OK result's extras uid and access_token
 * into onComplete, a cancel into onCancel, anything else into onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
	public static final int REQUEST_CODE = 0x5eb0;

	private final Activity activity;
	private final WeiboAuth auth;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.putExtra("appKey", auth.getAppKey());
		intent.putExtra("redirectUri", auth.getRedirectUrl());
		intent.putExtra("scope", auth.getScope());
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			listener.onWeiboException(new WeiboException("no Weibo client"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null)
			return;
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("uid") != null
				&& data.getStringExtra("access_token") != null) {
			Bundle values = new Bundle();
			values.putString("uid", data.getStringExtra("uid"));
			values.putString("access_token", data.getStringExtra("access_token"));
			listener.onComplete(values);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onWeiboException(new WeiboException("sign-in refused"));
		}
	}
}
