/*
 * Drives recharges (type 5 for a signed-in member, type 1 with a signed message) through the
 * screens under Robolectric. Flow keeps the running activities and a server that records each
 * request name and keeps balances. Each test opens a flow with recharge or start. It then taps a
 * channel in the expandable list with pick and fills and sends the form with submit. It reads the
 * outcome from dialogs, the top screen, server balances and the head code returned to the caller.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.myview.InputText;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharge (issue 8), type 5 and type 1, each job from CashierActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
	/**
	 * The one Flow a test drives. start replaces it and close shuts it down.
	 */
	private Flow flow;

	/**
	 * Runs after each test and is also called by start, so no earlier flow stays open.
	 */
	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/** A type 5 recharge of the signed-in member uid. */
	private void recharge(String uid) throws Exception {
		start("{\"type\":5}", uid);
	}

	/**
	 * Closes the previous flow first, so one test can run several starts in a row. The balances
	 * show that each start begins fresh: in boundCardRecharge two 50 recharges of 8101 both end at
	 * 150.00.
	 */
	private void start(String payInfo, String uid) throws Exception {
		close();
		flow = Flow.start(Flow.payInfo(payInfo, uid));
	}

	/**
	 * Re-read from the current top screen on each call, because a new start or a return from the
	 * set-password screen gives a new list.
	 */
	private ExpandableListAdapter list() {
		return ((ExpandableListView) flow.top(LibDepositPayChannelActivity.class).findViewById(R.id.channelList))
				.getExpandableListAdapter();
	}

	/** Picks the channel in the recharge list. */
	private void pick(String channelCode) {
		ExpandableListView list = (ExpandableListView) flow.top(LibDepositPayChannelActivity.class).findViewById(R.id.channelList);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Scans groups and children in order and taps the first child whose channel code matches,
		// so a code listed twice resolves to its first row.
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (channelCode.equals(((PayChannelDetail) a.getChild(g, c)).getChannelCode())) {
					// performItemClick takes the flat row position, which counts group headers and
					// expanded children. With group 0 expanded and holding 7 children, child 0 of
					// group 1 is at 1 + 7 + 1 = 9, so passing g or c alone would tap the wrong
					// row.
					int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// The child view is built only to hand to the click. settle then lets the next
					// screen start before the caller inspects it.
					list.performItemClick(a.getChildView(g, c, false, null, list), pos, c);
					flow.settle();
					return;
				}
			}
		}
		// A code not in the list fails the test and names the code, instead of silently tapping
		// nothing.
		throw new AssertionError("no " + channelCode);
	}

	/** Types the amount (and the pay password) and submits. */
	private void submit(String amount, String password) {
		flow.type(R.id.sumEdit, amount);
		// The password is typed even where the field is hidden; tests pass an empty string for
		// channels that do not use it.
		flow.type(R.id.password, password);
		flow.click(R.id.submitBtn);
	}

	@Test
	public void theChannelList() throws Exception {
		// 没有支付密码: 先设置, 回来后重新加载列表
		recharge("8103");
		// Signing in with memberLogin happens before the set-password screen takes over.
		assertTrue(flow.server.received("memberLogin"));
		((InputText) flow.top(LibSetPayPasswordActivity.class).findViewById(R.id.payPassword)).setText("good1234x");
		flow.click(R.id.submitBtn);
		flow.ok();
		ExpandableListAdapter groups = list();
		assertTrue(flow.server.received("getDepositPayChannelList"));
		// The three groups and their child counts of 7, 1 and 1 come from the server's list for
		// 8103. Every group is expected to open expanded.
		assertEquals(3, groups.getGroupCount());
		String[] names = { "手机网银", "银联支付", "拉卡拉刷卡支付" };
		int[] children = { 7, 1, 1 };
		for (int g = 0; g < names.length; g++) {
			assertEquals(names[g], ((PayChannel) groups.getGroup(g)).getPayModeName());
			assertEquals(children[g], groups.getChildrenCount(g));
			assertTrue(((ExpandableListView) flow.view(R.id.channelList)).isGroupExpanded(g));
		}
		flow.back();
		assertEquals(flow.str(R.string.lib_give_up_deposit), Flow.dialog());
		flow.ok();
		// 200002 is the head code handed back after the give-up dialog is confirmed.
		assertEquals(200002, flow.resultCodeOfHead());
		// type 1: 签名的会员, 其绑定的卡也在列表中; 签名不对: 提示后退出
		start("{\"type\":1,\"signMsg\":\"uid=8101&token=tk8101\",\"bizId\":\"B1\"}", null);
		// When the uid and token in signMsg match, the member's bound cards come first: four
		// groups, the first with three children, and no memberLogin request is sent.
		assertEquals(4, list().getGroupCount());
		assertEquals(3, list().getChildrenCount(0));
		assertFalse(flow.server.received("memberLogin"));
		// Same uid with a token that does not match it: confirming the message ends with head code
		// 200004.
		start("{\"type\":1,\"signMsg\":\"uid=8101&token=tk1001\",\"bizId\":\"B1\"}", null);
		assertEquals("签名信息有误", Flow.dialog());
		flow.ok();
		assertEquals(200004, flow.resultCodeOfHead());
	}

	@Test
	public void aChannelShowsMemberBankAndLimits() throws Exception {
		recharge("8101");
		pick("ICBC");
		// ICBC opens the mobile net bank form, where the note shows and the pay password stays
		// hidden.
		flow.top(LibDepositMobileNetSilverActivity.class);
		assertEquals("小充", flow.text(R.id.userName));
		assertEquals("工商银行", flow.text(R.id.bankIfo));
		assertEquals(View.VISIBLE, flow.view(R.id.note).getVisibility());
		assertEquals(View.GONE, flow.view(R.id.password).getVisibility());
		flow.back();
		pick("POSCARD");
		assertEquals(View.GONE, flow.view(R.id.note).getVisibility());
		flow.back();
		// ABC8103 opens no form; the channel list stays on top.
		pick("ABC8103");
		flow.top(LibDepositPayChannelActivity.class);
		// A bound card of this member is shown with its card tail and needs the pay password.
		pick("CMB8101");
		assertEquals("招商银行储蓄卡(8101)", flow.text(R.id.bankIfo));
		assertEquals(View.VISIBLE, flow.view(R.id.password).getVisibility());
	}

	@Test
	public void theAmountIsChecked() throws Exception {
		recharge("8101");
		pick("ICBC");
		// amounts[i] pairs with notes[i]: an empty amount, three decimals, zero, one cent over the
		// 5000.00 cap and one cent under the 10.00 floor. Each dialog is dismissed before the next
		// try.
		String[] amounts = { "", "1.234", "0", "5000.01", "9.99" };
		String[] notes = { flow.str(R.string.lib_recharge_amount_empty), flow.str(R.string.lib_amount_format_err),
				flow.str(R.string.lib_amount_less_zero), "金额不能超过5000.00元，请重新输入", "充值金额不能少于10.00元" };
		for (int i = 0; i < amounts.length; i++) {
			submit(amounts[i], "");
			assertEquals(notes[i], Flow.dialog());
			flow.ok();
		}
		// None of the rejected amounts reaches the server.
		assertFalse(flow.server.received("depositNetBank"));
		// 网络错误: 提示, 提交按钮可再用
		flow.server.stop();
		submit("10", "");
		assertEquals(flow.str(R.string.lib_net_err), Flow.dialog());
		assertTrue(flow.view(R.id.submitBtn).isEnabled());
	}

	@Test
	public void netBankRecharge() throws Exception {
		// 其他银行在浏览器中打开; "其他方式"回到列表
		recharge("8101");
		pick("CMB");
		submit("100", "");
		// CMB has no in-app page: the form screen's url extra is handed to an outside ACTION_VIEW
		// intent.
		assertEquals(flow.top(LibDepositFormActivity.class).getIntent().getStringExtra("url"),
				flow.outside(Intent.ACTION_VIEW).intent.getDataString());
		flow.click(R.id.selectPayBtn);
		flow.top(LibDepositPayChannelActivity.class);
		assertEquals(3, flow.screens().size());
		// 工商银行在收银台内加载; 未付款时完成 -> 提示; 付款后完成 -> 成功页, 余额增加, 结果返回调用方
		pick("ICBC");
		submit("100", "");
		WebView web = (WebView) flow.top(LibDepositFormActivity.class).findViewById(R.id.qaWeb);
		// The ICBC url loads in the qaWeb WebView instead of leaving the app.
		assertEquals(flow.top().getIntent().getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		flow.click(R.id.completeBtn);
		assertEquals(flow.str(R.string.lib_recharge_not_succ_note), Flow.dialog());
		flow.ok();
		// payAtBank marks the order named by the bussiness_id extra as paid on the server, so the
		// second complete succeeds.
		flow.server.payAtBank(flow.top().getIntent().getStringExtra("bussiness_id"));
		flow.click(R.id.completeBtn);
		assertEquals("充值成功", ((TextView) flow.top(LibPaySuccessActivity.class).findViewById(R.id.titleText)).getText().toString());
		// 100 recharged onto the member's 100.00 gives 200.00.
		assertEquals("200.00", flow.server.balance("8101"));
		flow.click(R.id.okBtn);
		// 100000 is the head code returned after okBtn.
		assertEquals(100000, flow.resultCodeOfHead());
	}

	@Test
	public void unionPayAndLaKaLaRecharge() throws Exception {
		// 未装银联插件: 不安装, 可再提交
		recharge("8101");
		pick("UNIONPAY");
		submit("20", "");
		assertEquals(flow.str(R.string.lib_unionpay_install), Flow.dialog());
		// The negative answer declines the install. setInstalledForTest then lets the next submit
		// find the plugin.
		flow.answer(DialogInterface.BUTTON_NEGATIVE);
		UPPayAssistEx.setInstalledForTest(true);
		submit("20", "");
		// The pay intent carries spId and payData. payAtBank settles that order before the
		// plugin's success result is fed back.
		Intent pay = flow.outside(UPPayAssistEx.ACTION_PAY).intent;
		assertEquals("8801", pay.getStringExtra("spId"));
		flow.server.payAtBank(pay.getStringExtra("payData"));
		flow.answer(UPPayAssistEx.ACTION_PAY, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		flow.top(LibPaySuccessActivity.class);
		// 100.00 + 20 = 120.00.
		assertEquals("120.00", flow.server.balance("8101"));
		// 拉卡拉(提供它的列表): 未安装的提示, 装好后再提交; 金额按分精确; 未成交不查结果
		recharge("8101");
		pick("POSCARD");
		submit("16.13", "");
		assertEquals("还没有安装拉卡拉设备，请到官网安装", Flow.dialog());
		flow.ok();
		// Registering a PackageInfo under com.lakala.android in the shadow PackageManager makes
		// that app count as installed.
		PackageInfo app = new PackageInfo();
		app.applicationInfo = new ApplicationInfo();
		app.packageName = app.applicationInfo.packageName = "com.lakala.android";
		shadowOf(flow.top().getPackageManager()).installPackage(app);
		submit("16.13", "");
		Bundle lkl = flow.outside("com.lakala.android").intent.getBundleExtra("payInformation");
		// The amount goes out in cents as a string: 16.13 becomes 1613.
		assertEquals("1613", lkl.getString("amount"));
		flow.answer("com.lakala.android", Activity.RESULT_OK, new Intent().putExtra("transactionOk", "false"));
		// An answer of transactionOk false ends without a payNetBankResult request; the order is
		// then submitted again.
		assertFalse(flow.server.received("payNetBankResult"));
		submit("16.13", "");
		lkl = flow.outside("com.lakala.android").intent.getBundleExtra("payInformation");
		flow.server.payAtBank(lkl.getString("orderId"));
		flow.answer("com.lakala.android", Activity.RESULT_OK, new Intent().putExtra("transactionOk", "true"));
		flow.top(LibPaySuccessActivity.class);
		// 100.00 + 16.13 = 116.13.
		assertEquals("116.13", flow.server.balance("8101"));
	}

	@Test
	public void boundCardRecharge() throws Exception {
		recharge("8101");
		pick("CMB8101");
		submit("50", "");
		// Bound cards need the pay password: an empty one and a wrong one each get a dialog before
		// the right one pays.
		assertEquals(flow.str(R.string.lib_pay_password_empty), Flow.dialog());
		flow.ok();
		submit("50", "wrong123");
		assertEquals("支付密码错误，请重新输入", Flow.dialog());
		flow.ok();
		submit("50", "dep12345");
		flow.top(LibPaySuccessActivity.class);
		assertEquals("150.00", flow.server.balance("8101"));
		// 银行确认晚到: 轮询后到成功页
		recharge("8101");
		// The BOC8102 confirmation comes late, so the success page follows checkOrder polling; the
		// balance is 150.00 again because this is a fresh flow.
		pick("BOC8102");
		submit("50", "dep12345");
		flow.top(LibPaySuccessActivity.class);
		assertTrue(flow.server.received("checkOrder"));
		assertEquals("150.00", flow.server.balance("8101"));
		// 安全产品: 短信验证后到账
		recharge("8102");
		pick("CCB8102");
		// CCB8102 for member 8102 asks for an SMS code, read from the server's smsCodes by the
		// member's phone number.
		submit("50", "safe8102");
		((InputText) flow.top(LibSafetyPhoneCheckActivity.class).findViewById(R.id.smsCodeEit))
				.setText(flow.server.smsCodes.get("13810008102"));
		flow.click(R.id.submitBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("100.00", flow.server.balance("8102"));
	}
}
