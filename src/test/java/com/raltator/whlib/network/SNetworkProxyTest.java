/*
 * Posts a versionCheck request through SNetworkProxy and waits for the Message its Handler
 * receives. It checks that a live stub server yields what 0 with a parsed VersionCheckRes under
 * "json_result". It also checks that a stopped server yields what 1 with no result. In both cases
 * the message's "funcid" is the operation type.
 */
package com.raltator.whlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltator.stub.PayServer;
import com.raltator.whlib.App;
import com.raltator.whlib.data.VersionCheckRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SNetworkProxyTest {

	/** Posts versionCheck to url and returns the message the handler got. */
	private static Message post(String url) throws InterruptedException {
		// A one-slot array, because the anonymous Handler can only write to a final reference.
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Copied with Message.obtain, because the looper recycles the original after
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		// Starts from the app's base parameters and adds the operation type.
		HashMap<String, String> params = App.instance().getBaseHashMap(RuntimeEnvironment.getApplication());
		params.put("operationType", RequestInfo.VERSION_CHECK.getOperationType());
		new SNetworkProxy(handler).postRequest(RuntimeEnvironment.getApplication(), url,
				RequestInfo.VERSION_CHECK.getOperationType(), params, VersionCheckRes.class);
		// Polls for up to 500 × 10 ms, about 5 s, idling the main looper each time so the posted
		// message is dispatched.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	@Test
	public void deliversTheParsedResult() throws Exception {
		PayServer server = PayServer.start();
		try {
			Message msg = post(server.url());
			assertEquals(0, msg.what);
			assertEquals("versionCheck", msg.getData().getString("funcid"));
			VersionCheckRes res = (VersionCheckRes) msg.getData().getSerializable("json_result");
			assertEquals(ResultNetworkInfo.RESULT_SUCCESS.getValue(), res.head.code);
			assertEquals(0, res.body.type);
			// 会话保存下来, 后续请求带上
			assertEquals(true, App.instance().getSession().startsWith("SESSION="));
		} finally {
			server.stop();
		}
	}

	@Test
	public void deliversAFailureWhenNothingAnswers() throws Exception {
		PayServer server = PayServer.start();
		String url = server.url();
		// Stopping the server before posting leaves the URL pointing at a port with nothing
		// listening.
		server.stop();
		Message msg = post(url);
		assertEquals(1, msg.what);
		assertEquals("versionCheck", msg.getData().getString("funcid"));
		assertNull(msg.getData().getSerializable("json_result"));
	}
}
