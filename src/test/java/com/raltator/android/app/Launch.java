package com.raltator.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a calling app does, against the stand-in server, and prints each screen reached
 * with its visible texts, and the result if CashierActivity finishes:
 *
 * mvn -q test -Dtest=Launch -Dfirst='{"type":2,...}' [-Dmode=0] [-Dwb_nick_name=..] [-Duid=.. -Dtoken=..]
 *
 * It plays the Weibo client: a sign-in is answered with -Duid/-Dtoken, else the seed's first member.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("first", System.getProperty("first"));
		extras.putString("wb_nick_name", System.getProperty("wb_nick_name", ""));
		extras.putInt("mode", Integer.parseInt(System.getProperty("mode", "0")));
		if (System.getProperty("uid") != null) {
			extras.putString("uid", System.getProperty("uid"));
			extras.putString("token", System.getProperty("token"));
		}
		Flow flow = Flow.start(extras);
		int shown = 0;
		try {
			while (true) {
				for (; shown < flow.reached.size(); shown++)
					System.out.println("screen " + (shown + 1) + ": " + flow.reached.get(shown).getSimpleName());
				if (flow.outside(SsoHandler.ACTION_AUTHORIZE) == null)
					break;
				JSONObject member = flow.server.seed.getJSONArray("members").getJSONObject(0);
				Intent signedIn = new Intent();
				signedIn.putExtra("uid", System.getProperty("uid", member.getString("uid")));
				signedIn.putExtra("access_token", System.getProperty("token", member.getString("token")));
				System.out.println("(Weibo client: signed in as " + signedIn.getStringExtra("uid") + ")");
				flow.answer(SsoHandler.ACTION_AUTHORIZE, Activity.RESULT_OK, signedIn);
			}
			Activity top = flow.top();
			if (top != null) {
				System.out.println("on screen: " + top.getClass().getSimpleName());
				StringBuilder texts = new StringBuilder();
				texts(top.getWindow().getDecorView(), texts);
				System.out.println(texts);
			}
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d instanceof AlertDialog) {
					ShadowAlertDialog s = shadowOf((AlertDialog) d);
					System.out.println("dialog: " + s.getTitle() + " / " + s.getMessage());
				}
			}
			if (flow.result != null)
				System.out.println("result to the caller (" + flow.resultCode + "): " + flow.result.getStringExtra("result"));
		} finally {
			flow.close();
		}
	}

	/** The texts of the visible TextViews (buttons and input fields included), one per line. */
	static void texts(View v, StringBuilder out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0)
				out.append("  | ").append(text.toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				texts(g.getChildAt(i), out);
		}
	}
}
