/*
 * Drives the merchant cashier under Robolectric. Each test starts a payment through start() or
 * order(), then types and clicks through the screens and checks texts, dialogs and server state:
 * balances, orders, members and sent SMS codes. start() closes any earlier flow, so one test can
 * run several orders, each on fresh screens. channel() and pick() select rows from lists. result()
 * reads the JSON handed back only once every screen has closed. paidBy() checks that the one order
 * the server holds is paid by a given channel.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.ShareWeiBo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merchant cashier (issue 4), each job from CashierActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	/**
	 * The current flow; null until start() runs, replaced by each later order.
	 */
	private Flow flow;

	@After
	public void close() {
		// The field is null if a test fails before starting, so teardown skips close rather than
		// throwing.
		if (flow != null)
			flow.close();
	}

	private void start(String payInfo, String uid) throws Exception {
		// Closing first releases the previous order's screens before the field is replaced.
		close();
		flow = Flow.start(Flow.payInfo(payInfo, uid));
	}

	/** A type 2 order of merchant, the cashier reached signed in as uid (null: not signed in). */
	private void order(String merchant, String amount, String uid) throws Exception {
		// merchant selects the merchant record the order uses; the tests use M100, M200 and M300.
		// amount is spliced in unescaped, so it must be a plain number.
		start("{\"type\":2,\"signMsg\":\"merchantId=" + merchant + "&orderNo=A1&goods=%E5%B0%8F%E8%AF%B4&amount="
				+ amount + "\"}", uid);
	}

	/** Picks row pos of a list on screen (the channel list, the channel dialog). */
	private void pick(ListView list, int pos) {
		// Both position and id are pos; the row view comes fresh from the adapter, which is enough
		// for the click listener.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		flow.settle();
	}

	/** Picks channel pos in the cashier's channel dialog. */
	private void channel(int pos) {
		flow.click(R.id.payWayL);
		pick(Flow.dialogList(), pos);
	}

	private void payWithPassword(String password) {
		flow.type(R.id.password, password);
		flow.click(R.id.submitBtn);
	}

	/** The result CashierActivity handed back. */
	private JSONObject result() throws Exception {
		// The result is only read once every screen has closed, so reading it while the cashier is
		// still open fails the test.
		assertTrue(flow.screens().isEmpty());
		return new JSONObject(flow.result.getStringExtra("result"));
	}

	private int resultCode() throws Exception {
		return result().getJSONObject("head").getInt("code");
	}

	@Test
	public void notLoggedInListsChannelsAndSignsIn() throws Exception {
		order("M100", "12.50", null);
		ListView list = (ListView) flow.view(R.id.channelList);
		// Signed out, the list has 4 channels, and the first row shows the balance logo resource.
		assertEquals(4, list.getAdapter().getCount());
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.logo);
		assertEquals(R.drawable.lib_balance_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		flow.back();
		assertEquals(flow.str(R.string.lib_operate_not_finish), Flow.dialog());
		// Back asks whether to abandon the operation, and the negative button keeps the list open.
		// Picking row 0 then asks for a sign-in before the pay screen appears.
		flow.answer(DialogInterface.BUTTON_NEGATIVE);
		pick(list, 0);
		flow.signIn("3001");
		flow.top(LibMerchantPayActivity.class);
		assertEquals("小刚", flow.text(R.id.userName));
		assertEquals("账户余额", flow.text(R.id.payWay));
		flow.back();
		flow.ok();
		// Back and OK on the pay screen abandon the payment, which must hand back head code
		// 200002.
		assertEquals(200002, resultCode());
	}

	@Test
	public void loggedInShowsTheOrderAndChangesTheChannel() throws Exception {
		order("M100", "12.50", "3001");
		flow.top(LibMerchantPayActivity.class);
		assertEquals("小说", flow.text(R.id.goodsName));
		assertEquals("示例商城", flow.text(R.id.merchantName));
		// Amounts show two decimals with a 元 suffix; member 3001 holds 500.00.
		assertEquals("12.50元", flow.text(R.id.sum));
		assertEquals("500.00元", flow.text(R.id.balance));
		assertEquals("账户余额", flow.text(R.id.payWay));
		channel(1);
		assertEquals("招商银行储蓄卡(3001)", flow.text(R.id.payWay));
		// Channel 1 is a card that needs an SMS code: its code row shows, and submit stays
		// disabled until a code is typed.
		assertEquals(View.VISIBLE, flow.view(R.id.inPutCodeNumber).getVisibility());
		assertFalse(flow.view(R.id.submitBtn).isEnabled());
	}

	@Test
	public void balancePayment() throws Exception {
		order("M100", "12.50", "3001");
		// The empty password is caught on the phone; the wrong one comes back as the server's
		// message, leaving the pay screen on top.
		payWithPassword("");
		assertEquals(flow.str(R.string.lib_pay_password_empty), Flow.dialog());
		payWithPassword("wrong123");
		assertEquals("支付密码错误，请重新输入", Flow.dialog());
		flow.top(LibMerchantPayActivity.class);
		// confirmAfter 只在二次验证之后计: 余额支付即刻确认
		flow.server.members.get("3001").put("confirmAfter", 2);
		payWithPassword("gang12345");
		paidBy("BALANCE");
		// The balance drops from 500.00 by the 12.50 order to 487.50.
		assertEquals("487.50", flow.server.balance("3001"));
	}

	@Test
	public void balanceBelowTheAmountSendsNothing() throws Exception {
		order("M100", "600", "3001");
		payWithPassword("gang12345");
		// 600 exceeds the 500.00 balance, and the check runs before any getSalt request, so the
		// server must have received none.
		assertEquals(flow.str(R.string.lib_balance_not_enough), Flow.dialog());
		assertFalse(flow.server.received("getSalt"));
	}

	@Test
	public void prerequisitesComeAndGoBackIntoThePayment() throws Exception {
		order("M100", "12.50", "3002");
		payWithPassword("ver12345");
		// Each of these members needs a prerequisite first. For member 3002 it is a verification
		// screen showing the masked mobile. Back from each returns to the pay screen without any
		// payBalance request.
		assertEquals("138****3002", flow.top(LibVerifyCodeActivity.class).getIntent().getStringExtra("bindedMobile"));
		flow.back();
		flow.top(LibMerchantPayActivity.class);
		order("M100", "12.50", "3003");
		payWithPassword("new12345");
		flow.top(LibSetPayPasswordActivity.class);
		flow.back();
		flow.top(LibMerchantPayActivity.class);
		assertFalse(flow.server.received("payBalance"));
		// 免密: Back 不开通(-2), 回到付款
		order("M100", "12.50", "3004");
		payWithPassword("skip12345");
		// The password-free offer carries a 200.00 quota. Declining with Back and paying again
		// still succeeds.
		assertEquals("200.00", flow.top(LibSkipPasswordActivity.class).getIntent().getStringExtra("quota"));
		flow.back();
		payWithPassword("skip12345");
		flow.top(LibPaySuccessActivity.class);
		// 免密已过期: 再要密码
		order("M100", "12.50", "3005");
		// An expired password-free member starts with the password field hidden. The first submit
		// shows the server's message and reveals the field.
		assertEquals(View.GONE, flow.view(R.id.password).getVisibility());
		flow.click(R.id.submitBtn);
		assertEquals("免密支付已到期，请输入支付密码", Flow.dialog());
		assertEquals(View.VISIBLE, flow.view(R.id.password).getVisibility());
		payWithPassword("over12345");
		flow.top(LibPaySuccessActivity.class);
	}

	@Test
	public void appPaymentWithoutPassword() throws Exception {
		start("{\"type\":3,\"signMsg\":\"uid=3006&token=tk3006\",\"payeeMemberId\":\"2001\",\"amount\":\"10.00\","
				+ "\"fee\":\"0.50\",\"bizId\":\"B1\"}", null);
		// A type 3 order shows amount 10.00 plus fee 0.50 as 10.50 and pays without a password.
		// After payment the payer reads 89.50 and the payee 90.50.
		assertEquals("10.50元", flow.text(R.id.sum));
		assertEquals(View.GONE, flow.view(R.id.password).getVisibility());
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("89.50", flow.server.balance("3006"));
		assertEquals("90.50", flow.server.balance("2001"));
		flow.click(R.id.okBtn);
		assertEquals(100000, resultCode());
	}

	@Test
	public void qrCodePayment() throws Exception {
		start("{\"type\":6,\"uid\":\"3001\",\"token\":\"tk3001\",\"appToken\":\"QR2001\"}", null);
		flow.top(LibPaymentActivity.class);
		flow.click(R.id.submitBtn);
		// An empty amount and one with three decimals (1.234) are both refused with the same note;
		// 20 passes and reaches the pay screen as 20.00.
		assertEquals(flow.str(R.string.lib_amount_note), Flow.dialog());
		flow.type(R.id.monkeyEditext, "1.234");
		flow.click(R.id.submitBtn);
		assertEquals(flow.str(R.string.lib_amount_note), Flow.dialog());
		flow.type(R.id.monkeyEditext, "20");
		flow.click(R.id.submitBtn);
		flow.ok();
		flow.top(LibMerchantPayActivity.class);
		assertEquals("20.00元", flow.text(R.id.sum));
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("100.00", flow.server.balance("2001"));
	}

	/** Asks for the UnionPay express code of the bound card at channel pos, and types it. */
	private void unionPayCode(int pos, String mobile) {
		// The code is read from the server's SMS log under the card's mobile, so it is always the
		// one just sent.
		channel(pos);
		flow.click(R.id.getCodeBtnNumber);
		flow.type(R.id.smsCodeInputNumber, flow.server.smsCodes.get(mobile));
	}

	@Test
	public void unionPayExpress() throws Exception {
		order("M100", "12.50", "3001");
		channel(1);
		flow.click(R.id.getCodeBtnNumber);
		// The code button stays disabled through the countdown. wait(60) outlasts it, re-enabling
		// the button and hiding the counter.
		assertFalse(flow.view(R.id.getCodeBtnNumber).isEnabled());
		flow.wait(60);
		assertTrue(flow.view(R.id.getCodeBtnNumber).isEnabled());
		assertEquals(View.GONE, flow.view(R.id.countDownNumber).getVisibility());
		flow.type(R.id.smsCodeInputNumber, "12a");
		payWithPassword("gang12345");
		// "12a" fails the local format check before any request. The code actually sent to the
		// card's mobile then completes the order.
		assertEquals(flow.str(R.string.lib_sms_format_err), Flow.dialog());
		flow.type(R.id.smsCodeInputNumber, flow.server.smsCodes.get("13800003011"));
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("paid", flow.server.orders.values().iterator().next().getString("status"));
	}

	/** The success page is on top, and this test server's one order is paid by channelCode (BALANCE: the balance). */
	private void paidBy(String channelCode) throws Exception {
		flow.top(LibPaySuccessActivity.class);
		// Takes the first order in the server's map, which assumes the server holds exactly one
		// order.
		JSONObject order = flow.server.orders.values().iterator().next();
		assertEquals("paid", order.getString("status"));
		assertEquals(channelCode, order.getString("paidBy"));
	}

	@Test
	public void boundCreditCardWithTheCodeToAnotherMobile() throws Exception {
		// 卡的预留手机: 无需验证码
		order("M100", "12.50", "3001");
		channel(4);
		assertEquals("工商银行信用卡(3004)", flow.text(R.id.payWay));
		// Channel 4 is a credit card whose reserved mobile is shown masked. Paying to that mobile
		// needs no code, so the code row is GONE.
		assertEquals("138****3014", flow.text(R.id.phoneNumInput));
		assertEquals(View.GONE, flow.view(R.id.inPutCodeL).getVisibility());
		payWithPassword("gang12345");
		paidBy("ICBC3004");
		// 另一个手机号: 验证码发到该手机
		order("M100", "12.50", "3001");
		channel(4);
		flow.type(R.id.phoneNumInput, "123");
		flow.click(R.id.getCodeBtn);
		// "123" is refused locally, and a number bound to another account is refused by the
		// server. wait(60) lets the send countdown run out before the next request.
		assertEquals(flow.str(R.string.lib_enter_mobile_number), Flow.dialog());
		flow.type(R.id.phoneNumInput, "13900000002");
		flow.click(R.id.getCodeBtn);
		assertEquals("该手机号已绑定其他账户，请更换手机号", Flow.dialog());
		flow.wait(60);
		flow.type(R.id.phoneNumInput, "13800009999");
		flow.click(R.id.getCodeBtn);
		String code = flow.server.smsCodes.get("13800009999");
		// Picks a code sure to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		flow.type(R.id.smsCodeInput, code.equals("000000") ? "111111" : "000000");
		payWithPassword("");
		// An empty password is refused even with a code present. With a password, the wrong code
		// comes back from the server, and the right code then pays.
		assertEquals(flow.str(R.string.lib_pay_password_empty), Flow.dialog());
		payWithPassword("gang12345");
		assertEquals("短信验证码错误，请重新输入", Flow.dialog());
		flow.type(R.id.smsCodeInput, code);
		payWithPassword("gang12345");
		paidBy("ICBC3004");
	}

	@Test
	public void orderPolling() throws Exception {
		order("M100", "12.50", "3001");
		// Card 2 confirms at once. Card 3's payment stays unconfirmed, so the refresh note returns
		// after OK. The negative button gives up with head code 200000.
		unionPayCode(2, "13800003012");
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		order("M100", "12.50", "3001");
		unionPayCode(3, "13800003013");
		payWithPassword("gang12345");
		assertEquals(flow.str(R.string.lib_check_order_refresh), Flow.dialog());
		flow.ok();
		assertEquals(flow.str(R.string.lib_check_order_refresh), Flow.dialog());
		flow.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(200000, resultCode());
	}

	@Test
	public void secondFactor() throws Exception {
		order("M100", "12.50", "3007");
		payWithPassword("safe12345");
		flow.top(LibSafetyPhoneCheckActivity.class);
		// Member 3007's password leads to the safety-phone check with the masked mobile. A code
		// has already gone out, so the button starts disabled until wait(60).
		assertEquals("138****3007", ((InputText) flow.view(R.id.phoneNum)).getText());
		assertFalse(flow.view(R.id.getCodeBtn).isEnabled());
		flow.wait(60);
		String first = flow.server.smsCodes.get("13800003007");
		flow.click(R.id.getCodeBtn);
		String code = flow.server.smsCodes.get("13800003007");
		// first is the code sent on arrival and code the one after the resend. Typing first, or
		// 0000 if they match, must draw the wrong-code message.
		flow.type(R.id.smsCodeEit, first.equals(code) ? "0000" : first);
		flow.click(R.id.submitBtn);
		assertEquals("验证码错误，请重新输入", Flow.dialog());
		flow.type(R.id.smsCodeEit, code);
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// 确认晚到: 轮询后到成功页
		order("M100", "12.50", "3008");
		// For member 3008 the payment confirms late, yet the success page must still appear with
		// its title.
		payWithPassword("wait12345");
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13800003008"));
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("支付成功", flow.text(R.id.titleText));
		// 卡信息有误: 提示后关闭
		order("M100", "12.50", "3009");
		payWithPassword("card12345");
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13800003009"));
		flow.click(R.id.submitBtn);
		// For member 3009 the server reports stale card details. After OK the pay screen is back
		// on top.
		assertEquals("预留手机的银行卡信息已失效，请重新绑卡", Flow.dialog());
		flow.ok();
		flow.top(LibMerchantPayActivity.class);
	}

	@Test
	public void orderRunsOut() throws Exception {
		order("M300", "12.50", "3001");
		// wait(31) lets the M300 order run out; OK then hands back head code 200004.
		flow.wait(31);
		assertEquals(flow.str(R.string.lib_order_expire), Flow.dialog());
		flow.ok();
		assertEquals(200004, resultCode());
	}

	@Test
	public void successPage() throws Exception {
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("您已成功付款12.50元", flow.text(R.id.succTitle));
		assertEquals("收款方：微博书店", flow.text(R.id.succNote));
		// The auto-return line starts at 5, matching the wait(5) that later closes the page on its
		// own.
		assertEquals("5" + flow.str(R.string.lib_aout_back_merchant), flow.text(R.id.aoutBack));
		ShareWeiBo share = (ShareWeiBo) flow.view(R.id.shareWeiBo);
		// An empty share text and one of 141 characters are each refused locally. The
		// 141-character text is a char array of NULs with every one replaced.
		share.setShareContent("");
		flow.click(R.id.okBtn);
		assertEquals(flow.str(R.string.lib_share_conte_not_empty), Flow.dialog());
		share.setShareContent(new String(new char[141]).replace('\0', '好'));
		flow.click(R.id.okBtn);
		assertEquals(flow.str(R.string.lib_faset_length), Flow.dialog());
		share.setShareContent("好书");
		flow.click(R.id.okBtn);
		// A valid share is stored on the member's blogs, and the result's signContent must end
		// with status=paid.
		assertEquals("[\"好书\"]", flow.server.members.get("3001").get("blogs").toString());
		JSONObject result = result();
		assertEquals(100000, result.getJSONObject("head").getInt("code"));
		assertTrue(result.getString("signContent").endsWith("status=paid"));
		// 链接返回渠道号; 倒计时结束自动返回
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		// The second child of the first payList row is a link that closes the cashier and hands
		// back type 10000005.
		flow.click(((ViewGroup) ((ViewGroup) flow.view(R.id.payList)).getChildAt(0)).getChildAt(1));
		assertEquals("10000005", result().getString("type"));
		order("M200", "12.50", "3001");
		payWithPassword("gang12345");
		flow.wait(5);
		assertEquals(100000, resultCode());
	}
}
