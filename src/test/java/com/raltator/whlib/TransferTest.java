/*
 * Drives the transfer path from the form through confirmation and the cashier to the success page,
 * against the stub server behind Flow. start() builds type-4 pay info for a payer and payee and
 * waits for LibTransferActivity. Each test then fills InputText fields, submits, and follows the
 * screens LibTransferAffirmActivity → LibMerchantPayActivity → LibPaySuccessActivity. It checks
 * dialog messages, the server's stored order and member balances. The flow field belongs to the
 * current test and is closed after it.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.myview.InputText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * Set by start(); it stays null if start() throws before assigning it, which is why close()
	 * checks it.
	 */
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/** A signed-in payer starts a transfer to payee; the form opens. */
	private void start(String payer, String payee, String nickname) throws Exception {
		// The JSON is built by concatenation, so payee ids and nicknames must not contain quotes.
		flow = Flow.start(Flow.payInfo("{\"type\":4,\"uid\":\"" + payee + "\",\"nickname\":\"" + nickname + "\"}", payer));
		flow.top(LibTransferActivity.class);
	}

	private InputText input(int id) {
		return (InputText) flow.view(id);
	}

	/** Types the amount and submits the form. */
	private void submitForm(String amount) {
		// The amount is set before the click, because the submit handler reads it.
		input(R.id.amount).setText(amount);
		flow.click(R.id.submitBtn);
	}

	/** The reason picker's list (ListDialog shows a bare ListView). */
	private ListView reasonList() {
		// The picker opens from the btn inside the reason InputText; Flow.dialogList() then
		// returns the list it shows.
		flow.click(input(R.id.reason).findViewById(R.id.btn));
		return Flow.dialogList();
	}

	@Test
	public void transferFormShowsBalancePicksReasonAndContactThenConfirms() throws Exception {
		start("3010", "2001", "小红店铺");
		// Payer 3010 has 150.00; the balance check in the next test relies on this figure.
		assertEquals("账户余额150.00元", flow.text(R.id.amountNote));
		assertEquals("小红店铺", input(R.id.nickName).getText());
		String[] reasons = flow.top().getResources().getStringArray(R.array.lib_reason_list);
		// Chooses position 2; the reason field must then show reasons[2].
		reasonList().performItemClick(null, 2, 2);
		assertEquals(reasons[2], input(R.id.reason).getText());
		// Reopening the picker shows the chosen row, index 2, tinted lib_high_blue.
		ListView list = reasonList();
		TextView item = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.channel);
		assertEquals(flow.top().getResources().getColor(R.color.lib_high_blue), item.getCurrentTextColor());
		// Closes the reopened picker so it does not cover the form for the next clicks.
		ShadowDialog.getLatestDialog().dismiss();
		// 短信通知: 勾选后显示手机号, 从通讯录取号
		assertEquals(View.GONE, flow.view(R.id.phoneNum).getVisibility());
		flow.click(R.id.smsInformChk);
		assertEquals(View.VISIBLE, flow.view(R.id.phoneNum).getVisibility());
		flow.click(input(R.id.phoneNum).findViewById(R.id.btn));
		// The cursor answers every column with a formatted number. The screen must reduce "+86
		// 139-0000-0009" to "13900000009" by dropping the +86 prefix, the spaces and the dashes.
		Uri contact = Uri.parse("content://com.android.contacts/data/phones/7");
		shadowOf(flow.top().getContentResolver()).setCursor(contact, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "+86 139-0000-0009";
			}

			@Override
			public void close() {
			}
		});
		// Delivers RESULT_OK with the contact Uri to the screen's pending ACTION_PICK request. The
		// screen then queries the resolver and gets the cursor registered above.
		flow.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("13900000009", input(R.id.phoneNum).getText());
		submitForm("100");
		// The phone number and reason chosen on the form carry over to the confirmation screen.
		flow.top(LibTransferAffirmActivity.class);
		assertEquals("13900000009", flow.text(R.id.phoneNum));
		assertEquals(reasons[2], flow.text(R.id.reason));
	}

	@Test
	public void amountAndPhoneAreCheckedBeforeAnythingIsSent() throws Exception {
		start("3010", "2001", "小红店铺");
		// Cases pair an amount with its expected dialog message. "200.01" exceeds both the 200.00
		// single limit and the 150.00 balance, yet expects the limit message, so the limit is
		// checked before the balance. "0" passes the format check but fails the positive check.
		String[][] cases = { { "", flow.str(R.string.lib_transfer_amount_empty) },
				{ "1.234", flow.str(R.string.lib_amount_format_err) }, { "0", flow.str(R.string.lib_amount_less_zero) },
				{ "200.01", flow.str(R.string.lib_amount_more_limit) + "200.00" + flow.str(R.string.lib_yuan_please_input_again) },
				{ "150.01", flow.str(R.string.lib_transfer_balance_less) } };
		for (String[] c : cases) {
			submitForm(c[0]);
			// Flow.closeDialog() returns the shown message and dismisses the dialog, so each case
			// starts clean; the amount is used as the assertion label.
			assertEquals(c[0], c[1], Flow.closeDialog());
		}
		flow.click(R.id.smsInformChk);
		// Ten digits starting with 2 fail the phone check. Amount 150 equals the balance and
		// passes every amount check, so only the phone error remains.
		input(R.id.phoneNum).setText("2390000000");
		submitForm("150");
		assertEquals(flow.str(R.string.lib_transfer_phone_err), Flow.closeDialog());
		// None of the rejected submissions reached the server.
		assertFalse(flow.server.received("getTransferInfo"));
	}

	@Test
	public void confirmationShowsThePayeeAndRequestsTheTransferOrder() throws Exception {
		start("1001", "2001", "小红店铺");
		submitForm("100");
		flow.top(LibTransferAffirmActivity.class);
		assertNotNull(((ImageView) flow.view(R.id.portraitImg)).getDrawable());
		assertEquals("小红店铺", flow.text(R.id.nickname));
		assertNotNull(((ImageView) flow.view(R.id.vipFlg)).getDrawable());
		assertEquals("关注56 | 粉丝1024", flow.text(R.id.fens));
		assertEquals("上海", flow.text(R.id.locale));
		assertEquals("上海小红店铺官方微博", flow.text(R.id.post));
		assertEquals("小红", flow.text(R.id.preNickname));
		assertEquals("100.00元", flow.text(R.id.amount));
		// A 1.00 fee on 100.00; the cashier order below totals 101.00.
		assertEquals("1.00元", flow.text(R.id.fee));
		assertEquals(View.GONE, flow.view(R.id.phoneNum).getVisibility());
		assertEquals(View.GONE, flow.view(R.id.nctionRelativeLayout).getVisibility());
		flow.click(R.id.submitBtn);
		// 收银台载入转账单据, 用支付密码付款
		flow.top(LibMerchantPayActivity.class);
		// The server keys orders by the token App currently holds.
		JSONObject order = flow.server.orders.get(App.instance().token);
		assertEquals("101.00", order.getString("amount"));
		assertEquals("小红店铺", flow.text(R.id.goodsName));
		assertEquals(View.VISIBLE, flow.view(R.id.password).getVisibility());
		input(R.id.password).setText("abc12345");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		flow.click(R.id.okBtn);
		assertEquals(100000, flow.resultCodeOfHead());
		// The amount and fee add up: 101.00 = 100.00 + 1.00, and 399.00 = 500.00 − 101.00 if 1001
		// starts at 500.00. That start also fits the 449.50 in the no-wallet test: 500.00 − 50.00
		// − 0.50.
		assertEquals("399.00", flow.server.balance("1001"));
		assertEquals("180.00", flow.server.balance("2001"));
	}

	@Test
	public void payeeWithoutWalletAsksThenChecksSecretCodeAndMobile() throws Exception {
		// Payee 5001 has no wallet, so submitting raises a confirmation alert; its positive button
		// leads on to the confirmation screen.
		start("1001", "5001", "阿强");
		submitForm("50");
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(flow.str(R.string.lib_wallet_created_false), shadowOf(ask).getMessage().toString());
		flow.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		flow.top(LibTransferAffirmActivity.class);
		assertEquals(View.VISIBLE, flow.view(R.id.nctionRelativeLayout).getVisibility());
		assertEquals(View.INVISIBLE, flow.view(R.id.anHaoChk).getVisibility());
		assertEquals(View.VISIBLE, flow.view(R.id.otherPhone).getVisibility());
		// Each case is secret code, mobile, expected message. The checks run in this order: empty
		// code, punctuation, more than 20 characters (twenty Chinese characters plus "a" makes
		// 21), empty mobile, then a 10-digit mobile.
		String[][] cases = { { "", "", flow.str(R.string.lib_please_input_anhao) },
				{ "芝麻-开门", "", flow.str(R.string.lib_anhao_punctuation) },
				{ "芝麻开门芝麻开门芝麻开门芝麻开门芝麻开门a", "", flow.str(R.string.lib_anhao_20) },
				{ "芝麻开门", "", flow.str(R.string.lib_enter_mobile_number) },
				{ "芝麻开门", "1360000000", flow.str(R.string.lib_phone_err) } };
		for (String[] c : cases) {
			input(R.id.receivableAnhao).setText(c[0]);
			input(R.id.otherPhone).setText(c[1]);
			flow.click(R.id.submitBtn);
			assertEquals(c[0] + c[1], c[2], Flow.closeDialog());
		}
		// 不勾选手机号: 服务器拒绝, 勾选后可再提交
		flow.click(R.id.checkBox);
		assertEquals(View.GONE, flow.view(R.id.otherPhone).getVisibility());
		flow.click(R.id.submitBtn);
		assertEquals("请输入收款人手机号码", Flow.closeDialog());
		flow.click(R.id.checkBox);
		input(R.id.otherPhone).setText("13600000005");
		flow.click(R.id.submitBtn);
		flow.top(LibMerchantPayActivity.class);
		// The order keeps the secret code and payee mobile that were entered on the confirmation
		// screen.
		JSONObject order = flow.server.orders.get(App.instance().token);
		assertEquals("芝麻开门", order.getString("secretCode"));
		assertEquals("13600000005", order.getString("payeeMobile"));
		// 付款: 金额留待收款方凭暗号领取
		input(R.id.password).setText("abc12345");
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("paid", order.getString("status"));
		// The 50.00 is held on the order rather than credited; 449.50 = 500.00 − 50.00 − 0.50 fee,
		// the same 1% rate as 1.00 on 100.00.
		assertEquals("50.00", order.getString("held"));
		assertEquals("449.50", flow.server.balance("1001"));
	}

	@Test
	public void payeeWithoutWalletNeedsNoMobileWhenNotAsked() throws Exception {
		start("1001", "5002", "小芳");
		submitForm("20");
		// flow.ok() accepts the no-wallet alert. For payee 5002 no mobile fields appear, and the
		// order's payeeMobile is an empty string.
		flow.ok();
		flow.top(LibTransferAffirmActivity.class);
		assertEquals(View.GONE, flow.view(R.id.otherPhone).getVisibility());
		assertEquals(View.GONE, flow.view(R.id.phoneNction).getVisibility());
		input(R.id.receivableAnhao).setText("芝麻开门");
		flow.click(R.id.submitBtn);
		flow.top(LibMerchantPayActivity.class);
		assertEquals("", flow.server.orders.get(App.instance().token).getString("payeeMobile"));
	}

	@Test
	public void passwordFreeTransferShowsTheLimitPageAndPaysFromIt() throws Exception {
		start("3010", "2001", "小红店铺");
		submitForm("100");
		// For payer 3010 the first click confirms the transfer; the cashier then shows no password
		// field.
		flow.click(R.id.submitBtn);
		flow.top(LibMerchantPayActivity.class);
		assertEquals(View.GONE, flow.view(R.id.password).getVisibility());
		// 今日次数用完: 限额页面不能提交
		flow.server.members.get("3010").put("transfersToday", 5);
		flow.click(R.id.submitBtn);
		flow.top(LibTransferPayLimitActivity.class);
		assertFalse(flow.view(R.id.submitBtn).isEnabled());
		// Finishing the limit page and settling returns to the cashier, so the next click
		// resubmits from there.
		flow.top().finish();
		flow.settle();
		flow.server.members.get("3010").put("transfersToday", 1);
		flow.click(R.id.submitBtn);
		flow.top(LibTransferPayLimitActivity.class);
		assertEquals("账户余额", flow.text(R.id.payWay));
		assertEquals("100.00", flow.text(R.id.payAmount));
		assertEquals("1.00", flow.text(R.id.fees));
		// Total is amount plus fee: 100.00 + 1.00.
		assertEquals("101.00", flow.text(R.id.totalMoney));
		assertEquals("单笔限额200.00元，今日还可支付4次", flow.text(R.id.limitNum));
		assertEquals(flow.str(R.string.lib_transfen_note_certified) + "1000.00元", flow.text(R.id.note1));
		flow.click(R.id.servicFees);
		// The fee link opens LibWebViewActivity at the server's base plus /transfer/fee.html.
		assertEquals(flow.server.base() + "/transfer/fee.html",
				flow.top(LibWebViewActivity.class).getIntent().getStringExtra("url"));
		flow.top().finish();
		flow.settle();
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		// 150.00 − 101.00 = 49.00.
		assertEquals("49.00", flow.server.balance("3010"));
	}
}
