package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ExpandableListView;

import com.raltator.android.app.CashierActivity;
import com.raltator.android.app.Flow;
import com.raltator.android.app.statistics.ExceptionHandler;
import com.raltator.stub.PayServer;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.prefs.UserPrefs;
import com.raltator.whlib.service.PayService;
import com.raltator.whlib.tools.FileTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The SDK's start: routing by type, the result, refusals, URI start, device info, crash logs, PayService. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	/**
	 * A merchant order in URL query form with a percent-encoded goods name. Tests wrap it as type
	 * 2 signMsg and later look for orderNo=A1 in the signed result.
	 */
	static final String ORDER = "merchantId=M100&orderNo=A1&goods=%E4%BC%9A%E5%91%98&amount=12.50";
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/**
	 * Closes any earlier flow first, so one test can try several payInfos.
	 */
	private void start(Bundle extras) throws Exception {
		if (flow != null)
			flow.close();
		flow = Flow.start(extras);
	}

	@Test
	public void eachTypeReachesItsFirstScreen() throws Exception {
		start(Flow.payInfo("{\"type\":2,\"signMsg\":\"" + ORDER + "\"}"));
		flow.top(LibMerUnloginPayActivity.class);
		// An unsigned merchant start without a member makes the version check, patch fetch and
		// merchant info requests.
		assertTrue(flow.server.received.containsAll(java.util.Arrays.asList("versionCheck", "getPatchs", "recvMerchantInfo")));
		// 已登录的商户支付直达收银台, 不去验证二维码
		start(Flow.payInfo("{\"type\":2,\"signMsg\":\"" + ORDER + "\"}", "1001"));
		flow.top(LibMerchantPayActivity.class);
		assertFalse(flow.server.received("checkVposToken"));
		// Appending credit=1 to the order routes to the credit draw login instead.
		start(Flow.payInfo("{\"type\":2,\"signMsg\":\"" + ORDER + "&credit=1\"}"));
		flow.top(LibCreditDrawLoginActivity.class);
		start(Flow.payInfo("{\"type\":3,\"signMsg\":\"uid=3006&token=tk3006\",\"payeeMemberId\":\"2001\",\"amount\":\"10.00\","
				+ "\"fee\":\"0.50\",\"bizId\":\"B1\"}"));
		flow.top(LibMerchantPayActivity.class);
		// Type 3 shows the amount plus the fee: 10.00 + 0.50 = 10.50.
		assertEquals("10.50元", flow.text(R.id.sum));
		start(Flow.payInfo("{\"type\":4,\"uid\":\"2001\",\"nickname\":\"小红店铺\"}", "1001"));
		flow.top(LibTransferActivity.class);
		assertFalse(flow.server.received("checkVposToken"));
		// 充值: 列表首先是会员绑定的卡
		start(Flow.payInfo("{\"type\":5}", "8101"));
		assertEquals("招商银行储蓄卡(8101)", firstDepositChannel());
		start(Flow.payInfo("{\"type\":1,\"signMsg\":\"uid=8101&token=tk8101\",\"bizId\":\"B1\"}"));
		assertEquals("招商银行储蓄卡(8101)", firstDepositChannel());
		start(Flow.payInfo("{\"type\":6,\"uid\":\"1001\",\"token\":\"tk1001\",\"appToken\":\"QR2001\"}"));
		// Type 6 hands appToken to the payment screen as its token extra.
		assertEquals("QR2001", flow.top(LibPaymentActivity.class).getIntent().getStringExtra("token"));
	}

	/**
	 * Channel name of child 0 in group 0, the top row of the deposit list.
	 */
	private String firstDepositChannel() {
		ExpandableListView list = (ExpandableListView) flow.top(LibDepositPayChannelActivity.class).findViewById(R.id.channelList);
		return ((PayChannelDetail) list.getExpandableListAdapter().getChild(0, 0)).getChannelName();
	}

	@Test
	public void transferWithoutBalanceIsRefused() throws Exception {
		// Builds the Flow around a new server, so member 2001's balance can be set to 0.00 before
		// the cashier is launched.
		flow = new Flow(PayServer.start());
		flow.server.members.get("2001").put("balance", "0.00");
		flow.launch(CashierActivity.class, Flow.cashier(Flow.payInfo("{\"type\":4,\"uid\":\"1001\"}", "2001")));
		assertEquals(getString(R.string.lib_transfer_balance_less), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		flow.ok();
		assertEquals(200004, flow.resultCodeOfHead());
	}

	@Test
	public void aFinishedPaymentReturnsTheSignedResult() throws Exception {
		start(Flow.payInfo("{\"type\":2,\"signMsg\":\"" + ORDER + "\"}", "1001"));
		// notifyQuit is called directly with 100000, so only what is sent back to the caller is
		// checked.
		flow.top(LibMerchantPayActivity.class).notifyQuit(100000, null);
		flow.settle();
		assertEquals(android.app.Activity.RESULT_OK, flow.resultCode);
		JSONObject result = flow.resultJson();
		assertEquals(100000, result.getJSONObject("head").getInt("code"));
		assertTrue(result.getString("signContent").contains("orderNo=A1"));
		// With a delta of 2, a signature of 62 to 66 characters passes.
		assertEquals(64, result.getString("signature").length(), 2);
	}

	@Test
	public void backOnTheCashierGivesUp() throws Exception {
		start(Flow.payInfo("{\"type\":2,\"signMsg\":\"" + ORDER + "\"}"));
		flow.back();
		flow.ok();
		// Backing out of the unsigned cashier and confirming gives 200002, the same code as giving
		// up a recharge.
		assertEquals(200002, flow.resultCodeOfHead());
	}

	@Test
	public void refusedStartsEndWithTheFailureResult() throws Exception {
		// Three payInfos: null, an empty string and one asking for aMinVer 9.0.0. Each must stop
		// on LibCashierActivity and end with 200004.
		String[] refused = { null, "", "{\"type\":2,\"aMinVer\":\"9.0.0\"}" };
		for (String payInfo : refused) {
			start(Flow.payInfo(payInfo));
			flow.top(LibCashierActivity.class);
			// 用返回键关闭提示也要通知调用方
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			flow.settle();
			// payInfo is the assertion message, so a failure names the start that got the wrong
			// code.
			assertEquals(payInfo, 200004, flow.resultCodeOfHead());
		}
		flow.close();
		flow = new Flow(PayServer.start());
		// Seeding minVersion into the server before launch makes this start end with
		// lib_ver_low_note.
		flow.server.seed.put("minVersion", "2.0.0");
		flow.launch(CashierActivity.class, Flow.cashier(Flow.payInfo("{\"type\":5}")));
		assertEquals(getString(R.string.lib_ver_low_note), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		flow.ok();
		assertEquals(200004, flow.resultCodeOfHead());
	}

	@Test
	public void startedByUriRoutesTheSameWay() throws Exception {
		flow = new Flow(PayServer.start());
		flow.launch(LibCashierActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("whlib://pay?token=tk1001&uid=1001&type=4&r_uid=2001&r_nickname=%E5%B0%8F%E7%BA%A2")));
		flow.top(LibTransferActivity.class);
		assertEquals("小红", App.instance().getEntryInfo().getPayInfo().nickname);
	}

	@Test
	public void deviceInfoIsSavedOnceUnderOneId() throws Exception {
		// 没有 Wi-Fi 硬件的设备, 保存的 ID 太短(换成随机 ID 后保存)
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Wi-Fi network info is removed and a five-character ID is written to the uuid file before
		// the first start.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		FileTool.createFile(Environment.getExternalStorageDirectory() + "/Android/data/com.raltator.mobile/uuid/", "12345", "uuid.txt");
		start(Flow.payInfo("{\"type\":5}"));
		flow.top(LibDepositPayChannelActivity.class);
		// The server keys the saved device by the masked OpenUDID the app ends up with. The hash
		// it stores equals the one kept in UserPrefs.
		assertEquals(App.instance().mask(App.instance().getOpenUDID(app)), flow.server.devices.keySet().iterator().next());
		String hash = UserPrefs.get(app).getInfoHashValue();
		assertEquals(flow.server.devices.values().iterator().next(), hash);
		start(Flow.payInfo("{\"type\":5}"));
		// A second start with the same stored hash sends no saveDeviceInfo.
		assertFalse(flow.server.received("saveDeviceInfo"));
	}

	@Test
	public void aCrashLogIsUploadedOnTheNextStart() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// By this point the SDK has installed ExceptionHandler as the default handler.
		assertTrue(handler instanceof ExceptionHandler);
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so if the handler tries to exit the process the exception returns
		// control to the loop and the second crash still runs. checkPermission is empty, so every
		// other check passes, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(java.security.Permission perm) {
			}
		});
		// 崩溃时的内存; 两次崩溃写入同一文件, 各占一行
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// availMem is the value expected later as freeMemory in the second log line.
		memory.availMem = 123456789;
		memory.totalMem = 987654321;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		try {
			for (String crash : new String[] { "boom", "bang" }) {
				try {
					handler.uncaughtException(Thread.currentThread(), new IllegalStateException(crash));
				} catch (SecurityException expected) {
				}
			}
		} finally {
			// Restored in finally, so later tests run without the exit guard.
			System.setSecurityManager(before);
		}
		File[] logs = ExceptionHandler.getFiles();
		// Both crashes are written to the same single file.
		assertEquals(1, logs.length);
		// 新进程: 收银台还没有设置入口信息
		App.instance().clear();
		start(Flow.payInfo("{\"type\":5}"));
		// The upload is keyed by the log file name and holds one JSON line per crash in crash
		// order. The local file is gone afterwards.
		String kept = flow.server.logs.get(logs[0].getName());
		assertNotNull(kept);
		String[] entries = kept.split("\n");
		assertEquals(2, entries.length);
		assertTrue(entries[0].contains("boom") && entries[1].contains("bang"));
		assertEquals(123456789, new JSONObject(entries[1]).getJSONObject("clientInfo").getLong("freeMemory"));
		assertFalse(logs[0].exists());
	}

	@Test
	public void payServiceAnswersItsVersion() throws Exception {
		// The service is created without a binding context, and the test then talks to its
		// Messenger as a client would.
		PayService service = Robolectric.buildService(PayService.class).create().get();
		final Message[] answer = new Message[1];
		Message ask = Message.obtain(null, 0x0001);
		ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Copied because the Looper recycles msg once handleMessage returns.
				answer[0] = Message.obtain(msg);
			}
		});
		new Messenger(service.onBind(new Intent())).send(ask);
		// Runs the queued messages so answer[0] is set before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0x0002, answer[0].what);
		assertEquals("1.1.6", answer[0].getData().getString("version"));
		assertEquals(1, answer[0].getData().getInt("source"));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
