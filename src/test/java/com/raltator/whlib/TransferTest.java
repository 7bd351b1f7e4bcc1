package com.raltator.whlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
	private Flow flow;

	@After
	public void close() {
		if (flow != null)
			flow.close();
	}

	/** A signed-in payer starts a transfer to payee; the form opens. */
	private void start(String payer, String payee, String nickname) throws Exception {
		Bundle b = Flow.payInfo("{\"type\":4,\"uid\":\"" + payee + "\",\"nickname\":\"" + nickname + "\"}");
		b.putString("uid", payer);
		b.putString("token", "tk" + payer);
		flow = Flow.start(b);
		flow.top(LibTransferActivity.class);
	}

	private View view(int id) {
		return flow.top().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private InputText input(int id) {
		return (InputText) view(id);
	}

	private void click(View v) {
		v.performClick();
		flow.settle();
	}

	/** The note shown last, dismissed. */
	private String note() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(d).getMessage().toString();
		d.dismiss();
		ShadowAlertDialog.reset();
		return msg;
	}

	/** Types the amount and submits the form. */
	private void submitForm(String amount) {
		input(R.id.amount).setText(amount);
		click(view(R.id.submitBtn));
	}

	private String str(int id) {
		return flow.top().getString(id);
	}

	@Test
	public void transferFormShowsBalancePicksReasonAndContactThenConfirms() throws Exception {
		start("3001", "2001", "小红店铺");
		assertEquals("账户余额150.00元", text(R.id.amountNote));
		assertEquals("小红店铺", input(R.id.nickName).getText());
		String[] reasons = flow.top().getResources().getStringArray(R.array.lib_reason_list);
		click(input(R.id.reason).findViewById(R.id.btn));
		ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, 2, 2);
		assertEquals(reasons[2], input(R.id.reason).getText());
		click(input(R.id.reason).findViewById(R.id.btn));
		list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		TextView item = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.channel);
		assertEquals(flow.top().getResources().getColor(R.color.lib_high_blue), item.getCurrentTextColor());
		ShadowDialog.getLatestDialog().dismiss();
		// 短信通知: 勾选后显示手机号, 从通讯录取号
		assertEquals(View.GONE, view(R.id.phoneNum).getVisibility());
		click(view(R.id.smsInformChk));
		assertEquals(View.VISIBLE, view(R.id.phoneNum).getVisibility());
		click(input(R.id.phoneNum).findViewById(R.id.btn));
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
		flow.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("13900000009", input(R.id.phoneNum).getText());
		submitForm("100");
		flow.top(LibTransferAffirmActivity.class);
		assertEquals("13900000009", text(R.id.phoneNum));
		assertEquals(reasons[2], text(R.id.reason));
	}
}
