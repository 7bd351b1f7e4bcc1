/*
 * Checks that each screen in the table opens and shows a layout. Each row is an activity class
 * followed by extra-name/value pairs. For each row the test sets the pay-info type, packs the
 * pairs into an Intent and launches the activity through a Flow. It then requires the content
 * frame to hold at least one child view. One stub PayServer backs every row's Flow and is stopped
 * in the finally block, even when a row fails.
 */
package com.raltator.whlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.raltator.android.app.Flow;
import com.raltator.stub.PayServer;
import com.raltator.whlib.data.FixedAmountQrCodeRes;
import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.data.GetPayQuotaInfoRes;
import com.raltator.whlib.data.MerchantPayRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.TransferInfoRes;
import com.raltator.whlib.data.parse.ParseComm;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every screen opens with the extras its opener gives, and shows its layout (LibLoginActivity has
 * none: it asks the Weibo client at once, see AccountTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Builds fixtures with ParseComm, so each extra is an instance of the response class filled
	 * from a JSON literal.
	 */
	private static Object parse(String json, Class<?> cls) throws Exception {
		return ParseComm.parse(new JSONObject(json), cls);
	}

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		// The order body is shared by two rows directly, and by the MerchantPayRes built below as
		// its order body.
		PayChannelSelectedRes.Body order = (PayChannelSelectedRes.Body) parse(
				"{\"payChannelList\":[],\"orderAmount\":\"12.50\",\"balance\":\"500.00\",\"line1Label\":\"商品\",\"line1Value\":\"会员\"}",
				PayChannelSelectedRes.Body.class);
		// An empty JSON object gives a body with no fields set; the credit screens open with it.
		GetCreditOrderInfoRes.Body credit = (GetCreditOrderInfoRes.Body) parse("{}", GetCreditOrderInfoRes.Body.class);
		ArrayList<PayChannel> banks = new ArrayList<PayChannel>();
		// Holds a single BALANCE channel detail plus the order body; it is handed to
		// LibTransferPayLimitActivity as merchantPayRes.
		MerchantPayRes choice = new MerchantPayRes();
		choice.setPayChannelDtlList(new ArrayList<PayChannelDetail>(java.util.Arrays.asList(
				(PayChannelDetail) parse("{\"payModeCode\":\"BALANCE\",\"channelName\":\"余额\"}", PayChannelDetail.class))));
		choice.setSdkOderBody(order);
		// Each row must have odd length: index 0 is the class, then name/value pairs. An
		// even-length row would make screen[i + 1] throw. Example: {LibHelpActivity.class,
		// "title", "服务协议", "type", 0} puts a String "title" and an Integer "type". In the first
		// two rows the key and value happen to be the same string.
		Object[][] screens = {
				{ LibBankSelectActivity.class, "SHOUJIYINHANG", "SHOUJIYINHANG", "phoneBankChannels", banks },
				{ LibBankSelectActivity.class, "KUAIJIE", "KUAIJIE", "sdkOderBody", order },
				{ LibBindingPhoneActivity.class },
				{ LibBindingQuickPayCardActivity.class, "sdkOderBody", order, "channelCode", "ICBC" },
				{ LibCreditDrawActivationActivity.class, "body", credit, "line1Label", "商品", "line1Value", "会员", "limit", "2000.00" },
				{ LibCreditDrawLoginActivity.class, "mobile", "13800000001", "line1Label", "商品", "line1Value", "会员", "limit", "2000.00" },
				{ LibCreditDrawSuccessActivity.class, "body", credit, "line1Value", "会员", "creditAcctEnabled", "1" },
				{ LibCrediteBalanceEnoughOrNotActivity.class, "body", credit, "line1Label", "商品", "line1Value", "会员" },
				{ LibCrediteBalanceNotCheckPhoneActivity.class, "body", credit, "line1Label", "商品", "line1Value", "会员" },
				{ LibDepositFormActivity.class, "type", "url", "url", "http://127.0.0.1:1/", "bussiness_id", "B1" },
				{ LibDepositMobileNetSilverActivity.class, "card_info", new PayChannelDetail() },
				{ LibDepositPayChannelActivity.class },
				{ LibHelpActivity.class, "title", "服务协议", "type", 0 },
				{ LibIdentifyNameActivity.class },
				{ LibMerUnloginPayActivity.class },
				{ LibMerchantFormActivity.class, "type", "url", "url", "http://127.0.0.1:1/", "bussiness_id", "B1" },
				{ LibMerchantPayActivity.class },
				{ LibMerchantPhoneBankActivity.class, "phoneBankChannels", banks },
				{ LibPaySuccessActivity.class, "successPageInfo", new PayChannelSelectedRes.SuccessPageInfo() },
				{ LibPaymentActivity.class, "token", "QR2001", "fixedAmountQrCodeRes", parse("{\"head\":{\"code\":100000},\"body\":{}}", FixedAmountQrCodeRes.class) },
				{ LibSafetyPhoneCheckActivity.class, "safetyPhoneCheckTitle", "收银台", "safetyPhoneNum", "13800000001" },
				{ LibSetPayPasswordActivity.class },
				{ LibSkipPasswordActivity.class, "quota", "200" },
				{ LibTransferActivity.class },
				{ LibTransferAffirmActivity.class, "transferInfo", parse("{\"wbVerifiedType\":\"-1\",\"gender\":\"1\",\"amount\":\"10.00\",\"fee\":\"0.10\",\"walletCreated\":1}", TransferInfoRes.Body.class) },
				{ LibTransferPayLimitActivity.class, "merchantPayRes", choice, "body", parse("{}", GetPayQuotaInfoRes.Body.class) },
				{ LibUpdateAPKActivity.class, "apkUrl", "http://127.0.0.1:1/plugin.apk" },
				{ LibVerifyCodeActivity.class, "bindedMobile", "13800000001" },
				{ LibWebViewActivity.class, "url", "http://127.0.0.1:1/", "title", "协议" },
		};
		// Started once and shared by every row's Flow, rather than started per row.
		PayServer server = PayServer.start();
		try {
			for (Object[] screen : screens) {
				// Reset before every launch, so each row starts with pay-info type 2 whatever the
				// earlier rows left behind.
				App.instance().getEntryInfo().getPayInfo().type = 2;
				Intent intent = new Intent();
				// Pairs start at index 1 and advance by two.
				for (int i = 1; i < screen.length; i += 2) {
					// Integer and String are tested first so they get their typed putExtra
					// overloads. Any other value is cast to Serializable; a value that is not
					// Serializable throws, and the catch below reports the row.
					if (screen[i + 1] instanceof Integer)
						intent.putExtra((String) screen[i], (Integer) screen[i + 1]);
					else if (screen[i + 1] instanceof String)
						intent.putExtra((String) screen[i], (String) screen[i + 1]);
					else
						intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
				}
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) screen[0];
				// A fresh Flow per row keeps one screen's state from leaking into the next; all of
				// them share the server.
				Flow flow = new Flow(server);
				try {
					Activity a = flow.launch(cls, intent);
					// android.R.id.content is the frame that receives setContentView, so a screen
					// that set a layout has a child there.
					ViewGroup content = a.findViewById(android.R.id.content);
					assertNotNull(cls.getSimpleName(), content);
					assertTrue(cls.getSimpleName(), content.getChildCount() > 0);
				} catch (Throwable e) {
					throw new AssertionError(cls.getSimpleName(), e);
				}
			}
		} finally {
			server.stop();
		}
	}
}
