package com.raltator.whlib;

import static org.junit.Assert.assertTrue;

import com.raltator.android.app.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	@Test
	public void merchantOrderNotLoggedInOpensTheChannelList() throws Exception {
		flow = Flow.start(Flow.payInfo("{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=A1&goods=%E4%BC%9A%E5%91%98&amount=12.50\"}"));
		flow.top(LibMerUnloginPayActivity.class);
		assertTrue(flow.server.received.toString(), flow.server.received.contains("recvMerchantInfo"));
	}
}
