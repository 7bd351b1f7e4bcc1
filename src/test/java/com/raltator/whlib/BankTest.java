/*
 * Drives the net-bank, bank-picker, payment-plugin and plugin-download screens end to end under
 * Robolectric. Each test places an order through order(), which closes any earlier flow and starts
 * a new one, so one test method can run several orders in turn. payBy and phoneBank work the
 * cashier's channel dialog and the phone bank list, and page builds the bank URL a business id is
 * expected to map to. The shared flow field is closed after each test by close(), which order()
 * also reuses. Tests then check the intents sent out, the dialogs shown and the order state the
 * server records.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.stub.PayServer;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.myview.WaitDialog;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/** Net bank, the bank picker and the third-party payments (issue 5), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {
	/**
	 * The current flow, null until a test starts one; each order() call replaces it, and
	 * pluginDownload builds one directly.
	 */
	private Flow flow;

	@After
	public void close() {
		// The field is still null when a test fails before starting a flow, so the check keeps
		// teardown from throwing over the real failure.
		if (flow != null)
			flow.close();
	}

	/** An order of M100 for amount: the cashier signed in as 1001, or the unlogged channel list. */
	private void order(String amount, boolean signedIn) throws Exception {
		// Closing first lets one test method place a second order: the old flow's screens and
		// server are released before the field is replaced.
		close();
		// The amount is spliced into the signed query unescaped, so it must be a plain decimal
		// such as 12.50; signedIn picks member 1001 or no uid, which lands on the unlogged channel
		// list.
		flow = Flow.start(Flow.payInfo("{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=B1&goods=%E5%B0%8F%E8%AF%B4&amount="
				+ amount + "\"}", signedIn ? "1001" : null));
	}

	/** Chooses the pay mode in the cashier's channel dialog, and submits. */
	private void payBy(String payModeCode) {
		// The pay mode has to be chosen in the dialog before submitting, since submit pays with
		// whatever channel is selected at that moment.
		flow.click(R.id.payWayL);
		flow.pick(Flow.dialogList(), payModeCode);
		flow.click(R.id.submitBtn);
	}

	/** Picks bank i of the phone bank list (one group, all open). */
	private void phoneBank(int i) {
		ExpandableListView list = (ExpandableListView) flow.top(LibMerchantPhoneBankActivity.class).findViewById(R.id.channelList);
		// The flat position is i + 1 because the one group header occupies flat position 0, so
		// bank 1 is clicked at position 2 with id 1. The child view comes fresh from the adapter
		// (null convertView), which is enough for the click listener.
		list.performItemClick(list.getExpandableListAdapter().getChildView(0, i, false, null, list), i + 1, i);
		flow.settle();
	}

	private String page(String bussinessId) {
		// For example, business id X gives base + "/bank/X.html"; phoneBankFromTheCashier compares
		// the form's url extra against this.
		return flow.server.base() + "/bank/" + bussinessId + ".html";
	}

	@Test
	public void phoneBankFromTheCashier() throws Exception {
		order("12.50", true);
		payBy("SHOUJIYINHANG");
		ExpandableListView list = (ExpandableListView) flow.view(R.id.channelList);
		// The phone bank list must come back as one group that is already expanded, holding 7
		// banks, with the empty-list note kept invisible.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals(7, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(View.INVISIBLE, flow.view(R.id.noDataNote).getVisibility());
		phoneBank(1);
		Intent bank = flow.top(LibMerchantFormActivity.class).getIntent();
		assertEquals("url", bank.getStringExtra("type"));
		assertEquals(page(bank.getStringExtra("bussiness_id")), bank.getStringExtra("url"));
	}

	@Test
	public void bankPickerMergesMobileAndWebBanks() throws Exception {
		order("12.50", false);
		// Signed out, the channel is picked straight from the list on screen rather than through
		// the cashier's dialog.
		flow.pick((ListView) flow.view(R.id.channelList), "SHOUJIYINHANG");
		ViewGroup banks = (ViewGroup) flow.top(LibBankSelectActivity.class).findViewById(R.id.depositChannels);
		// Ten rows: the merged bank rows plus a trailing "more" row at index 9. The row at index 7
		// starts GONE and only shows once "more" is clicked.
		assertEquals(10, banks.getChildCount());
		View icbc = banks.getChildAt(0), cmb = banks.getChildAt(1), ceb = banks.getChildAt(7), more = banks.getChildAt(9);
		assertEquals("工商银行", ((TextView) icbc.findViewById(R.id.bankName)).getText().toString());
		// 图标取自 imageUrl 指向的测试服务器
		assertNotNull(((ImageView) icbc.findViewById(R.id.bankLogo)).getDrawable());
		assertNotNull(((ImageView) ceb.findViewById(R.id.bankLogo)).getDrawable());
		// The phone and PC icons mark which channels a bank offers: the first bank has both, the
		// second has no PC icon (INVISIBLE), and the eighth has no phone icon.
		assertNotNull(icbc.findViewById(R.id.phoneLogo).getBackground());
		assertNotNull(icbc.findViewById(R.id.pcLogo).getBackground());
		assertEquals(View.INVISIBLE, cmb.findViewById(R.id.pcLogo).getVisibility());
		assertEquals("光大银行", ((TextView) ceb.findViewById(R.id.bankName)).getText().toString());
		assertNull(ceb.findViewById(R.id.phoneLogo).getBackground());
		assertEquals(View.GONE, ceb.getVisibility());
		// "More" toggles the hidden rows and its own label. A bank without a phone icon answers
		// with the not-supported dialog, and a second click on "more" hides the rows again.
		flow.click(more);
		assertEquals(View.VISIBLE, ceb.getVisibility());
		assertEquals(flow.str(R.string.lib_click_back), ((TextView) more.findViewById(R.id.addMore)).getText().toString());
		flow.click(ceb);
		assertEquals(flow.str(R.string.lib_mobile_not_support), Flow.dialog());
		flow.ok();
		flow.click(more);
		assertEquals(View.GONE, ceb.getVisibility());
		flow.click(cmb);
		// A bank that does support mobile opens the form screen on a URL served by the test
		// server.
		assertTrue(flow.top(LibMerchantFormActivity.class).getIntent().getStringExtra("url").startsWith(flow.server.base()));
	}

	@Test
	public void bankPickerSplitsQuickPayCards() throws Exception {
		order("12.50", true);
		// Quick pay splits the picker into debit and credit containers, two cards in each.
		payBy("KUAIJIE");
		Activity picker = flow.top(LibBankSelectActivity.class);
		ViewGroup debit = picker.findViewById(R.id.depositChannels), credit = picker.findViewById(R.id.creditChannels);
		assertEquals(2, debit.getChildCount());
		assertEquals(2, credit.getChildCount());
		// The second credit card is refused with the not-supported dialog. The second debit card
		// opens card binding with channel code CMB and the order body, whose amount must still
		// read 12.50.
		flow.click(credit.getChildAt(1));
		assertEquals(flow.str(R.string.lib_mobile_not_support), Flow.dialog());
		flow.click(debit.getChildAt(1));
		Intent binding = flow.top(LibBindingQuickPayCardActivity.class).getIntent();
		assertEquals("CMB", binding.getStringExtra("channelCode"));
		assertEquals("12.50", ((PayChannelSelectedRes.Body) binding.getSerializableExtra("sdkOderBody")).getOrderAmount());
	}

	@Test
	public void bankPage() throws Exception {
		// "form": 在收银台内加载并等待; 未付款时完成 -> 提示; 在银行页付款后完成 -> 成功页
		order("12.50", true);
		payBy("SHOUJIYINHANG");
		phoneBank(0);
		// The form screen loads the url extra into its WebView and shows a WaitDialog. That dialog
		// must stay up until onProgressChanged reports 100.
		WebView web = (WebView) flow.top(LibMerchantFormActivity.class).findViewById(R.id.qaWeb);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(flow.top().getIntent().getStringExtra("url"), shadow.getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog && ShadowDialog.getLatestDialog().isShowing());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		flow.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Completing before the server has recorded a bank payment gives the failure note. After
		// payAtBank, the same button leads to the success page and the order reads paid.
		flow.click(R.id.completeBtn);
		assertEquals(flow.str(R.string.lib_pay_fail_please_other), Flow.dialog());
		flow.server.payAtBank(flow.top().getIntent().getStringExtra("bussiness_id"));
		flow.click(R.id.completeBtn);
		flow.top(LibPaySuccessActivity.class);
		assertEquals("paid", flow.server.orders.values().iterator().next().getString("status"));
		// 其他类型: 浏览器中打开, 提示; 重建后不再打开; "其他方式"返回
		order("12.50", true);
		payBy("SHOUJIYINHANG");
		phoneBank(1);
		assertEquals(View.VISIBLE, flow.view(R.id.note).getVisibility());
		// The other type hands the URL to an outside ACTION_VIEW intent. After recreate() the
		// count of outside intents must still be 1, proving the page is not opened twice.
		assertEquals(flow.top().getIntent().getStringExtra("url"), flow.outside(Intent.ACTION_VIEW).intent.getDataString());
		flow.recreate();
		assertEquals(1, flow.outside.size());
		assertEquals(View.VISIBLE, flow.view(R.id.note).getVisibility());
		// selectPayBtn returns to the phone bank list, which is why phoneBank(0) can run next
		// without a new order.
		flow.click(R.id.selectPayBtn);
		// 页面加载失败: 提示后关闭
		phoneBank(0);
		web = (WebView) flow.view(R.id.qaWeb);
		// Error code -2 on the last loaded URL stands for a failed page load. After the note is
		// dismissed, the form closes and the phone bank list is back on top.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", shadowOf(web).getLastLoadedUrl());
		assertEquals(flow.str(R.string.lib_bank_pay_not_show), Flow.dialog());
		flow.ok();
		flow.top(LibMerchantPhoneBankActivity.class);
	}

	private void plugin(String payResult) {
		// Answers the plugin's pay activity with RESULT_OK and a pay_result extra; the tests send
		// cancel, fail and success.
		flow.answer(UPPayAssistEx.ACTION_PAY, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
	}

	@Test
	public void unionPayPlugin() throws Exception {
		order("12.50", true);
		payBy("UNIONPAY");
		// With the plugin absent, submitting asks to install it and OK sends the install intent.
		// setInstalledForTest(true) then lets the next submit reach the pay intent.
		assertEquals(flow.str(R.string.lib_unionpay_install), Flow.dialog());
		flow.ok();
		assertNotNull(flow.outside(UPPayAssistEx.ACTION_INSTALL));
		UPPayAssistEx.setInstalledForTest(true);
		flow.click(R.id.submitBtn);
		Intent pay = flow.outside(UPPayAssistEx.ACTION_PAY).intent;
		assertEquals("8801", pay.getStringExtra("spId"));
		assertEquals("00000001", pay.getStringExtra("sysProvide"));
		plugin("cancel");
		// Cancel shows nothing. Fail shows the failure dialog and re-enables submit, and sends no
		// payNetBankResult query to the server.
		assertNull(Flow.dialog());
		flow.click(R.id.submitBtn);
		plugin("fail");
		assertEquals(flow.str(R.string.lib_pay_failed), Flow.dialog());
		assertTrue(flow.view(R.id.submitBtn).isEnabled());
		assertFalse(flow.server.received("payNetBankResult"));
		flow.click(R.id.submitBtn);
		// payData is the transaction number the server must see as paid before the plugin reports
		// success; otherwise the success page would not follow.
		flow.server.payAtBank(flow.outside(UPPayAssistEx.ACTION_PAY).intent.getStringExtra("payData"));
		plugin("success");
		flow.top(LibPaySuccessActivity.class);
		// 未登录的列表; 插件已成功而银联尚未通知: 轮询, 通知到后刷新 -> 成功页
		order("12.50", false);
		UPPayAssistEx.setInstalledForTest(true);
		flow.pick((ListView) flow.view(R.id.channelList), "UNIONPAY");
		String tn = flow.outside(UPPayAssistEx.ACTION_PAY).intent.getStringExtra("payData");
		plugin("success");
		assertEquals(flow.str(R.string.lib_check_order_refresh), Flow.dialog());
		flow.server.payAtBank(tn);
		flow.ok();
		flow.top(LibPaySuccessActivity.class);
		// 查询结果之后断网: 两次轮询都失败, 仍提示刷新; 恢复后刷新 -> 成功页
		order("12.50", false);
		UPPayAssistEx.setInstalledForTest(true);
		flow.pick((ListView) flow.view(R.id.channelList), "UNIONPAY");
		tn = flow.outside(UPPayAssistEx.ACTION_PAY).intent.getStringExtra("payData");
		// A server started then stopped yields a URL nothing listens on, used as an unreachable
		// service address.
		PayServer down = PayServer.start();
		down.stop();
		PayServer.Op result = flow.server.ops.get("payNetBankResult");
		// Wraps the real payNetBankResult handler: it answers normally, then points
		// servicePlatform at the dead URL so the polls that follow cannot connect.
		flow.server.register("payNetBankResult", r -> {
			org.json.JSONObject body = result.handle(r);
			System.setProperty("servicePlatform", down.url());
			return body;
		});
		plugin("success");
		assertEquals(flow.str(R.string.lib_check_order_refresh), Flow.dialog());
		// The live address is restored and the order paid before OK, so the refresh that OK
		// triggers reaches the server and finds the order paid.
		System.setProperty("servicePlatform", flow.server.url());
		flow.server.payAtBank(tn);
		flow.ok();
		flow.top(LibPaySuccessActivity.class);
	}

	@Test
	public void pluginDownload() throws Exception {
		// No cashier order is needed here, so the flow is built directly on a fresh server and the
		// update screen is launched alone.
		flow = new Flow(PayServer.start());
		Activity update = flow.launch(LibUpdateAPKActivity.class,
				new Intent().putExtra("apkUrl", flow.server.base() + "/sdk/UPPayPlugin.apk"));
		// A finished download shows 100% and hands an APK-typed ACTION_VIEW intent to the
		// installer. The file must hold 64 * 1024 = 65536 bytes, and the screen must have closed
		// itself.
		assertEquals("100%", ((TextView) update.findViewById(R.id.progressNum)).getText().toString());
		Intent installer = flow.outside(Intent.ACTION_VIEW).intent;
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(64 * 1024, apk.length());
		assertTrue(flow.screens().isEmpty());
		flow.launch(LibUpdateAPKActivity.class, new Intent().putExtra("apkUrl", flow.server.base() + "/sdk/none.apk"));
		assertEquals(flow.str(R.string.lib_net_err), Flow.dialog());
		// 下载中终止: 文件删除, 不安装 (下载在终止之后才继续)
		final CountDownLatch closed = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back when building the apk URL.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			// The header promises 16384 bytes but only the first 8192 are sent, holding the
			// download open mid-stream until the latch is released.
			ex.sendResponseHeaders(200, 2 * 8192);
			ex.getResponseBody().write(new byte[8192]);
			ex.getResponseBody().flush();
			try {
				// Blocks this server thread until the test has destroyed the activity. The second
				// write then fails or goes unread, which the catch swallows.
				closed.await();
				ex.getResponseBody().write(new byte[8192]);
			} catch (Exception e) {
				// 客户端已断开
			}
			ex.close();
		});
		slow.start();
		try {
			ActivityController<LibUpdateAPKActivity> c = Robolectric.buildActivity(LibUpdateAPKActivity.class,
					new Intent().putExtra("apkUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/p.apk")).setup();
			// Stop must finish the activity at once. The controller is then driven through pause,
			// stop and destroy before the latch lets the server resume.
			c.get().findViewById(R.id.stopUpdate).performClick();
			assertTrue(c.get().isFinishing());
			c.pause().stop().destroy();
			closed.countDown();
			flow.settle();
			// The outside-intent count stays at 1, the installer intent from the first download,
			// so no install follows an aborted download. apk is the path that first download
			// wrote, and it must be gone.
			assertEquals(1, flow.outside.size());
			assertFalse(apk.exists());
		} finally {
			// Stopping in finally, with no delay, frees the port even when an assertion above
			// fails.
			slow.stop(0);
		}
	}
}
