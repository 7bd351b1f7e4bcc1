package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.ShareWeiBo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The merchant cashier (issue 4), each job from CashierActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	private void start(String payInfo, String uid) throws Exception {
		close();
		Bundle extras = Flow.payInfo(payInfo);
		if (uid != null) {
			extras.putString("uid", uid);
			extras.putString("token", "tk" + uid);
		}
		flow = Flow.start(extras);
	}

	/** A type 2 order of merchant, the cashier reached signed in as uid (null: not signed in). */
	private void order(String merchant, String amount, String uid) throws Exception {
		start("{\"type\":2,\"signMsg\":\"merchantId=" + merchant + "&orderNo=A1&goods=%E5%B0%8F%E8%AF%B4&amount="
				+ amount + "\"}", uid);
	}

	private View view(int id) {
		return flow.top().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((InputText) view(id)).setText(text);
	}

	private void click(int id) {
		view(id).performClick();
		flow.settle();
	}

	private void back() {
		flow.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		flow.settle();
	}

	/** The message of the dialog on show, or null. */
	private String note() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	private String str(int id) {
		return flow.top().getString(id);
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		flow.settle();
	}

	/** Picks row pos of a list on screen (the channel list, the channel dialog). */
	private void pick(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		flow.settle();
	}

	/** Picks channel pos in the cashier's channel dialog. */
	private void channel(int pos) {
		click(R.id.payWayL);
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), pos);
	}

	private void payWithPassword(String password) {
		type(R.id.password, password);
		click(R.id.submitBtn);
	}

	private String balance(String uid) throws Exception {
		return flow.server.members.get(uid).getString("balance");
	}

	/** The result CashierActivity handed back. */
	private JSONObject result() throws Exception {
		assertTrue(flow.screens().isEmpty());
		return new JSONObject(flow.result.getStringExtra("result"));
	}

	private int resultCode() throws Exception {
		return result().getJSONObject("head").getInt("code");
	}

	@Test
	public void notLoggedInListsChannelsAndSignsIn() throws Exception {
		order("M100", "12.50", null);
		ListView list = (ListView) view(R.id.channelList);
		assertEquals(4, list.getAdapter().getCount());
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.logo);
		assertEquals(R.drawable.lib_balance_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		back();
		assertEquals(str(R.string.lib_operate_not_finish), note());
		answer(DialogInterface.BUTTON_NEGATIVE);
		pick(list, 0);
		flow.answer(SsoHandler.ACTION_AUTHORIZE, Activity.RESULT_OK,
				new Intent().putExtra("uid", "3001").putExtra("access_token", "tk3001"));
		flow.top(LibMerchantPayActivity.class);
		assertEquals("小刚", text(R.id.userName));
		assertEquals("账户余额", text(R.id.payWay));
		back();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(200002, resultCode());
	}

	@Test
	public void loggedInShowsTheOrderAndChangesTheChannel() throws Exception {
		order("M100", "12.50", "3001");
		flow.top(LibMerchantPayActivity.class);
		assertEquals("小说", text(R.id.goodsName));
		assertEquals("示例商城", text(R.id.merchantName));
		assertEquals("12.50元", text(R.id.sum));
		assertEquals("500.00元", text(R.id.balance));
		assertEquals("账户余额", text(R.id.payWay));
		channel(1);
		assertEquals("招商银行储蓄卡(3001)", text(R.id.payWay));
		assertEquals(View.VISIBLE, view(R.id.inPutCodeNumber).getVisibility());
		assertFalse(view(R.id.submitBtn).isEnabled());
	}

	@Test
	public void balancePayment() throws Exception {
		order("M100", "12.50", "3001");
		payWithPassword("");
		assertEquals(str(R.string.lib_pay_password_empty), note());
		payWithPassword("wrong123");
		assertEquals("支付密码错误，请重新输入", note());
		flow.top(LibMerchantPayActivity.class);
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("487.50", balance("3001"));
	}

	@Test
	public void balanceBelowTheAmountSendsNothing() throws Exception {
		order("M100", "600", "3001");
		payWithPassword("gang12345");
		assertEquals(str(R.string.lib_balance_not_enough), note());
		assertFalse(flow.server.received.contains("getSalt"));
	}
}
