/*
 * Binds a phone number to the account in a fixed sequence of server calls. A tap on the code
 * button checks the number, asks the server to send an SMS code, and starts a 60-unit countdown
 * that locks the button; the submit button stays disabled until that send succeeds. Submit checks
 * the code and password and calls getSalt. The GET_SALT reply derives the encrypted password
 * fields and sends VALID_SMS_CODE. If the server says the number belongs to someone else, a
 * confirm dialog leads to BIND_MOBILE; every success path ends in reply, which returns the masked
 * number to the caller.
 */
package com.raltator.whlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.BindingPhoneRes;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MySelectDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 绑定手机号页面
 *
 */
public class LibBindingPhoneActivity extends BaseActivity implements View.OnClickListener,CountDown.OnCountDownListener{
	private TextView countNum;
	private Button getCodeBtn;
	private InputText phoneNumInput,smsCodeInput,passwordInput;
	private String phoneS,smsCodeS,passwordOriginal;
	/**
	 * Drives the resend lock: onCountDownRun updates the seconds label and onCountDownFinished
	 * unlocks the code button.
	 */
	private CountDown countDown;
	//密码
	private String payPasswd, sinaPayPasswd,sinaPayPasswd2,aesPayPasswd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_binding_phone_activity);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		// Stays disabled until the SMS send succeeds, so the code cannot be validated before one
		// was requested.
		findViewById(R.id.submitBtn).setEnabled(false);
		// The root view also gets the listener; tapping the background only runs hideSoftInput,
		// since no branch in onClick matches it.
		findViewById(R.id.binding_phone_activity).setOnClickListener(this);
		countNum = (TextView) findViewById(R.id.countNum);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		phoneNumInput = (InputText) findViewById(R.id.phoneNum);
		smsCodeInput = (InputText) findViewById(R.id.smsCodeEit);
		passwordInput = (InputText) findViewById(R.id.password);
		
		getCodeBtn.setOnClickListener(this);
		// Counts down from 60, the same figure onCountDownFinished writes back into the label.
		countDown = new CountDown(60);
		countDown.setListener(this);

	}
	
	public void hideSoftInput(){
		closeSoftInput(phoneNumInput.getEditText());
		closeSoftInput(smsCodeInput.getEditText());
		closeSoftInput(passwordInput.getEditText());
	}
	/**
	 * Shows a wait dialog that the SEND_BIND_MOBILE_VALID_SMS_CODE branch of netRequestRes hides.
	 */
	private void getMobileSmsCode() {
		showWaitDialog(getResources().getString(R.string.lib_sms_code_wait));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String,String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.SEND_BIND_MOBILE_VALID_SMS_CODE.getOperationType());
		postParams.put("bindedMobile", phoneS);
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.SEND_BIND_MOBILE_VALID_SMS_CODE.getOperationType(), postParams, BaseResult.class);
	}
	
	/**
	 * Shows no wait dialog of its own; the VALID_SMS_CODE branch still calls hideWaitDialog.
	 */
	private void validSmsCode() {
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String,String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.VALID_SMS_CODE.getOperationType());
		postParams.put("smsCode", smsCodeS);
		postParams.put("payPasswd", payPasswd);
		postParams.put("sinaPayPasswd", sinaPayPasswd);
		postParams.put("aesPayPasswd", aesPayPasswd);
		postParams.put("sinaPayPasswd2", sinaPayPasswd2);
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.VALID_SMS_CODE.getOperationType(), postParams, BindingPhoneRes.class);
	}
	/**
	 * 绑定
	 */
	private void bindMobile() {
		showWaitDialog(getResources().getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String,String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.BIND_MOBILE.getOperationType());
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.BIND_MOBILE.getOperationType(), postParams, BindingPhoneRes.class);
	}

	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		if(RequestInfo.SEND_BIND_MOBILE_VALID_SMS_CODE.getOperationType().equals(operationType)){
			BaseResult res = (BaseResult) baseVO;
			hideWaitDialog();
			// Submit is enabled only when the SMS send succeeds.
			if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				//成功则继续
				findViewById(R.id.submitBtn).setEnabled(true);
			}else{
				showDialogNoteB(null, res.head.getMsg());
			}
			
			
		}else if(RequestInfo.VALID_SMS_CODE.getOperationType().equals(operationType)){
			BindingPhoneRes res = (BindingPhoneRes) baseVO;
			// Submit is re-enabled before the result is checked, so the user can retry after a
			// rejected code.
			findViewById(R.id.submitBtn).setEnabled(true);
			hideWaitDialog();
			if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()){
			// A value of 1 means the number is already bound elsewhere; the user must confirm
			// before BIND_MOBILE is sent.
			if(res.body.mobileBindedByOther==1){
				//是否重新绑定
				showNote();
			}else{
				//不需要重新绑定，返回上一页
				reply(res.body.getMaskMobile());
			}
			}else{
			showDialogNoteB(null, res.head.getMsg());
		}
		
		
		}else if(RequestInfo.BIND_MOBILE.getOperationType().equals(operationType)){
			hideWaitDialog();
			BindingPhoneRes res = (BindingPhoneRes) baseVO;
			if(res.head.code==ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				reply(res.body.getMaskMobile());
				
			}else{
				showDialogNoteB(null, res.head.getMsg());
			}
		}else if(RequestInfo.GET_SALT.getOperationType().equals(operationType)){
			
			GetSaltRes res = (GetSaltRes) baseVO;
			if(res.head.code ==  ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				String sinaPasswdSalt = res.body.getSalt();
				
				
					// With an empty xuid, the three salted fields are sent as empty strings, and
					// only payPasswd is derived.
					if ("".equals(res.body.getXuid())) {
						sinaPayPasswd = "";
						aesPayPasswd = "";
						sinaPayPasswd2 = "";

					} else {
						// sinaPayPasswd2：原密码+安全码
						sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(passwordOriginal + "SL_SECURITY_CODE_PLACEHOLDER", sinaPasswdSalt);
						// sinaPayPasswd：原密码+安全码+xuid
						sinaPayPasswd = PasswordEncrypt.sinaEncrypt(passwordOriginal + "SL_SECURITY_CODE_PLACEHOLDER"
								+ res.body.getXuid(), sinaPasswdSalt);
						// aesPayPasswd：原密码
						aesPayPasswd = PasswordEncrypt.setPasswordEncrypt(passwordOriginal, sinaPasswdSalt);
					}
					// Derived in both branches, so payPasswd is always sent.
					payPasswd = PasswordEncrypt.checkPasswordEncrypt(passwordOriginal, sinaPasswdSalt);
				// Validation starts only once the password fields exist, which is why submit goes
				// through getSalt first.
				validSmsCode();
				
			}else{
				hideWaitDialog();
				showDialogNoteB(null, res.head.getMsg());	
			} 	
		}
		
	}
	
	/**
	 * A network error re-enables submit so the user can try again.
	 */
	public void netRequestErr(String operationType, int errCode) {
		super.netRequestErr(operationType, errCode);
		findViewById(R.id.submitBtn).setEnabled(true);
	}

	@Override
	public void onCountDownFinished() {
		// Hides the countdown, resets the label to 60 seconds for the next run and unlocks the
		// code button.
		findViewById(R.id.countDownL).setVisibility(View.GONE);
		countNum.setText(""+60+getResources().getString(R.string.lib_seconds));
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(Color.DKGRAY);
	}

	@Override
	public void onCountDownRun(int maxNum, int remainNum) {
		countNum.setText(""+remainNum+getResources().getString(R.string.lib_seconds));
	}

	@Override
	public void onClick(View v) {
		// Every click closes the keyboard first, whichever view was tapped.
		hideSoftInput();
		int viewId = v.getId();
		if (viewId == R.id.getCodeBtn) {
			phoneS = phoneNumInput.getText();
			// An empty number and a badly formed number get separate messages; no request is sent
			// for either.
			if("".equals(phoneS)){
				showDialogNoteB(null, getResources().getString(R.string.lib_enter_mobile_number));
			}else if(!FormatVerify.checkPhone(phoneS)){
				//手机号码不正确
				showDialogNoteB(null, getResources().getString(R.string.lib_phone_err));
			}else{
				getMobileSmsCode();
				findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
				// The button stays locked and greyed until onCountDownFinished, which stops repeat
				// SMS requests during the countdown.
				getCodeBtn.setEnabled(false);
				getCodeBtn.setTextColor(0xff999999);
				countDown.runTime(1000);
			}
		} else if (viewId == R.id.submitBtn) {
			smsCodeS = smsCodeInput.getText();
			passwordOriginal = passwordInput.getText();
			 if("".equals(smsCodeS)){
				showDialogNoteB(null, getResources().getString(R.string.lib_enter_verification_code));
			}else if(!FormatVerify.checkSmsCode(smsCodeS)){
				showDialogNoteB(null, getResources().getString(R.string.lib_sms_format_err));//输入的验证码格式错误
			}else if("".equals(passwordOriginal)){
				showDialogNoteB(null, getResources().getString(R.string.lib_pay_password_empty));//支付密码为空
			}else{
				// Disabled to block double submits; VALID_SMS_CODE replies and netRequestErr
				// enable it again.
				findViewById(R.id.submitBtn).setEnabled(false);
				getSalt(getString(R.string.lib_binding_phone_wait));
				
			}
		}
	}
	/**
	 * 回应
	 * @param phoneNum 绑定的手机号
	 */
	public void reply(String phoneNum) {
		// Returns RESULT_OK with the bound number, or an empty string when leaving with the back
		// key, plus a tag naming this screen.
		Intent lastIntent = new Intent();
		Bundle bundle = new Bundle();
		lastIntent.putExtra("phoneNum", phoneNum);
		lastIntent.putExtra("back_activity", "BindingPhoneActivity");
		lastIntent.putExtras(bundle);
		setResult(RESULT_OK,lastIntent);
		finish();
	}
	/**
	 * 确定重新绑定
	 */
	private void showNote(){
		MySelectDialog dialog = new MySelectDialog(this);
		dialog.setMsg(getResources().getString(R.string.lib_number_binding_repeat_note));
		dialog.setOkBtnTxt(getResources().getString(R.string.lib_sure));
		dialog.setNoBtnTxt(getResources().getString(R.string.lib_cancel));
		// Only the confirm button sends BIND_MOBILE; cancel and dismiss do nothing, so the screen
		// stays open.
		dialog.setOkListenter(new MySelectDialog.OkBtnListenter() {
			@Override
			public void okListenter(View v) {
				bindMobile();
				
			}
		});
		dialog.setNoListenter(new MySelectDialog.NoBtnListenter() {
			@Override
			public void noListenter(View v) {
				
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the screen through reply(""), so the caller still gets RESULT_OK, but with an
		// empty phone number.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			      reply("");
		    return true;
		}else{
		return super.onKeyDown(keyCode, event);
		}
    }
}
