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

	@Test
	public void prerequisitesComeAndGoBackIntoThePayment() throws Exception {
		order("M100", "12.50", "3002");
		payWithPassword("ver12345");
		assertEquals("138****3002", flow.top(LibVerifyCodeActivity.class).getIntent().getStringExtra("bindedMobile"));
		back();
		flow.top(LibMerchantPayActivity.class);
		order("M100", "12.50", "3003");
		payWithPassword("new12345");
		flow.top(LibSetPayPasswordActivity.class);
		back();
		flow.top(LibMerchantPayActivity.class);
		assertFalse(flow.server.received.contains("payBalance"));
		// 免密: Back 不开通(-2), 回到付款
		order("M100", "12.50", "3004");
		payWithPassword("skip12345");
		assertEquals("200.00", flow.top(LibSkipPasswordActivity.class).getIntent().getStringExtra("quota"));
		back();
		payWithPassword("skip12345");
		flow.top(LibPaySuccessActivity.class);
		// 免密已过期: 再要密码
		order("M100", "12.50", "3005");
		assertEquals(View.GONE, view(R.id.password).getVisibility());
		click(R.id.submitBtn);
		assertEquals("免密支付已到期，请输入支付密码", note());
		assertEquals(View.VISIBLE, view(R.id.password).getVisibility());
		payWithPassword("over12345");
		flow.top(LibPaySuccessActivity.class);
	}

	@Test
	public void appPaymentWithoutPassword() throws Exception {
		start("{\"type\":3,\"signMsg\":\"uid=3006&token=tk3006\",\"payeeMemberId\":\"2001\",\"amount\":\"10.00\","
				+ "\"fee\":\"0.50\",\"bizId\":\"B1\"}", null);
		assertEquals("10.50元", text(R.id.sum));
		assertEquals(View.GONE, view(R.id.password).getVisibility());
		click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("89.50", balance("3006"));
		assertEquals("90.50", balance("2001"));
		click(R.id.okBtn);
		assertEquals(100000, resultCode());
	}

	@Test
	public void qrCodePayment() throws Exception {
		start("{\"type\":6,\"uid\":\"3001\",\"token\":\"tk3001\",\"appToken\":\"QR2001\"}", null);
		flow.top(LibPaymentActivity.class);
		click(R.id.submitBtn);
		assertEquals(str(R.string.lib_amount_note), note());
		type(R.id.monkeyEditext, "1.234");
		click(R.id.submitBtn);
		assertEquals(str(R.string.lib_amount_note), note());
		type(R.id.monkeyEditext, "20");
		click(R.id.submitBtn);
		answer(DialogInterface.BUTTON_POSITIVE);
		flow.top(LibMerchantPayActivity.class);
		assertEquals("20.00元", text(R.id.sum));
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("100.00", balance("2001"));
	}

	/** Asks for the UnionPay express code of the bound card at channel pos, and types it. */
	private void unionPayCode(int pos, String mobile) {
		channel(pos);
		click(R.id.getCodeBtnNumber);
		type(R.id.smsCodeInputNumber, flow.server.smsCodes.get(mobile));
	}

	@Test
	public void unionPayExpress() throws Exception {
		order("M100", "12.50", "3001");
		channel(1);
		click(R.id.getCodeBtnNumber);
		assertFalse(view(R.id.getCodeBtnNumber).isEnabled());
		flow.wait(60);
		assertTrue(view(R.id.getCodeBtnNumber).isEnabled());
		assertEquals(View.GONE, view(R.id.countDownNumber).getVisibility());
		type(R.id.smsCodeInputNumber, "12a");
		payWithPassword("gang12345");
		assertEquals(str(R.string.lib_sms_format_err), note());
		type(R.id.smsCodeInputNumber, flow.server.smsCodes.get("13800003011"));
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("paid", flow.server.orders.values().iterator().next().getString("status"));
	}

	@Test
	public void codeToAnotherMobile() throws Exception {
		order("M100", "12.50", "3001");
		channel(4);
		type(R.id.phoneNumInput, "123");
		click(R.id.getCodeBtn);
		assertEquals(str(R.string.lib_enter_mobile_number), note());
		type(R.id.phoneNumInput, "13900000002");
		click(R.id.getCodeBtn);
		assertEquals("该手机号已绑定其他账户，请更换手机号", note());
		type(R.id.phoneNumInput, "13800009999");
		click(R.id.getCodeBtn);
		assertTrue(flow.server.smsCodes.containsKey("13800009999"));
	}

	@Test
	public void orderPolling() throws Exception {
		order("M100", "12.50", "3001");
		unionPayCode(2, "13800003012");
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		order("M100", "12.50", "3001");
		unionPayCode(3, "13800003013");
		payWithPassword("gang12345");
		assertEquals(str(R.string.lib_check_order_refresh), note());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(str(R.string.lib_check_order_refresh), note());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(200000, resultCode());
	}

	@Test
	public void secondFactor() throws Exception {
		order("M100", "12.50", "3007");
		payWithPassword("safe12345");
		flow.top(LibSafetyPhoneCheckActivity.class);
		assertEquals("138****3007", ((InputText) view(R.id.phoneNum)).getText());
		assertFalse(view(R.id.getCodeBtn).isEnabled());
		flow.wait(60);
		String first = flow.server.smsCodes.get("13800003007");
		click(R.id.getCodeBtn);
		String code = flow.server.smsCodes.get("13800003007");
		type(R.id.smsCodeEit, first.equals(code) ? "0000" : first);
		click(R.id.submitBtn);
		assertEquals("验证码错误，请重新输入", note());
		type(R.id.smsCodeEit, code);
		click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// 确认晚到: 轮询后到成功页
		order("M100", "12.50", "3008");
		payWithPassword("wait12345");
		type(R.id.smsCodeEit, flow.server.smsCodes.get("13800003008"));
		click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("支付成功", text(R.id.titleText));
		// 卡信息有误: 提示后关闭
		order("M100", "12.50", "3009");
		payWithPassword("card12345");
		type(R.id.smsCodeEit, flow.server.smsCodes.get("13800003009"));
		click(R.id.submitBtn);
		assertEquals("预留手机的银行卡信息已失效，请重新绑卡", note());
		answer(DialogInterface.BUTTON_POSITIVE);
		flow.top(LibMerchantPayActivity.class);
	}

	@Test
	public void orderRunsOut() throws Exception {
		order("M300", "12.50", "3001");
		flow.wait(31);
		assertEquals(str(R.string.lib_order_expire), note());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(200004, resultCode());
	}

	@Test
	public void successPage() throws Exception {
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("您已成功付款12.50元", text(R.id.succTitle));
		assertEquals("收款方：微博书店", text(R.id.succNote));
		assertEquals("5" + str(R.string.lib_aout_back_merchant), text(R.id.aoutBack));
		ShareWeiBo share = (ShareWeiBo) view(R.id.shareWeiBo);
		share.setShareContent("");
		click(R.id.okBtn);
		assertEquals(str(R.string.lib_share_conte_not_empty), note());
		share.setShareContent(new String(new char[141]).replace('\0', '好'));
		click(R.id.okBtn);
		assertEquals(str(R.string.lib_faset_length), note());
		share.setShareContent("好书");
		click(R.id.okBtn);
		assertEquals("[\"好书\"]", flow.server.members.get("3001").get("blogs").toString());
		JSONObject result = result();
		assertEquals(100000, result.getJSONObject("head").getInt("code"));
		assertTrue(result.getString("signContent").endsWith("status=paid"));
		// 链接返回渠道号; 倒计时结束自动返回
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		((ViewGroup) ((ViewGroup) view(R.id.payList)).getChildAt(0)).getChildAt(1).performClick();
		flow.settle();
		assertEquals("10000005", result().getString("type"));
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		flow.wait(5);
		assertEquals(100000, resultCode());
	}
}
