package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.android.app.Flow;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.myview.InputText;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {
	private Flow flow;

	@Before
	public void freshProcess() {
		StaticVariable.creditUid = null;
		StaticVariable.creditToken = null;
		StaticVariable.LOGIN_FALG = false;
	}

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/** A credit order of amount from the merchant, with "&mobile=.." or "" as more. */
	private void order(String amount, String more) throws Exception {
		flow = Flow.start(Flow.payInfo("{\"type\":2,\"signMsg\":\"merchantId=M100&orderNo=C1&goods=%E4%BC%9A%E5%91%98&amount="
				+ amount + "&credit=1" + more + "\"}"));
	}

	private void click(int id) {
		flow.top().findViewById(id).performClick();
		flow.settle();
	}

	private String text(int id) {
		return ((TextView) flow.top().findViewById(id)).getText().toString();
	}

	private String note() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The SMS the wallet sends, delivered as the system delivers it: an SMS-DELIVER PDU, UCS-2. */
	private void sms(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.writeBytes(new byte[] { 0, 4, 11, (byte) 0x81, 0x01, 0x65, 0x10, 0x00, 0x00, (byte) 0xF8, 0, 8,
				0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23, (byte) ud.length });
		pdu.writeBytes(ud);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		flow.settle();
	}

	@Test
	public void phoneSignInGetsTheCodeBySmsAndPays() throws Exception {
		order("12.50", "&mobile=13600000001");
		LibCreditDrawLoginActivity login = flow.top(LibCreditDrawLoginActivity.class);
		assertEquals("13600000001", text(R.id.phoneNumber));
		assertEquals("会员", text(R.id.rechargeNote));
		click(R.id.getCodeBtn);
		flow.wait(3);
		assertEquals("57秒", text(R.id.countNum));
		sms("【微博钱包信用宝】验证码" + flow.server.smsCodes.get("13600000001") + "，请勿泄露。");
		assertEquals(flow.server.smsCodes.get("13600000001"), ((InputText) login.findViewById(R.id.smsCodeInput)).getText());
		click(R.id.submitBtn);
		flow.top(LibCreditDrawSuccessActivity.class);
		assertEquals("成功支付12.50元", text(R.id.succNote));
	}
}
