/*
 * Tests credit payment end to end: the phone sign-in with an SMS code, the Weibo sign-in that
 * leads to the activation, balance or phone-check screens, and the success page. StaticVariable's
 * static fields hold the credit sign-in across screens. freshProcess() clears them before and
 * after each test so nothing leaks between tests. A second order() call keeps the same server: it
 * finishes the screens and relaunches CashierActivity in a new flow. That keeps the server's
 * members and the static sign-in, which the cached sign-in and number-history tests depend on.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltator.android.app.CashierActivity;
import com.raltator.android.app.Flow;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.myview.LoginPhoneList;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {
	/**
	 * Null before the first order() call; later calls replace it with a new flow on the same
	 * server.
	 */
	private Flow flow;

	@Before
	public void freshProcess() {
		// These static fields outlive any one flow, so clearing them makes each test start as a
		// fresh process would.
		StaticVariable.creditUid = null;
		StaticVariable.creditToken = null;
		StaticVariable.LOGIN_FALG = false;
	}

	@After
	public void close() {
		if (flow != null)
			flow.close();
		// The statics are cleared again after closing so the next test class starts clean as well.
		freshProcess();
	}

	/**
	 * A credit order of amount from the merchant (goods 会员), with "&mobile=.." or "" as more; a
	 * later one in the same test closes the screens and starts again on the same server.
	 */
	private void order(String amount, String more) throws Exception {
		// credit=1 marks a credit order, and more is appended as is, so it must start with "&" or
		// be empty.
		Bundle extras = Flow.payInfo("{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=C1&goods=%E4%BC%9A%E5%91%98&amount="
				+ amount + "&credit=1" + more + "\"}");
		if (flow == null) {
			flow = Flow.start(extras);
			return;
		}
		// Every open screen is finished and settled before the relaunch, so the new order starts
		// from CashierActivity alone on the same server.
		for (Activity a : flow.screens())
			a.finish();
		flow.settle();
		flow = new Flow(flow.server);
		flow.launch(CashierActivity.class, new Intent(Intent.ACTION_MAIN).putExtras(extras));
	}

	/** From the phone sign-in screen, the Weibo sign-in as member uid, to the credit screen its account names. */
	private void weibo(String uid) {
		flow.click(R.id.weiBoLogin);
		flow.signIn(uid);
	}

	private boolean shown(int id) {
		return flow.view(id).getVisibility() == View.VISIBLE;
	}

	/** Gets the code to the number, and types it. */
	private void code(String mobile) {
		flow.click(R.id.getCodeBtn);
		flow.type(R.id.smsCodeInput, flow.server.smsCodes.get(mobile));
	}

	/** The SMS as the system delivers it: an SMS-DELIVER PDU (UCS-2) in SMS_RECEIVED. */
	private void sms(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The body is UTF-16BE, two bytes per character.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// The last header byte is the body's length in bytes, cast to byte. A body of 4 characters
		// gives 8. Bodies past 255 bytes would wrap.
		pdu.writeBytes(new byte[] { 0, 4, 11, (byte) 0x81, 0x01, 0x65, 0x10, 0x00, 0x00, (byte) 0xF8, 0, 8,
				0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23, (byte) ud.length });
		pdu.writeBytes(ud);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		// Sent to the application so any receiver registered for SMS_RECEIVED picks it up; settle
		// lets it fill the code field.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		flow.settle();
	}

	/** The agreement link opens the page the stand-in serves at path; back. */
	private void agreement(int link, String path) throws Exception {
		flow.click(link);
		String url = shadowOf((WebView) flow.top(LibWebViewActivity.class).findViewById(R.id.qaWeb)).getLastLoadedUrl();
		assertEquals(flow.server.base() + path, url);
		// Fetches the URL over HTTP as well, checking the served page really contains the word 协议
		// rather than only the WebView's URL.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("协议"));
		}
		// Closing the web screen returns to the screen that opened the link.
		flow.top().finish();
		flow.settle();
	}

	@Test
	public void phoneSignInGetsTheCodeBySmsAndPays() throws Exception {
		order("12.50", "&mobile=13600000001");
		flow.top(LibCreditDrawLoginActivity.class);
		assertEquals("13600000001", flow.text(R.id.phoneNumber));
		assertEquals("会员", flow.text(R.id.rechargeNote));
		flow.click(R.id.getCodeBtn);
		// Three seconds into the countdown the counter reads 57秒. The delivered SMS then fills the
		// code field by itself.
		flow.wait(3);
		assertEquals("57秒", flow.text(R.id.countNum));
		assertTrue(!flow.view(R.id.getCodeBtn).isEnabled());
		sms("【微博钱包信用宝】验证码" + flow.server.smsCodes.get("13600000001") + "，请勿泄露。");
		assertEquals(flow.server.smsCodes.get("13600000001"), flow.text(R.id.smsCodeInput));
		agreement(R.id.userAgreement, "/app/user_agreement.html");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		assertEquals("成功支付12.50元", flow.text(R.id.succNote));
	}

	@Test
	public void theNumberComesFromTheOrderTheHistoryOrTheSim() throws Exception {
		// The permission and the SIM's line number let the first order, which carries no mobile,
		// show the SIM number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("13600000009");
		order("12.50", "");
		assertEquals("13600000009", flow.text(R.id.phoneNumber));
		code("13600000009");
		flow.click(R.id.submitBtn);
		order("12.50", "&mobile=13600000001");
		flow.top(LibCreditDrawLoginActivity.class);
		assertEquals("13600000001", flow.text(R.id.phoneNumber));
		code("13600000001");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		// The third order has no mobile, so it shows the last number used. The arrow lists both
		// past numbers; picking the second selects it, and deleting the first leaves one.
		order("12.50", "");
		assertEquals("13600000001", flow.text(R.id.phoneNumber));
		flow.click(R.id.arrowLinear);
		LibCreditDrawLoginActivity login = flow.top(LibCreditDrawLoginActivity.class);
		LoginPhoneList list = (LoginPhoneList) login.findViewById(R.id.loginPhone);
		assertEquals(2, list.getChildCount());
		flow.click(list.getChildAt(1));
		assertEquals("13600000009", flow.text(R.id.phoneNumber));
		flow.click(R.id.arrowLinear);
		flow.click(list.getChildAt(0).findViewWithTag(list.DELETE));
		assertEquals(1, list.getChildCount());
		assertEquals("13600000009", ((TextView) list.getChildAt(0).findViewById(R.id.phoneNumber2)).getText().toString());
	}

	@Test
	public void phoneChecksCodeChecksAndTheSmsWords() throws Exception {
		order("12.50", "");
		flow.type(R.id.phoneNumber, "");
		flow.click(R.id.getCodeBtn);
		// An empty number and a malformed one (10 digits starting with 2) are both refused
		// locally, before any code is sent.
		assertEquals("请输入手机号码", Flow.closeDialog());
		flow.type(R.id.phoneNumber, "2360000000");
		flow.click(R.id.getCodeBtn);
		assertEquals("手机号码格式不正确，请重新输入", Flow.closeDialog());
		flow.type(R.id.phoneNumber, "13600000001");
		flow.click(R.id.getCodeBtn);
		// Unchecking the agreement disables submit, and checking it again restores it.
		flow.click(R.id.agreementChk);
		assertTrue(!flow.view(R.id.submitBtn).isEnabled());
		flow.click(R.id.agreementChk);
		// An SMS missing the bracketed prefix, or missing the closing words, leaves the field
		// empty; only the full wording fills 1234.
		sms("验证码123456，请勿泄露。");
		sms("【微博钱包信用宝】验证码1234");
		assertEquals("", flow.text(R.id.smsCodeInput));
		sms("【微博钱包信用宝】验证码1234，请勿泄露。");
		assertEquals("1234", flow.text(R.id.smsCodeInput));
		flow.type(R.id.smsCodeInput, "");
		flow.click(R.id.submitBtn);
		// Empty, malformed ("12a4") and wrong codes are refused in turn, and the sign-in screen
		// stays on top.
		assertEquals("请输入验证码", Flow.closeDialog());
		flow.type(R.id.smsCodeInput, "12a4");
		flow.click(R.id.submitBtn);
		assertEquals("验证码格式不正确，请重新输入", Flow.closeDialog());
		flow.type(R.id.smsCodeInput, "0000");
		flow.click(R.id.submitBtn);
		assertEquals("短信验证码错误，请重新输入", Flow.closeDialog());
		flow.top(LibCreditDrawLoginActivity.class);
	}

	@Test
	public void aShortCreditOpensTheBalanceScreenWhoseBackGivesUp() throws Exception {
		// 800.00 exceeds this member's 500.00 credit, so the balance screen shows the shortfall.
		// Back gives up with 200002 and leaves the order unpaid.
		order("800.00", "&mobile=13600004004");
		code("13600004004");
		flow.click(R.id.submitBtn);
		flow.top(LibCrediteBalanceEnoughOrNotActivity.class);
		assertEquals("会员", flow.text(R.id.rechargeNote));
		assertEquals("500.00", flow.text(R.id.userCrediteAmount));
		assertTrue(shown(R.id.creditNotEnough) && shown(R.id.credite_not_enough_note));
		flow.click(R.id.backBtn);
		assertEquals(200002, flow.resultCodeOfHead());
		assertEquals("unpaid", flow.server.orders.values().iterator().next().getString("status"));
	}

	@Test
	public void aCachedCreditSignInSignsInAgainWithoutWeibo() throws Exception {
		order("12.50", "");
		weibo("4001");
		flow.top(LibCreditDrawActivationActivity.class);
		// The second order reuses the static credit sign-in: no Weibo authorize intent is sent,
		// yet the server sees memberLogin and getCreditOrderInfo.
		order("12.50", "");
		flow.top(LibCreditDrawActivationActivity.class);
		assertNull(flow.outside(SsoHandler.ACTION_AUTHORIZE));
		assertTrue(flow.server.received("memberLogin") && flow.server.received("getCreditOrderInfo"));
	}

	@Test
	public void aRefusedCreditOrderIsNotedAndTheSignInScreenComesBack() throws Exception {
		order("12.50", "");
		// Member 7105 is refused. After OK, the sign-in screen is back on top.
		weibo("7105");
		assertEquals("账户状态异常，暂不能使用信用支付", Flow.dialog());
		flow.ok();
		flow.top(LibCreditDrawLoginActivity.class);
	}

	@Test
	public void activationWithTheBoundPhone() throws Exception {
		order("12.50", "");
		weibo("4001");
		flow.top(LibCreditDrawActivationActivity.class);
		// The member can draw 2000.00 and the bound phone is shown rather than an input.
		assertEquals("可领用额度2000.00元，领用后即可完成支付", flow.text(R.id.amountNote));
		assertEquals("13600004001", flow.text(R.id.phoneNum));
		assertTrue(shown(R.id.phoneNum) && !shown(R.id.phoneNumInput));
		agreement(R.id.crediteDraw, "/app/credit_agreement.html");
		agreement(R.id.userAgreement, "/app/service_agreement.html");
		code("13600004001");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		// The remaining credit reads 2000.00 - 12.50 = 1987.50, and the due date is today plus 30
		// days.
		assertEquals("订单金额12.50元，已使用信用额度2000.00元，请按时还款", flow.text(R.id.amountNote));
		assertEquals("1987.50元", flow.text(R.id.usereDcreditValue));
		assertEquals(LocalDate.now().plusDays(30).toString(), flow.text(R.id.overDateValue));
	}

	@Test
	public void withoutABoundPhoneActivationAndPhoneCheckTakeATypedOne() throws Exception {
		order("12.50", "");
		weibo("4002");
		flow.top(LibCreditDrawActivationActivity.class);
		// With no bound phone the input shows instead. The number is checked locally the same way
		// as on the sign-in screen.
		assertTrue(shown(R.id.phoneNumInput) && !shown(R.id.phoneNum));
		flow.click(R.id.getCodeBtn);
		assertEquals("请输入手机号码", Flow.closeDialog());
		flow.type(R.id.phoneNumInput, "1360000");
		flow.click(R.id.getCodeBtn);
		assertEquals("手机号码格式不正确，请重新输入", Flow.closeDialog());
		flow.type(R.id.phoneNumInput, "13600000005");
		code("13600000005");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		order("12.50", "");
		// On the second order this member lands on the phone check, which again takes a typed
		// number.
		flow.top(LibCrediteBalanceNotCheckPhoneActivity.class);
		assertTrue(shown(R.id.phoneNumInput) && !shown(R.id.showPhoneNumber));
		flow.type(R.id.phoneNumInput, "13600000006");
		code("13600000006");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
	}

	@Test
	public void enoughCreditPaysWithoutACodeAndTheSuccessReachesTheCaller() throws Exception {
		order("12.50", "");
		weibo("4003");
		flow.top(LibCrediteBalanceEnoughOrNotActivity.class);
		// Member 4003 has enough credit and is password-free, so submit pays with no code. Back
		// hands the caller 100000 and a result containing status=paid.
		assertEquals("免密信用户", flow.text(R.id.amountUser));
		assertEquals("2000.00", flow.text(R.id.userCrediteAmount));
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		flow.click(R.id.backBtn);
		assertEquals(100000, flow.resultCodeOfHead());
		assertTrue(flow.result.getStringExtra("result").contains("status=paid"));
	}

	@Test
	public void phoneCheckSendsTheCodeToTheBoundPhoneAndTurnsOnPasswordFree() throws Exception {
		order("12.50", "");
		weibo("4004");
		flow.top(LibCrediteBalanceNotCheckPhoneActivity.class);
		assertEquals("13600004004", flow.text(R.id.phoneNumber));
		code("13600004004");
		// Clicking the agreement box here turns on password-free payment: the member's
		// credit.skipPayPass must read 1 afterwards.
		flow.click(R.id.agreementChk);
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		assertEquals("1", flow.server.members.get("4004").getJSONObject("credit").getString("skipPayPass"));
	}

	@Test
	public void drawnCreditShortOfTheOrderShowsTheShortfall() throws Exception {
		// 2500.00 exceeds the 2000.00 drawn. The success screen says the credit was drawn and
		// shows the shortfall note with the 2000.00 limit.
		order("2500.00", "&mobile=13600000002");
		code("13600000002");
		flow.click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		assertEquals("领用成功", flow.text(R.id.succNote));
		assertEquals("订单金额2500.00元，已使用信用额度2000.00元", flow.text(R.id.amountNote));
		assertTrue(shown(R.id.creditNotEnough) && shown(R.id.credite_not_enough_note));
		assertEquals("2000.00元", flow.text(R.id.creditLimitValue));
	}
}
