/*
 * Verifies the user's phone by SMS code before a credit payment. The get-code button sends the
 * code to the bound number, or to a typed number after empty and format checks. Success starts a
 * countdown and enables submit. Submit validates the code and sends it with the agreement checkbox
 * as "1" or "0". A LibSmsReceiver registered in onCreate and unregistered in onDestroy fills in
 * incoming codes. Network results are handled by operation type in netRequestRes, and a successful
 * payment opens LibCreditDrawSuccessActivity.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PayNetReq;

/**
 * 信用资金余额不足，验证手机号
 */
public class LibCrediteBalanceNotCheckPhoneActivity extends BaseActivity implements View.OnClickListener,
		CountDown.OnCountDownListener, LibSmsReceiver.SmsValueReceive {

	private Button submitBnt;

	private TextView rechargeNote;
	private TextView rechargeAmount;
	private TextView phoneNumber;
	private String line1Label;
	private String line1Value;

	private GetCreditOrderInfoRes.Body body; 

	private TextView amountUser;
	private TextView userCrediteAmount;

	private CountDown countDown;

	private TextView countNum;
	private Button getCodeBtn;
	private PayNetReq merchantPay;
	private InputText smsCodeInput; // 验证码输入框
	private InputText phoneNumInput; // 手机号输入框
	private MyCheckBox agreementChk;

	/**
	 * Holds the code last taken from the input on submit.
	 */
	private String pvc;
	
	private LibSmsReceiver receiver;
	private IntentFilter filter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_credite_balance_enough_checkphone_activity);
		submitBnt = (Button) findViewById(R.id.submitBtn);

		body = (GetCreditOrderInfoRes.Body) getIntent().getSerializableExtra("body");
		rechargeNote = (TextView) findViewById(R.id.rechargeNote);
		rechargeAmount = (TextView) findViewById(R.id.rechargeAmount);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		line1Label = getIntent().getStringExtra("line1Label");
		line1Value = getIntent().getStringExtra("line1Value");
		phoneNumber.setText(App.instance().getEntryInfo().getBindedMobilePhoneNo());
		rechargeAmount.setText(line1Value);
		rechargeNote.setText(line1Label);

		// Submit stays disabled until a send-code request succeeds.
		findViewById(R.id.submitBtn).setEnabled(false);
		findViewById(R.id.getCodeBtn).setOnClickListener(this);
		submitBnt.setOnClickListener(this);

		agreementChk = (MyCheckBox) findViewById(R.id.agreementChk);
		agreementChk.setCheck_box(R.drawable.lib_check_box);
		agreementChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
		agreementChk.setChecked(false);

		countNum = (TextView) findViewById(R.id.countNum);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		// The 60 here matches the "60 seconds" text that onCountDownFinished restores.
		countDown = new CountDown(60);
		countDown.setListener(this);
		smsCodeInput = (InputText) findViewById(R.id.smsCodeInput);
		phoneNumInput = (InputText) findViewById(R.id.phoneNumInput);
		merchantPay = new PayNetReq(this, getHandler());

		// When the balance is enough, setGone relabels the submit button as next step, hides the
		// SMS note and shows account and balance rows.
		if ("1".equals(body.getCreditBalanceEnough())) {
			setGone();
		}

		// An empty second bound number shows the manual phone input. onClick makes the same check
		// to decide which number to use.
		if ("".equals(App.instance().getEntryInfo().getBindedMobilePhoneNo2())) {
			phoneNumInput.setVisibility(View.VISIBLE);
			findViewById(R.id.showPhoneNumber).setVisibility(View.GONE);
		}
		
		// Incoming SMS broadcasts reach getSmsValue through the listener. The receiver must be
		// unregistered in onDestroy.
		filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		receiver = new LibSmsReceiver();
		receiver.setListener(this);
		registerReceiver(receiver, filter);
	}

	@Override
	public void netRequestRes(String type, Object obj) {
		hideWaitDialog();
		if (RequestInfo.SEND_RECEV_CREDIT_SMS_CODE.getOperationType().equals(type)) {
			BaseResult res = (BaseResult) obj;
			if (res.head.code != ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				showDialogNoteB(null, res.head.getMsg());
			} else {
				// On success, shows the countdown, greys and disables the get-code button, and
				// enables submit. onCountDownFinished restores the button.
				findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
				getCodeBtn.setEnabled(false);
				findViewById(R.id.submitBtn).setEnabled(true);
				getCodeBtn.setTextColor(0xFF999999);
				countDown.runTime(1000);
			}
			return;
		}
		
		// Payment result: success passes the original body's enabled flag and the amount to the
		// success screen. Failure shows the server message.
		if(RequestInfo.RECEIVE_CREDIT_AND_PAY.getOperationType().equals(type)){
			GetCreditOrderInfoRes res = (GetCreditOrderInfoRes) obj;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				Intent in = new Intent(this, LibCreditDrawSuccessActivity.class);
				in.putExtra("body", res.body);
				in.putExtra("line1Value", line1Value);
				in.putExtra("creditAcctEnabled", body.getCreditAcctEnabled());
				startActivity(in);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the confirm screen, this prompts on every back press, with no LOGIN_FALG
			// check.
			quitAffirm(200002, getString(R.string.lib_save_pay), getString(R.string.lib_operate_not_finish));
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setGone() {
		submitBnt.setText(getString(R.string.lib_next_step));

		findViewById(R.id.smsNote).setVisibility(View.GONE);
		findViewById(R.id.accountabel).setVisibility(View.VISIBLE);
		findViewById(R.id.userAmount).setVisibility(View.VISIBLE);

		amountUser = (TextView) findViewById(R.id.amountUser);
		amountUser.setText(App.instance().getEntryInfo().getWbNickName());
		userCrediteAmount = (TextView) findViewById(R.id.userCrediteAmount);
		userCrediteAmount.setText(body.getCreditBalance());

	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View btn) {
		int id = btn.getId();
		if (R.id.getCodeBtn == id) {// 获取验证码
			// Uses the second bound number when present. Otherwise it requires the typed number to
			// be non-empty and to pass checkPhone before sending.
			String phoneS = App.instance().getEntryInfo().getBindedMobilePhoneNo2();
			if ("".equals(phoneS)) {
				phoneS = phoneNumInput.getText();
				if("".equals(phoneS)){
					showDialogNoteB(null, getString(R.string.lib_enter_mobile_number));
					return;
				}
				if(!FormatVerify.checkPhone(phoneS)){
					showDialogNoteB(null, getString(R.string.lib_phone_err));
					return;
				}
			}
			merchantPay.sendReceiveCreditSmsCode(phoneS);
		} else if (R.id.submitBtn == id) {// 提交验证码
			pvc = smsCodeInput.getText();
			// Checks run in order (empty, then format), and only a code passing both is sent.
			if ("".equals(pvc)) {
				showDialogNoteB(null, getString(R.string.lib_enter_verification_code));
			} else if (!FormatVerify.checkSmsCode(pvc)) {
				showDialogNoteB(null, getString(R.string.lib_sms_format_err));
			} else {
				// The agreement checkbox is sent as "1" when checked and "0" otherwise.
				String visible ;
				if(agreementChk.isChecked()){
					visible = "1";
				}else{
					visible = "0";
				}
				merchantPay.receiveCreditAndPay(pvc , visible);
				
			}
		}
	}

	/** 计时结束，恢复获取验证码按钮 */
	@Override
	public void onCountDownFinished() {
		findViewById(R.id.countDownL).setVisibility(View.GONE);
		// Resets the counter text to the full 60 seconds, ready for the next request.
		countNum.setText(60 + getResources().getString(R.string.lib_seconds));
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(0xFF444444);
	}

	/** 进行计时，显示剩余秒数 */
	@Override
	public void onCountDownRun(int maxNum, int remainNum) {
		countNum.setText(remainNum + getResources().getString(R.string.lib_seconds));
	}

	@Override
	public void getSmsValue(String value) {
		// Fills the code field from the received SMS so the user need not type it.
		smsCodeInput.setText(value);
	}

}
