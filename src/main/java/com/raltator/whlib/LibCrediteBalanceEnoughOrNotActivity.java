/*
 * Confirms a credit payment by showing the trade label and amount, the user's nickname and the
 * credit balance. When the body's creditBalanceEnough is "1", the submit button is shown;
 * otherwise the not-enough notice and a back area appear. Submitting sends a receiveCreditAndPay
 * request through PayNetReq. On success, netRequestRes opens LibCreditDrawSuccessActivity with the
 * response body, this screen's creditAcctEnabled flag and the amount.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.tools.PayNetReq;

public class LibCrediteBalanceEnoughOrNotActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout creditNotEnough;
	private ImageView fenxianImageView;
	private TextView rechargeNote;// 交易类型
	private TextView rechargeAmount;// 充值金额
	private String line1Label;// 交易类型
	private String line1Value;// 充值金额

	private GetCreditOrderInfoRes.Body body;

	private TextView amountUser;
	private TextView userCrediteAmount;

	private PayNetReq merchantPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_credite_balance_enough_or_not_activity);

		body = (GetCreditOrderInfoRes.Body) getIntent().getSerializableExtra("body");
		creditNotEnough = (RelativeLayout) findViewById(R.id.creditNotEnough);
		line1Label = getIntent().getStringExtra("line1Label");
		line1Value = getIntent().getStringExtra("line1Value");

		rechargeNote = (TextView) findViewById(R.id.rechargeNote);
		rechargeAmount = (TextView) findViewById(R.id.rechargeAmount);
		amountUser = (TextView) findViewById(R.id.amountUser);
		userCrediteAmount = (TextView) findViewById(R.id.userCrediteAmount);
		// An empty nickname in the body falls back to the nickname in the app's entry info. A null
		// nickname takes the else branch and is set as is.
		if("".equals(body.getWbNickName())){
			amountUser.setText(App.instance().getEntryInfo().getWbNickName());
		}else{
			amountUser.setText(body.getWbNickName());
		}
		

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);

		userCrediteAmount.setText(body.getCreditBalance());
		rechargeNote.setText(line1Label);
		rechargeAmount.setText(line1Value);

		// Requests made through this object are answered in netRequestRes, which matches them by
		// operation type.
		merchantPay = new PayNetReq(this, getHandler());

		if ("1".equals(body.getCreditBalanceEnough())) {
			findViewById(R.id.submitBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.fenxian).setVisibility(View.GONE);
		} else {
			findViewById(R.id.backRelat).setVisibility(View.VISIBLE);
			creditNotEnough.setVisibility(View.VISIBLE);
			findViewById(R.id.credite_not_enough_note).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void netRequestRes(String type, Object obj) {
		hideWaitDialog();
		if (RequestInfo.RECEIVE_CREDIT_AND_PAY.getOperationType().equals(type)) {
			GetCreditOrderInfoRes res = (GetCreditOrderInfoRes) obj;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				Intent in = new Intent(this, LibCreditDrawSuccessActivity.class);
				in.putExtra("body", res.body);
				// The enabled flag comes from the body this screen received, not from the payment
				// response.
				in.putExtra("creditAcctEnabled", body.getCreditAcctEnabled());
				in.putExtra("line1Value", line1Value);
				startActivity(in);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
			// Responses of any other type are ignored.
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Prompts only while LOGIN_FALG is set. Clearing it first means a later back press
			// skips the prompt and falls through to super.
			if (StaticVariable.LOGIN_FALG) {
				StaticVariable.LOGIN_FALG = false;
				quitAffirm(200002, getString(R.string.lib_save_pay),
						getString(R.string.lib_operate_not_finish));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View btn) {
		int id = btn.getId();
		// 余额充足时提交订单
		if ("1".equals(body.getCreditBalanceEnough())) {
			merchantPay.receiveCreditAndPay(null, null);
		} else if (R.id.backBtn == id) { // 取消支付
			StaticVariable.LOGIN_FALG = false;
			notifyQuit(200002, null);
		}
	}

}
