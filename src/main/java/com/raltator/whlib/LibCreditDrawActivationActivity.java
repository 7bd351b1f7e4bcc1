/*
 * Collects an SMS verification code for a micro-credit activation, submits it to activate and pay,
 * and then opens the success screen. onCreate reads the order body, the two display strings and
 * the limit from the launching intent. It also registers an SMS broadcast receiver that fills the
 * code field through getSmsValue, and it builds the screen in initView. Tapping the code button
 * sends a code to the bound or typed number; a successful reply in netRequestRes starts a
 * 60-second countdown and enables submit. Submit checks the code and calls receiveCreditAndPay,
 * and a successful reply forwards the response body to the success screen.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.raltator.whlib.tools.AgreementTool;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PayNetReq;

/**
 * 微额度激活-验证短信码进入微额度抽现界面
 */
public class LibCreditDrawActivationActivity extends BaseActivity implements View.OnClickListener, CountDown.OnCountDownListener ,LibSmsReceiver.SmsValueReceive {

	/**
	 * Order info from the launching intent; only its credit-account flag is read, when forwarding
	 * after a successful payment, so the "body" extra must be present.
	 */
	private GetCreditOrderInfoRes.Body body;
	private String line1Label;
	private String line1Value;
	/**
	 * Limit text placed inside the amount note; it must be non-null, because initView takes its
	 * length for the colour span.
	 */
	private String limit;

	private TextView rechargeAmount;
	private TextView rechargeNote;

	private MyCheckBox agreementChk;//服务协议
	private TextView countNum;
	private InputText smsCodeInput;//验证码
	/**
	 * Code read from the input on each submit tap.
	 */
	private String pvc;//验证码
	private InputText phoneNumInput;//手机号输入
	private InputText phoneNum;//手机号展示
	/**
	 * Number the code is sent to, taken either from the input or from the bound-number getter
	 * ending in 2.
	 */
	private String phoneS;

	private Button getCodeBtn;
	private CountDown countDown;

	private TextView crediteDraw;
	private TextView userAgreement;

	private IntentFilter filter;
	private LibSmsReceiver receiver;

	private PayNetReq merchantPay;
	private TextView amountNote;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lib_credite_draw_activation_activity);

		body = (GetCreditOrderInfoRes.Body)this.getIntent().getSerializableExtra("body");
		line1Label = this.getIntent().getStringExtra("line1Label");
		line1Value = this.getIntent().getStringExtra("line1Value");
		limit=this.getIntent().getStringExtra("limit");

		// Requests made through this object report back on the activity handler, and their replies
		// reach netRequestRes.
		merchantPay = new PayNetReq(this, this.getHandler());

		// 注册一个广播接收器接收短信
		filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		receiver = new LibSmsReceiver();
		receiver.setListener(this);
		// Registered here and removed in onDestroy, so each instance has exactly one receiver to
		// unregister.
		LibCreditDrawActivationActivity.this.registerReceiver(receiver, filter);

		initView();
	}

	@Override
	protected void onDestroy() {
		// 取消广播接收器
		LibCreditDrawActivationActivity.this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 获取界面组件
	 */
	private void initView() {

		rechargeAmount = (TextView) this.findViewById(R.id.rechargeAmount);
		rechargeNote = (TextView) this.findViewById(R.id.rechargeNote);
		rechargeNote.setText(line1Label);
		rechargeAmount.setText(line1Value);

		agreementChk = (MyCheckBox) this.findViewById(R.id.agreementChk);
		agreementChk.setCheck_box(R.drawable.lib_check_box);
		agreementChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
		agreementChk.setChecked(true);
		agreementChk.setCheckListener(new MyCheckBox.OnCheckListener() {
			public void checkListener(boolean isChecked) {
				LibCreditDrawActivationActivity.this.findViewById(R.id.submitBtn).setEnabled(isChecked);
			}
		});
		// The box starts checked, yet submit stays disabled until a code send succeeds; after
		// that, unchecking the box disables it again through the listener above.
		this.findViewById(R.id.submitBtn).setEnabled(false);
		this.findViewById(R.id.submitBtn).setOnClickListener(this);


		countNum = (TextView) this.findViewById(R.id.countNum);

		smsCodeInput = (InputText) this.findViewById(R.id.smsCodeInput);

		phoneNumInput = (InputText)this.findViewById(R.id.phoneNumInput);
		phoneNum = (InputText)this.findViewById(R.id.phoneNum);

		getCodeBtn = (Button) this.findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		// Counts down from 60; onCountDownFinished resets the label to the same 60.
		countDown = new CountDown(60);
		countDown.setListener(this);

		crediteDraw = (TextView) this.findViewById(R.id.crediteDraw);
		userAgreement = (TextView) this.findViewById(R.id.userAgreement);
		userAgreement.setOnClickListener(this);
		crediteDraw.setOnClickListener(this);

		amountNote = (TextView) this.findViewById(R.id.amountNote);
		String amountNoteString = getString(R.string.lib_draw_note)+limit+getString(R.string.lib_draw_note1);
		SpannableStringBuilder amountNoteSpannable = new SpannableStringBuilder(amountNoteString);
		ForegroundColorSpan colorSpanAmount = new ForegroundColorSpan(0xffeca723);
		// The colour span starts at fixed offset 5 and covers limit.length() characters, so it
		// falls on the limit only while the lib_draw_note text is five characters long; with a
		// three-character limit it covers offsets 5 to 8.
		amountNoteSpannable.setSpan(colorSpanAmount,5, 5+limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountNote.setText(amountNoteSpannable);

		// A bound number replaces the input with the read-only display.
		if(!"".equals(App.instance().getEntryInfo().getBindedMobilePhoneNo()) && App.instance().getEntryInfo().getBindedMobilePhoneNo()!=null){
			phoneNum.setText(App.instance().getEntryInfo().getBindedMobilePhoneNo());
			phoneNum.enabled(false);
			phoneNum.setVisibility(View.VISIBLE);
			phoneNumInput.setVisibility(View.GONE);
		}

		// A member status of 1 hides the service-agreement link.
		if(1 == App.instance().getEntryInfo().getMemberStatus()){
			this.findViewById(R.id.userAgreement).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed and routed to the quit confirmation instead of closing the
			// screen.
			this.quitAffirm(200002, getString(R.string.lib_save_pay),
					getString(R.string.lib_operate_not_finish));
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		this.closeSoftInput(smsCodeInput.getEditText());
		this.closeSoftInput(phoneNumInput.getEditText());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.submitBtn == id) {
			pvc = smsCodeInput.getText();
			// Emptiness is checked before format so each case gets its own message; only a code
			// that passes FormatVerify.checkSmsCode is sent, with a fixed second argument of "0".
			if("".equals(pvc)) {
				showDialogNoteB(null, this.getString(R.string.lib_enter_verification_code));
			}else if(!FormatVerify.checkSmsCode(pvc)){
				showDialogNoteB(null, this.getString(R.string.lib_sms_format_err));
			} else {
				merchantPay.receiveCreditAndPay(pvc,"0");//收款人激活支付
			}
		} else if (R.id.getCodeBtn == id) {
			//微额度-收款人发送短信验证码接口
			if("".equals(App.instance().getEntryInfo().getBindedMobilePhoneNo()) && App.instance().getEntryInfo().getBindedMobilePhoneNo()!=null){
				// No bound number: the input field is visible.
				phoneS = phoneNumInput.getText().toString();
				// An empty or badly formatted number stops here with a dialog, so no SMS request
				// is sent.
				if ("".equals(phoneS)) {
					this.showDialogNoteB(null, this.getString(R.string.lib_enter_mobile_number));
					return;
				}else if(!FormatVerify.checkPhone(phoneS)) {
					this.showDialogNoteB(null, this.getString(R.string.lib_phone_err));
					return;
				}
			}else{
				// Any other case, including a null bound number, takes the number from
				// getBindedMobilePhoneNo2 instead of from the input.
				phoneS = App.instance().getEntryInfo().getBindedMobilePhoneNo2();
			}
			//收款人发送验证码
			merchantPay.sendReceiveCreditSmsCode(phoneS);
		} else if (R.id.crediteDraw == id) {
			AgreementTool.creditAgreement(this);//微额度协议
		} else if (R.id.userAgreement == id) {
			AgreementTool.serviceAgreement(this);
		}
	}

	@Override
	public void netRequestRes(String txCode, Object baseVO) {
		// The wait dialog is hidden for every reply before the operation type is matched; replies
		// of other types do nothing else.
		this.hideWaitDialog();
		//微额度 - 发送收款方短信验证码接口
		if(RequestInfo.SEND_RECEV_CREDIT_SMS_CODE.getOperationType().equals(txCode)){
			BaseResult baseVo = (BaseResult) baseVO;
			if (baseVo.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// A successful send shows the countdown row and enables submit; the code button is
				// greyed out and disabled until onCountDownFinished turns it back on.
				this.findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
				this.findViewById(R.id.submitBtn).setEnabled(true);
				getCodeBtn.setEnabled(false);
				getCodeBtn.setTextColor(0xff999999);
				countDown.runTime(1000);
			} else {
				this.showDialogNoteB(null, baseVo.head.getMsg());
			}
		}
		//收款人激活支付微额度
		else if(RequestInfo.RECEIVE_CREDIT_AND_PAY.getOperationType().equals(txCode)){
			GetCreditOrderInfoRes baseVo = (GetCreditOrderInfoRes) baseVO;
			// On success the response body replaces the order body as the "body" extra, sent along
			// with the original line1Value and the order's credit-account flag; this screen stays
			// open behind the new one.
			if (baseVo.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				//跳转到微额度转入成功界面
				Intent intent = new Intent(LibCreditDrawActivationActivity.this,LibCreditDrawSuccessActivity.class);
				intent.putExtra("body", baseVo.body);
				intent.putExtra("line1Value",line1Value);
				intent.putExtra("creditAcctEnabled", body.getCreditAcctEnabled());
				startActivity(intent);
			} else {
				this.showDialogNoteB(null, baseVo.head.getMsg());
			}
		}
	}

	/**
	 * 计时结束发生的动作
	 */
	@Override
	public void onCountDownFinished() {
		// Restores the state from before the send: it hides the countdown row, resets the label to
		// 60 seconds and re-enables the code button in its dark colour, while submit stays
		// enabled.
		this.findViewById(R.id.countDownL).setVisibility(View.GONE);
		countNum.setText(60 + this.getResources().getString(R.string.lib_seconds));
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(0xff444444);
	}

	/**
	 * 计时运行发生的动作
	 */
	@Override
	public void onCountDownRun(int time, int remainTime) {
		// Shows the remaining count followed by the lib_seconds suffix, e.g. 42 followed by that
		// suffix.
		countNum.setText(remainTime + this.getResources().getString(R.string.lib_seconds));
	}

	/**
	 * 获取短信验证码
	 */
	@Override
	public void getSmsValue(String sms) {
		// Called by the SMS receiver; it overwrites whatever the user has typed.
		smsCodeInput.setText(sms);
	}
}
