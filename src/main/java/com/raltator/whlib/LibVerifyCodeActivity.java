/*
 * Collects an SMS verification code for the mobile number passed in the intent, checks it with the
 * service platform and returns the outcome to the caller. onCreate starts a 60-second CountDown
 * with the resend button disabled; onCountDownRun updates the seconds label and
 * onCountDownFinished re-enables the button. validSmsCode and resendSmsCode both post through
 * SNetworkProxy, and netRequestRes tells their responses apart by operation type. A successful
 * validation that also passes PayPerRequire.verifyCodePayPer calls reply(true). The OK button is
 * disabled while a validation is pending and re-enabled on an error response or a network failure.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.whlib.data.ValidSmsCodeRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PayPerRequire;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 验证码输入界面
 *
 */
public class LibVerifyCodeActivity extends BaseActivity implements View.OnClickListener,CountDown.OnCountDownListener{
	/**
	 * Read from the input when OK is tapped and sent by validSmsCode, so the request carries the
	 * exact value that passed FormatVerify.checkSmsCode.
	 */
	private String smsCode;
	private TextView countNum;
	private CountDown countDown;
	private Button getCodeBtn;
	private InputText smsCodeInput;

	/**
	 * Intent extra key for the phone number, which is shown in a read-only field.
	 */
	public static final String BINDE_MOBILE = "bindedMobile";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activate_verfiy_code_activity);
		countNum = (TextView)findViewById(R.id.countNum);
		findViewById(R.id.getCodeBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.lib_activate_verfiy_code_activity).setOnClickListener(this);
		smsCodeInput = (InputText)findViewById(R.id.smsCodeEit);
		InputText phoneNumInput = (InputText)findViewById(R.id.phoneNum);
		phoneNumInput.enabled(false); //手机号不让编辑了
		
		
		String phone = getIntent().getStringExtra(BINDE_MOBILE);
		
		phoneNumInput.setText(phone);
		// The countdown starts as soon as the screen opens, so resending is blocked until
		// onCountDownFinished runs.
		countDown = new CountDown(60);
		countDown.runTime(1000);
		countDown.setListener(this);
		//倒计时时先禁用重发短信验证码的按钮
		getCodeBtn = (Button)findViewById(R.id.getCodeBtn);
		getCodeBtn.setEnabled(false);
		getCodeBtn.setTextColor(0xff999999);
		
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	/**
	 * 请求验证短信验证码接口
	 */
	private void validSmsCode(){
		// The wait dialog is closed in netRequestRes or netRequestErr; the parameters start from
		// App's base map, and operationType and smsCode are added to it.
		showWaitDialog(getResources().getString(R.string.lib_wait_note));

		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String,String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.VALID_SMS_CODE.getOperationType());
		postParams.put("smsCode", smsCode);

		// The operation type is also passed as the request tag, and netRequestRes compares it to
		// pick the branch; both requests parse their reply as ValidSmsCodeRes.
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.VALID_SMS_CODE.getOperationType(),postParams, ValidSmsCodeRes.class);

	}
	/**
	 * 重新发送短信验证码
	 */
	private void resendSmsCode(){
		showWaitDialog(getResources().getString(R.string.lib_wait_note));

		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String,String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.RESEND_VALID_SMS_CODE.getOperationType());

		// Unlike validSmsCode, this request sends no smsCode, only the base parameters and the
		// operation type.
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.RESEND_VALID_SMS_CODE.getOperationType(),postParams, ValidSmsCodeRes.class);

	}
	@Override
	public void netRequestRes(String operationType,Object baseVO) {
		hideWaitDialog();
		if(RequestInfo.RESEND_VALID_SMS_CODE.getOperationType().equals(operationType)){

			ValidSmsCodeRes res = (ValidSmsCodeRes)baseVO;

			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()){
			}else{
				// The server message is shown, but the countdown started in onClick keeps the
				// resend button disabled until it ends.
				showDialogNoteB(null, res.head.getMsg());
			}
		}else if(RequestInfo.VALID_SMS_CODE.getOperationType().equals(operationType)){

			ValidSmsCodeRes res = (ValidSmsCodeRes)baseVO;

			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				// If verifyCodePayPer returns false, reply is not called here and the OK button
				// stays disabled from onClick.
				if(PayPerRequire.verifyCodePayPer(this)){
					reply(true);
				}
			}else{
				
				// Re-enabled so the user can correct the code and retry.
				findViewById(R.id.okBtn).setEnabled(true);
				showDialogNoteB(null, res.head.getMsg());
			}
		}
	}
	
	@Override
	public void netRequestErr(String operationType,int errCode){
		super.netRequestErr(operationType,errCode);
		// Network failures also re-enable OK, which onClick disabled before sending.
		findViewById(R.id.okBtn).setEnabled(true);
	}
	public void hideSoftInput(){
		closeSoftInput(smsCodeInput.getEditText());
		
	}
	@Override
	public void onClick(View v) {
		hideSoftInput();
		int id = v.getId();
		if(id == R.id.okBtn){
			smsCode = smsCodeInput.getText().toString();
			if(FormatVerify.checkSmsCode(smsCode)){
				// Disabled before sending so a second tap cannot post a duplicate validation while
				// one is pending.
				findViewById(R.id.okBtn).setEnabled(false);
				validSmsCode();
			}else{
				showDialogNoteB(null, getResources().getString(R.string.lib_sms_format_err));
			}
		}else if(id == R.id.getCodeBtn){
			//先禁用重发短信验证码的按钮
			findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
			getCodeBtn.setEnabled(false);
			getCodeBtn.setTextColor(0xff999999);
			countDown.runTime(1000);
			resendSmsCode();
		}
	}
	/**
	 * 返回结果给调用者
	 * @param isSucc
	 */
	public void reply(boolean isSucc) {
		if(isSucc){
			// Clears the needValidMobile flag on App's shared entry info, so it reads 0 after this
			// screen closes.
			App.instance().getEntryInfo().needValidMobile=0; // 设置已验证
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra("result", isSucc);
		intent.putExtra("back_activity", "LibVerifyCodeActivity");
		intent.putExtras(bundle);
		// RESULT_OK even when isSucc is false. Callers must read the "result" extra.
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns a false result through reply and consumes the key, so the default back
			// handling never runs.
			reply(false);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	public void onCountDownFinished() {
		findViewById(R.id.countDownL).setVisibility(View.GONE);
		// Resets the label to 60 seconds to match CountDown(60) for the next run.
		countNum.setText(60+getResources().getString(R.string.lib_seconds));
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(0xff444444);
	}
	@Override
	public void onCountDownRun(int max, int cur) {
		countNum.setText(cur+getResources().getString(R.string.lib_seconds));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int back = 6003;
		// Request codes 6003 and 6004 both lead to reply(true); resultCode and data are not read,
		// and other codes do nothing.
		if(requestCode==back){
			reply(true);
		}else{
			int pay = 6004;
			if(requestCode==pay){
				reply(true);
			}
		}

	}
}
