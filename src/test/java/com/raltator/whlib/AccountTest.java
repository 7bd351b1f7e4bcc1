/*
 * Drives the account screens end to end under Robolectric through Flow. Each test starts a
 * caller's request, answers the Weibo sign-in where needed, types and clicks by view id, and
 * checks each alert's text before pressing OK. It then asserts the result intent of the screen
 * that finished and the member record kept by flow.server. One Flow per test lives in the flow
 * field and is closed after every test.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.myview.InputText;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 账户界面: 微博登录、验证手机、设置支付密码、免密支付、绑定手机、实名认证 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set by order, recharge or signedIn; it stays null if a test fails before a flow starts.
	 */
	private Flow flow;

	@After
	public void close() {
		// The null check covers a test whose Flow.start threw, so close does not hide the original
		// failure.
		if (flow != null)
			flow.close();
	}

	/** 商户订单(type 2), uid 不为空时以该会员登录 */
	private void order(String amount, String uid) throws Exception {
		// Builds a type 2 request whose signMsg is a query-style string, which is why the goods
		// value is percent-encoded. A null uid starts the flow signed out, which leads to the
		// signed-out channel list.
		flow = Flow.start(Flow.payInfo("{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=B1&goods=%E4%BC%9A%E5%91%98&amount="
				+ amount + "\"}", uid));
	}

	/** 已登录后打开没有界面会打开的页面, 如调用方那样 */
	private <T extends Activity> T signedIn(Class<T> cls) throws Exception {
		// Always signs in as member 1001 on a 12.50 order, then opens the given screen directly
		// with an empty intent.
		order("12.50", "1001");
		return flow.launch(cls, new Intent());
	}

	private JSONObject member(String uid) {
		// Returns the server's live record, so assertions see the changes the app's requests made.
		return flow.server.members.get(uid);
	}

	/** 检查显示的提示, 点确定 */
	private void ok(String expected) {
		// The text is compared before flow.ok presses confirm, because confirming dismisses the
		// dialog the comparison reads.
		assertEquals(expected, Flow.dialog());
		flow.ok();
	}

	private void weibo(int resultCode, String uid, String token) {
		// Answers the pending authorize request; when uid and token are null the extras are put as
		// null.
		flow.answer(SsoHandler.ACTION_AUTHORIZE, resultCode, new Intent().putExtra("uid", uid).putExtra("access_token", token));
	}

	private static Intent answer(Activity a) {
		// Asserting isFinishing first makes a screen that stayed open fail here instead of
		// yielding a missing result.
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	/** 未登录的通道列表上点余额, 打开登录 */
	private LibLoginActivity payByBalance() {
		// The balance entry is found by its pay mode code, not by list position.
		ListView list = (ListView) flow.top(LibMerUnloginPayActivity.class).findViewById(R.id.channelList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("BALANCE".equals(((PayChannelDetail) list.getAdapter().getItem(i)).getPayModeCode()))
				shadowOf(list).performItemClick(i);
		// Lets the click's queued work run before the top screen is read.
		flow.settle();
		return flow.top(LibLoginActivity.class);
	}

	/**
	 * 900.00 is chosen so member 1001's sign-in ends in the balance-not-enough notice.
	 */
	@Test
	public void signInFromTheChannelListWithTooLittleBalanceClearsThePayMode() throws Exception {
		order("900.00", null);
		payByBalance();
		weibo(Activity.RESULT_OK, "1001", "tk1001");
		ok(flow.top().getString(R.string.lib_balance_not_enough));
		PayChannelSelectedRes res = (PayChannelSelectedRes) flow.top(LibMerchantPayActivity.class).getIntent()
				.getSerializableExtra("payChannelSelectedRes");
		// The merchant pay screen still receives the original 900.00 amount, while the entry's pay
		// mode code is cleared to empty.
		assertEquals("900.00", res.body.getOrderAmount());
		assertEquals("", App.instance().getEntryInfo().getPayModeCode());
	}

	@Test
	public void signInCancelledRefusedOrLoginRefusedAnswersFalse() throws Exception {
		// Three refusals follow, each from a fresh tap on the balance entry. A cancel gives false
		// with no dialog. RESULT_FIRST_USER shows the login-failed notice. A wrong token is
		// refused by the server.
		order("12.50", null);
		LibLoginActivity login = payByBalance();
		weibo(Activity.RESULT_CANCELED, null, null);
		assertFalse(answer(login).getBooleanExtra("result", true));

		login = payByBalance();
		weibo(Activity.RESULT_FIRST_USER, null, null);
		assertEquals(login.getString(R.string.lib_loginfail_plealselogin), Flow.dialog());
		// Cancelling rather than confirming shows that dismissing the notice also ends the login
		// with false.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		flow.settle();
		assertFalse(answer(login).getBooleanExtra("result", true));

		login = payByBalance();
		weibo(Activity.RESULT_OK, "1001", "wrong");
		ok("登录失败，请重新授权");
		assertFalse(answer(login).getBooleanExtra("result", true));
		flow.top(LibMerUnloginPayActivity.class);
		// The refused sign-in keeps the user on the signed-out list; the merchant pay screen is
		// never reached.
		assertFalse(flow.reached.contains(LibMerchantPayActivity.class));
	}

	@Test
	public void verifyTheBoundMobileBeforeABalancePayment() throws Exception {
		// Member 3002 must verify its mobile, so submit opens the verify-code screen first.
		order("12.50", "3002");
		flow.top(LibMerchantPayActivity.class);
		flow.click(R.id.submitBtn);
		LibVerifyCodeActivity v = flow.top(LibVerifyCodeActivity.class);
		// The number shows its first three and last four digits, as in 13800003002 becoming
		// 138****3002.
		assertEquals("138****3002", ((InputText) v.findViewById(R.id.phoneNum)).getText());
		flow.wait(1);
		// One second in, the label reads 59秒, so the countdown starts at 60. After 1 + 59 seconds
		// the button is enabled again.
		assertEquals("59秒", ((TextView) v.findViewById(R.id.countNum)).getText().toString());
		assertFalse(v.findViewById(R.id.getCodeBtn).isEnabled());
		flow.wait(59);
		assertTrue(v.findViewById(R.id.getCodeBtn).isEnabled());
		flow.click(R.id.getCodeBtn);
		assertFalse(v.findViewById(R.id.getCodeBtn).isEnabled());
		String code = flow.server.smsCodes.get("13800003002");
		assertTrue(flow.server.received("resendValidSmsCode"));

		flow.type(R.id.smsCodeEit, "12a4");
		flow.click(R.id.okBtn);
		ok(v.getString(R.string.lib_sms_format_err));
		// Keeps the first five characters and swaps the sixth between 0 and 1. The code stays
		// well-formed but is wrong, so the server rejects it rather than the local format check.
		flow.type(R.id.smsCodeEit, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		flow.click(R.id.okBtn);
		ok("短信验证码错误，请重新输入");
		flow.type(R.id.smsCodeEit, code);
		flow.click(R.id.okBtn);
		flow.top(LibMerchantPayActivity.class);
		assertTrue(answer(v).getBooleanExtra("result", false));
		// A correct code clears needValidMobile on the member.
		assertEquals(0, member("3002").getInt("needValidMobile"));
	}

	@Test
	public void afterTheMobileAPasswordIsSetAndPasswordFreeOfferedThenThePaymentGoesOn() throws Exception {
		order("12.50", "6001");
		flow.top(LibMerchantPayActivity.class);
		flow.click(R.id.submitBtn);
		flow.top(LibVerifyCodeActivity.class);
		// Member 6001 passes the mobile check, then must set a pay password before paying.
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13760000001"));
		flow.click(R.id.okBtn);
		LibSetPayPasswordActivity set = flow.top(LibSetPayPasswordActivity.class);
		flow.type(R.id.payPassword, "good1234x");
		flow.click(R.id.submitBtn);
		ok(set.getString(R.string.lib_password_set_successfully));
		// 不勾选: 关闭免密
		flow.top(LibSkipPasswordActivity.class);
		flow.click(R.id.skipCheck);
		flow.type(R.id.password, "good1234x");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// Setting the password sets memberStatus to 1. The expected balance assumes the 12.50
		// order was debited after password-free payment was turned off.
		assertEquals(1, member("6001").getInt("memberStatus"));
		assertEquals(0, member("6001").getInt("skipPayPassType"));
		assertEquals("287.50", member("6001").getString("balance"));
	}

	private LibSetPayPasswordActivity recharge() throws Exception {
		// A type 5 request from member 3003 opens the set-password screen before any recharge.
		flow = Flow.start(Flow.payInfo("{\"type\":5}", "3003"));
		return flow.top(LibSetPayPasswordActivity.class);
	}

	@Test
	public void setThePayPasswordFromTheRechargeList() throws Exception {
		LibSetPayPasswordActivity set = recharge();
		flow.type(R.id.payPassword, "good1234x");
		flow.click(R.id.submitBtn);
		ok(set.getString(R.string.lib_password_set_successfully));
		assertTrue(answer(set).getBooleanExtra("result", false));
		assertEquals("good1234x", member("3003").getString("payPassword"));
		assertEquals(1, member("3003").getInt("memberStatus"));
	}

	@Test
	public void setPasswordRulesAgreementAndGivingUpARecharge() throws Exception {
		LibSetPayPasswordActivity set = recharge();
		// Seven characters fail the length rule and 12345678 fails the easy-password rule.
		int[] notes = { R.string.lib_payment_password_less_8, R.string.lib_payment_password_easey };
		String[] passwords = { "abc1234", "12345678" };
		for (int i = 0; i < notes.length; i++) {
			flow.type(R.id.payPassword, passwords[i]);
			flow.click(R.id.submitBtn);
			ok(set.getString(notes[i]));
		}
		// Both rules are checked locally, so no salt was ever requested from the server.
		assertFalse(flow.server.received("getSalt"));

		InputText password = (InputText) set.findViewById(R.id.payPassword);
		// The first click gives the hidden password type and the second the visible type.
		flow.click(R.id.visibleChk);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getEditText().getInputType());
		flow.click(R.id.visibleChk);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getEditText().getInputType());
		// Unticking the agreement disables submit, and ticking it enables submit again.
		flow.click(R.id.agreeVisibleChk);
		assertFalse(set.findViewById(R.id.submitBtn).isEnabled());
		flow.click(R.id.agreeVisibleChk);
		assertTrue(set.findViewById(R.id.submitBtn).isEnabled());
		flow.click(R.id.agreevisibleTxt);
		flow.top(LibHelpActivity.class);
		flow.back();

		flow.top(LibSetPayPasswordActivity.class);
		// Leaving the set-password screen during a recharge asks whether to give up the deposit.
		flow.back();
		assertEquals(set.getString(R.string.lib_give_up_deposit), Flow.dialog());
	}

	@Test
	public void passwordFreePaymentIsOpenedWithThePayPassword() throws Exception {
		order("12.50", "3004");
		flow.top(LibMerchantPayActivity.class);
		flow.click(R.id.submitBtn);
		LibSkipPasswordActivity skip = flow.top(LibSkipPasswordActivity.class);
		// The password-free note states the 200.00 amount.
		assertTrue(((TextView) skip.findViewById(R.id.note)).getText().toString().contains("200.00"));
		flow.click(R.id.submitBtn);
		ok(skip.getString(R.string.lib_pay_password_empty));
		flow.type(R.id.password, "wrong1234");
		flow.click(R.id.submitBtn);
		ok("支付密码错误，请重新输入");
		flow.type(R.id.password, "skip12345");
		flow.click(R.id.submitBtn);
		answer(skip);
		assertEquals(1, member("3004").getInt("skipPayPassType"));
		// Opening password-free payment updates both the server record and the app's entry info.
		assertEquals(1, App.instance().getEntryInfo().skipPayPassType);
	}

	@Test
	public void bindAMobile() throws Exception {
		LibBindingPhoneActivity bind = signedIn(LibBindingPhoneActivity.class);
		flow.type(R.id.phoneNum, "13600000006");
		flow.click(R.id.getCodeBtn);
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13600000006"));
		flow.type(R.id.password, "abc12345");
		flow.click(R.id.submitBtn);
		// The result carries the masked number, while the server stores it in full.
		assertEquals("136****0006", answer(bind).getStringExtra("phoneNum"));
		assertEquals("13600000006", member("1001").getString("mobile"));
	}

	@Test
	public void bindAMobileChecksAndANumberBoundToAnotherAccount() throws Exception {
		LibBindingPhoneActivity bind = signedIn(LibBindingPhoneActivity.class);
		// Checks run in order: an empty number, then a ten-digit number, and submit stays disabled
		// until a code is requested for a valid number.
		flow.click(R.id.getCodeBtn);
		ok(bind.getString(R.string.lib_enter_mobile_number));
		flow.type(R.id.phoneNum, "1390000000");
		flow.click(R.id.getCodeBtn);
		ok(bind.getString(R.string.lib_phone_err));
		assertFalse(bind.findViewById(R.id.submitBtn).isEnabled());
		flow.type(R.id.phoneNum, "13900000002");
		flow.click(R.id.getCodeBtn);
		assertTrue(bind.findViewById(R.id.submitBtn).isEnabled());

		flow.click(R.id.submitBtn);
		ok(bind.getString(R.string.lib_enter_verification_code));
		flow.type(R.id.smsCodeEit, "12a4");
		flow.click(R.id.submitBtn);
		ok(bind.getString(R.string.lib_sms_format_err));
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13900000002"));
		flow.click(R.id.submitBtn);
		ok(bind.getString(R.string.lib_pay_password_empty));

		// 网络异常: 提示, 提交按钮可再用
		System.setProperty("servicePlatform", "http://127.0.0.1:1/msdk/safepay");
		// Nothing listens on port 1, so the request fails with the network notice and submit
		// becomes usable again.
		flow.type(R.id.password, "abc12345");
		flow.click(R.id.submitBtn);
		ok(bind.getString(R.string.lib_net_err));
		assertTrue(bind.findViewById(R.id.submitBtn).isEnabled());
		// Restores the server URL; otherwise every later request in this test would also fail.
		System.setProperty("servicePlatform", flow.server.url());

		flow.type(R.id.password, "wrong1234");
		flow.click(R.id.submitBtn);
		ok("支付密码错误，请重新输入");
		flow.type(R.id.password, "abc12345");
		flow.click(R.id.submitBtn);
		// The number already belonged to member 2001. After the notice it moves to 1001, and
		// 2001's mobile is left empty.
		ok(bind.getString(R.string.lib_number_binding_repeat_note));
		assertEquals("139****0002", answer(bind).getStringExtra("phoneNum"));
		assertEquals("13900000002", member("1001").getString("mobile"));
		assertEquals("", member("2001").getString("mobile"));
	}

	@Test
	public void realName() throws Exception {
		LibIdentifyNameActivity id = signedIn(LibIdentifyNameActivity.class);
		flow.type(R.id.realName, "张三");
		flow.type(R.id.cerNum, "11010519491231002X");
		flow.type(R.id.payPassword, "abc12345");
		flow.click(R.id.submitBtn);
		Intent data = answer(id);
		// The name keeps only its last character, and the 18-character ID keeps its first four and
		// last four with ten stars between.
		assertEquals("*三", data.getStringExtra("realName"));
		assertEquals("1101**********002X", data.getStringExtra("certNo"));
		assertEquals("1", data.getStringExtra("certified"));
		assertEquals("1", member("1001").getString("certified"));
	}

	@Test
	public void realNameChecksInOrderAndBack() throws Exception {
		LibIdentifyNameActivity id = signedIn(LibIdentifyNameActivity.class);
		// Each row fills one more field than the one before, so each note is the first check that
		// fails. A Latin-letter name is rejected, and so is the ID ending in 1.
		String[][] inputs = { { "", "", "" }, { "zhang", "", "" }, { "张三", "", "" }, { "张三", "110105194912310021", "" },
				{ "张三", "11010519491231002X", "" } };
		int[] notes = { R.string.lib_activate_account_name_empty, R.string.lib_name_error_please_input_again,
				R.string.lib_enter_your_id_number, R.string.lib_cer_num_err, R.string.lib_pay_password_empty };
		for (int i = 0; i < notes.length; i++) {
			flow.type(R.id.realName, inputs[i][0]);
			flow.type(R.id.cerNum, inputs[i][1]);
			flow.type(R.id.payPassword, inputs[i][2]);
			flow.click(R.id.submitBtn);
			ok(id.getString(notes[i]));
		}
		flow.type(R.id.payPassword, "wrong1234");
		flow.click(R.id.submitBtn);
		ok("支付密码错误，请重新输入");
		flow.back();
		// Going back without finishing answers certified "0".
		assertEquals("0", answer(id).getStringExtra("certified"));
	}
}
