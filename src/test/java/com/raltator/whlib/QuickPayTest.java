/*
 * Takes a type 2 merchant order through quick pay: KUAIJIE in the cashier, a bank in the picker,
 * then the card screen. That screen's fields, pickers, checks and SMS requests vary with the
 * member. cardScreen sets up this path for a member uid and a bank position, and bank and fill
 * carry out the later steps. Tests read visibility and text back from the screens and check what
 * was bound and paid through the server's members, orders and smsCodes.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Adding a quick-pay card and paying with it (issue 7): cashier -> bank picker -> card screen, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
	/**
	 * The 12.50 amount is what the card screen shows as 12.50元; goods is percent-encoded.
	 */
	private static final String ORDER = "{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=K1&goods=%E5%B0%8F%E8%AF%B4&amount=12.50\"}";
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/** The card screen of member uid: the cashier, quick pay, then bank pos of the picker's debit (or credit) list. */
	private void cardScreen(String uid, boolean credit, int pos) throws Exception {
		// Closes the earlier flow first, so one test can open the card screen for several members.
		close();
		flow = Flow.start(Flow.payInfo(ORDER, uid));
		flow.click(R.id.payWayL);
		// KUAIJIE is chosen in the pay-way dialog list; submit then leads to the bank picker.
		flow.pick(Flow.dialogList(), "KUAIJIE");
		flow.click(R.id.submitBtn);
		bank(credit, pos);
	}

	private void bank(boolean credit, int pos) {
		// Taps child pos of the credit or the debit row group, then expects the card binding
		// screen on top.
		flow.click(((ViewGroup) flow.top(LibBankSelectActivity.class).findViewById(credit ? R.id.creditChannels : R.id.depositChannels))
				.getChildAt(pos));
		flow.top(LibBindingQuickPayCardActivity.class);
	}

	private int shown(int id) {
		return flow.view(id).getVisibility();
	}

	private void wheel(int id, int pos) {
		((WheelView) flow.view(id)).setCurrentItem(pos);
	}

	/** This year on the device's clock, as the screen's expiry list starts. */
	private static int year() {
		// Read in GMT+8 from the device clock, which ShadowSystemClock.advanceBy moves, so
		// expected years follow the test's clock.
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.year;
	}

	/** Asks for the code to mobile, and fills the card number, the code and the pay password. */
	private void fill(String cardNo, String mobile, boolean rightCode, String password) {
		flow.type(R.id.cardNumInput, cardNo);
		flow.type(R.id.phoneInput, mobile);
		flow.click(R.id.getCodeBtn);
		String code = flow.server.smsCodes.get(mobile);
		// A wrong code must differ from the issued one: 111111, or 222222 if 111111 was issued.
		// The issued code is looked up after getCodeBtn, so a code must have been sent to mobile
		// before this call.
		flow.type(R.id.smsCodeInput, rightCode ? code : code.equals("111111") ? "222222" : "111111");
		flow.type(R.id.payPassword, password);
	}

	private String mobile(String uid) throws Exception {
		return flow.server.members.get(uid).getString("mobile");
	}

	@Test
	public void opensFromTheMemberStatus() throws Exception {
		// 未登录的列表选快捷 -> 登录 -> 收银台 -> 选银行 -> 绑卡
		close();
		flow = Flow.start(Flow.payInfo(ORDER));
		// After an unsigned start, picking KUAIJIE asks for sign-in; member 7101 comes back to the
		// cashier with quick pay chosen.
		flow.pick((ListView) flow.view(R.id.channelList), "KUAIJIE");
		flow.signIn("7101");
		assertEquals("快捷支付", flow.text(R.id.payWay));
		flow.click(R.id.submitBtn);
		// Debit position 1 is the CMB debit card, as asserted below.
		bank(false, 1);
		assertEquals("小说", flow.text(R.id.goodsName));
		assertEquals("12.50元", flow.text(R.id.sum));
		assertEquals("招商银行-储蓄卡", flow.text(R.id.cardType));
		// Member 7101 is certified and bound: the expiry, real name and ID rows are hidden, the
		// bound mobile is filled in, and there is no password visibility switch.
		assertEquals(View.GONE, shown(R.id.validityDateL));
		assertEquals(View.GONE, shown(R.id.realNameInput));
		assertEquals(View.GONE, shown(R.id.cerNumInput));
		assertEquals("13871000101", flow.text(R.id.phoneInput));
		assertEquals(View.VISIBLE, shown(R.id.phoneNote));
		assertEquals(flow.str(R.string.lib_set_password_quick_note), flow.text(R.id.passWdNote));
		assertEquals(View.GONE, shown(R.id.passwdVisibleL));
		// 新会员: 实名、手机待填, 设支付密码
		cardScreen("7104", false, 1);
		assertEquals(View.VISIBLE, shown(R.id.realNameInput));
		assertEquals(View.VISIBLE, shown(R.id.cerNumInput));
		assertEquals("", flow.text(R.id.phoneInput));
		assertEquals(View.VISIBLE, shown(R.id.passwdVisibleL));
		// 状态不可用
		cardScreen("7105", false, 1);
		// The 7105 status gets a refusal dialog on the card screen.
		assertEquals("账户状态异常，暂不能使用快捷支付", Flow.dialog());
	}

	@Test
	public void cardTypeAndExpiryPickers() throws Exception {
		// Credit position 0 is the ICBC credit card, which has the expiry and CVV rows.
		cardScreen("7101", true, 0);
		// 选中的是工商银行信用卡, 不是卡列表的第一项(储蓄卡)
		assertEquals("工商银行-信用卡", flow.text(R.id.cardType));
		assertEquals(View.VISIBLE, shown(R.id.validityDateL));
		assertEquals(View.VISIBLE, shown(R.id.cvvInput));
		flow.click(R.id.cardTypeSelect);
		// OK without moving the wheel keeps the card type.
		flow.click(R.id.bankInfoOkBtn);
		assertEquals("工商银行-信用卡", flow.text(R.id.cardType));
		assertEquals(View.VISIBLE, shown(R.id.validityDateL));
		flow.click(R.id.cardTypeSelect);
		wheel(R.id.bankNameWhl, 2);
		// Cancel drops the wheel change. The next opening moves to index 0 and leaves with back,
		// which also drops the change and closes the picker.
		flow.click(R.id.bankInfoCancelBtn);
		flow.click(R.id.cardTypeSelect);
		wheel(R.id.bankNameWhl, 0);
		flow.back();
		assertEquals(View.GONE, shown(R.id.bankInfoSelectL));
		assertEquals("工商银行-信用卡", flow.text(R.id.cardType));
		assertEquals(View.VISIBLE, shown(R.id.cvvNote));
		flow.click(R.id.cardTypeSelect);
		wheel(R.id.bankNameWhl, 0);
		flow.click(R.id.bankInfoOkBtn);
		// Index 0 with OK gives the ICBC debit card, and the expiry and CVV rows go away; index 2
		// below gives the CMB debit card.
		assertEquals("工商银行-储蓄卡", flow.text(R.id.cardType));
		assertEquals(View.GONE, shown(R.id.validityDateL));
		assertEquals(View.GONE, shown(R.id.cvvInput));
		flow.click(R.id.cardTypeSelect);
		wheel(R.id.bankNameWhl, 2);
		flow.click(R.id.bankInfoOkBtn);
		assertEquals("招商银行-储蓄卡", flow.text(R.id.cardType));
		// 有效期
		flow.click(R.id.cardTypeSelect);
		// Index 1 is confirmed just before the expiry picker is used.
		wheel(R.id.bankNameWhl, 1);
		flow.click(R.id.bankInfoOkBtn);
		flow.click(R.id.validityDateL);
		wheel(R.id.dateYearWhl, 2);
		wheel(R.id.dateMonthWhl, 5);
		flow.click(R.id.dateOkBtn);
		// Year index 2 and month index 5 give 06/ plus two years from now: months count from 0 for
		// January and years count from the current year.
		assertEquals("06/" + (year() + 2), flow.text(R.id.date));
		assertEquals(View.GONE, shown(R.id.dateSelectL));
		flow.click(R.id.validityDateL);
		wheel(R.id.dateYearWhl, 4);
		flow.click(R.id.dateCancelBtn);
		flow.click(R.id.validityDateL);
		wheel(R.id.dateMonthWhl, 1);
		flow.back();
		assertEquals(View.GONE, shown(R.id.dateSelectL));
		flow.click(R.id.validityDateL);
		flow.click(R.id.dateOkBtn);
		// Cancel after moving the year and back after moving the month both keep 06/(year + 2).
		// Reopening and pressing OK unmoved confirms that saved date.
		assertEquals("06/" + (year() + 2), flow.text(R.id.date));
	}

	@Test
	public void cardNumberAndChecks() throws Exception {
		// 三月: 默认的有效期(今年一月)已过
		ShadowSystemClock.advanceBy(Duration.ofDays(60));
		cardScreen("7104", true, 0);
		EditText no = ((InputText) flow.view(R.id.cardNumInput)).getEditText();
		// Digits are appended one by one, as typing does, so grouping runs after each digit. 15
		// digits show as 4+4+4+3 with a space after each full group; the 16th completes the last
		// group and adds a trailing space.
		for (char c : "622200007101000".toCharArray())
			no.append(String.valueOf(c));
		assertEquals("6222 0000 7101 000", no.getText().toString());
		no.append("1");
		assertEquals("6222 0000 7101 0001 ", no.getText().toString());
		// Each row holds the field, the text to type, and the expected message id, or null for a
		// valid value typed without submitting. The rows go field by field, so each field is
		// already valid when the next one is checked.
		Object[][] checks = {
				{R.id.cardNumInput, "", R.string.lib_card_num_empty}, {R.id.cardNumInput, "1234", R.string.lib_card_num_err},
				{R.id.cardNumInput, "6222000071010001", null},
				{R.id.cvvInput, "", R.string.lib_cvv_empty}, {R.id.cvvInput, "12", R.string.lib_cvv_err}, {R.id.cvvInput, "123", null},
				{R.id.realNameInput, "", R.string.lib_activate_account_name_empty},
				{R.id.realNameInput, "Li", R.string.lib_name_error_please_input_again}, {R.id.realNameInput, "赵开户", null},
				{R.id.cerNumInput, "", R.string.lib_enter_your_id_number}, {R.id.cerNumInput, "1101018001", R.string.lib_cer_num_err},
				{R.id.cerNumInput, "110101800101714", null},
				{R.id.phoneInput, "", R.string.lib_enter_mobile_number}, {R.id.phoneInput, "1387100", R.string.lib_phone_err},
				{R.id.phoneInput, "13871000106", null},
				{R.id.smsCodeInput, "", R.string.lib_enter_verification_code}, {R.id.smsCodeInput, "12a", R.string.lib_sms_format_err},
				{R.id.smsCodeInput, "123456", null},
				{R.id.payPassword, "abc", R.string.lib_payment_password_less_8},
				{R.id.payPassword, "12345678", R.string.lib_payment_password_easey}};
		flow.click(R.id.submitBtn);
		// With only the card number filled, the first submit reports the outdated expiry, so
		// expiry is checked before CVV, name and the rest.
		assertEquals(flow.str(R.string.lib_valid_date_out), Flow.dialog());
		for (Object[] check : checks) {
			// Before the CVV rows, the expiry year moves to index 1 (next year), so its message no
			// longer comes first.
			if (check[0].equals(R.id.cvvInput) && "".equals(check[1])) {
				flow.click(R.id.validityDateL);
				wheel(R.id.dateYearWhl, 1);
				flow.click(R.id.dateOkBtn);
			}
			flow.type((Integer) check[0], (String) check[1]);
			if (check[2] != null) {
				flow.click(R.id.submitBtn);
				// The assertion message names the field id and the text of the failing row.
				assertEquals(check[0] + ":" + check[1], flow.str((Integer) check[2]), Flow.dialog());
			}
		}
		// While a field is rejected, getSalt is never requested.
		assertFalse(flow.server.received("getSalt"));
	}

	@Test
	public void smsCode() throws Exception {
		// 已绑定手机: sendDirectValidSmsCode, 60 秒后可再取
		cardScreen("7101", false, 1);
		flow.click(R.id.getCodeBtn);
		assertTrue(flow.server.smsCodes.containsKey("13871000101"));
		assertFalse(flow.view(R.id.getCodeBtn).isEnabled());
		assertEquals(View.VISIBLE, shown(R.id.countDownL));
		// The button stays disabled with the countdown shown until flow.wait(60) lets the 60
		// seconds pass.
		flow.wait(60);
		assertTrue(flow.view(R.id.getCodeBtn).isEnabled());
		assertEquals(View.GONE, shown(R.id.countDownL));
		// The last request name on the server shows which SMS call was used.
		assertEquals("sendDirectValidSmsCode", flow.server.received.get(flow.server.received.size() - 1));
		// 未绑定: sendBindMobileValidSmsCode
		cardScreen("7103", false, 1);
		// Member 7103 has no bound mobile, so the phone is checked before any request: empty, then
		// seven digits, then a valid eleven-digit number.
		flow.click(R.id.getCodeBtn);
		assertEquals(flow.str(R.string.lib_enter_mobile_number), Flow.dialog());
		flow.type(R.id.phoneInput, "1387100");
		flow.click(R.id.getCodeBtn);
		assertEquals(flow.str(R.string.lib_phone_err), Flow.dialog());
		flow.type(R.id.phoneInput, "13871000103");
		flow.click(R.id.getCodeBtn);
		assertTrue(flow.server.smsCodes.containsKey("13871000103"));
		assertEquals("sendBindMobileValidSmsCode", flow.server.received.get(flow.server.received.size() - 1));
	}

	@Test
	public void certifiedBoundMemberPaysAtOnce() throws Exception {
		cardScreen("7101", true, 0);
		// The card number ends in 0001, the tail that appears in the saved card name.
		fill("6222000071010001", "13871000101", true, "kuai12345");
		flow.click(R.id.validityDateL);
		wheel(R.id.dateYearWhl, 3);
		flow.click(R.id.dateOkBtn);
		flow.type(R.id.cvvInput, "123");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// A certified, bound member skips realNameAndValidSmsCode.
		assertFalse(flow.server.received("realNameAndValidSmsCode"));
		assertEquals("paid", flow.server.orders.values().iterator().next().getString("status"));
		assertTrue(flow.server.members.get("7101").getJSONArray("cards").toString().contains("工商银行信用卡(0001)"));
	}

	@Test
	public void debitPickOfATwoKindBankPaysWithADebitCard() throws Exception {
		// Debit position 0 is the same bank as credit position 0, as a debit card, so the card is
		// saved as a debit card ending 0003.
		cardScreen("7101", false, 0);
		assertEquals("工商银行-储蓄卡", flow.text(R.id.cardType));
		assertEquals(View.GONE, shown(R.id.validityDateL));
		assertEquals(View.GONE, shown(R.id.cvvInput));
		fill("6222000071010003", "13871000101", true, "kuai12345");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertTrue(flow.server.members.get("7101").getJSONArray("cards").toString().contains("工商银行储蓄卡(0003)"));
	}

	@Test
	public void payDirectPollsOrAsksTheSecondFactor() throws Exception {
		// 银行稍后确认: 轮询到成功页
		cardScreen("7101", false, 1);
		// This card's payment is confirmed late; checkOrder is polled before the success page.
		fill("6225000071010002", "13871000101", true, "kuai12345");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertTrue(flow.server.received("checkOrder"));
		// 安全产品: 手机验证码后成功
		cardScreen("7102", false, 1);
		// Member 7102's payment asks for a second SMS code on the safety check screen, read from
		// smsCodes by the mobile.
		fill("6225000071020001", "13871000102", true, "kuai12345");
		flow.click(R.id.submitBtn);
		flow.top(LibSafetyPhoneCheckActivity.class);
		flow.type(R.id.smsCodeEit, flow.server.smsCodes.get("13871000102"));
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
	}

	@Test
	public void realNameAndValidSmsCodeOutcomes() throws Exception {
		// 会员, 未实名未绑手机: 姓名错+码错, 姓名错+码对(手机绑上), 都对 -> payDirect
		cardScreen("7103", false, 1);
		// fill with false types a wrong code; together with a wrong name the submit gets
		// lib_real_binging_err.
		fill("6225000071030001", "13871000103", false, "kuai12345");
		flow.type(R.id.realNameInput, "李错名");
		flow.type(R.id.cerNumInput, "110101800101713");
		flow.click(R.id.submitBtn);
		assertEquals(flow.str(R.string.lib_real_binging_err), Flow.dialog());
		flow.type(R.id.smsCodeInput, flow.server.smsCodes.get("13871000103"));
		flow.click(R.id.submitBtn);
		assertEquals(flow.str(R.string.lib_real_name_err), Flow.dialog());
		// With the right code and a wrong name the name is refused, yet the mobile is already
		// bound to 7103.
		assertEquals("13871000103", mobile("7103"));
		flow.type(R.id.realNameInput, "李实名");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// 新会员: 姓名对+码错 (密码已设), 码对而手机被他人绑定 -> 确认改绑 -> payDirect
		cardScreen("7104", false, 1);
		fill("6225000071040001", "13871000106", false, "kuai12345");
		flow.type(R.id.realNameInput, "赵开户");
		flow.type(R.id.cerNumInput, "110101800101714");
		flow.click(R.id.submitBtn);
		assertEquals(flow.str(R.string.lib_binding_phone_err), Flow.dialog());
		// Right name with a wrong code: the name field is shown masked with * in place of its
		// first character, and the member status becomes 1.
		assertEquals("*开户", flow.text(R.id.realNameInput));
		assertEquals(1, flow.server.members.get("7104").getInt("memberStatus"));
		flow.type(R.id.smsCodeInput, flow.server.smsCodes.get("13871000106"));
		flow.click(R.id.submitBtn);
		// 13871000106 belongs to member 7106. Confirming the rebind moves it to 7104 and leaves
		// 7106 with an empty mobile.
		assertEquals(flow.str(R.string.lib_phone_repeat), Flow.dialog());
		flow.ok();
		flow.top(LibPaySuccessActivity.class);
		assertEquals("13871000106", mobile("7104"));
		assertEquals("", mobile("7106"));
	}

	@Test
	public void agreementLinks() throws Exception {
		cardScreen("7104", false, 1);
		// The quick pay agreement opens LibHelpActivity with its title and type 2.
		flow.click(R.id.agreementQuickPay);
		Intent help = flow.top(LibHelpActivity.class).getIntent();
		assertEquals(flow.str(R.string.lib_quik_pay_agreement_title), help.getStringExtra("title"));
		assertEquals(2, help.getIntExtra("type", -1));
		// Finishing the help screen and settling brings the card screen back on top for the
		// service agreement link, which uses type 0.
		flow.top().finish();
		flow.settle();
		flow.click(R.id.agreementServe);
		help = flow.top(LibHelpActivity.class).getIntent();
		assertEquals(flow.str(R.string.lib_agreement_service), help.getStringExtra("title"));
		assertEquals(0, help.getIntExtra("type", -1));
	}
}
