/*
 * Runs the screen where a user binds a debit or credit card for quick pay and pays the current
 * order in one flow. On create it reads the order body and the chosen channel from the intent,
 * then asks the server for the member's status; only when that reply arrives are the wheels,
 * listeners and visible fields set up. The submit button validates the form, disables itself and
 * fetches a salt. The salt reply encrypts the password, then either pays directly (PAY_DIRECT) or
 * first runs real-name and SMS verification, with an optional mobile rebinding step. Every reply
 * comes back through netRequestRes, keyed by operation type, and the handlers share sdkOderBody
 * (updated status flags) and payKuaijieUmpReq (the form snapshot taken at submit).
 */
package com.raltator.whlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.AddDirectCardInfo;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.BindingPhoneRes;
import com.raltator.whlib.data.CheckMemberStatusRes;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.PayKuaijieUmpReq;
import com.raltator.whlib.data.PayKuaijieUmpRes;
import com.raltator.whlib.data.RealNameValidSmsRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.myview.MySelectDialog;
import com.raltator.whlib.myview.OrderInforShow;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;
import com.raltator.whlib.wheel.ArrayWheelAdapter;
import com.raltator.whlib.wheel.DirectCardInfoAdapter;
import com.raltator.whlib.wheel.OnWheelChangedListener;
import com.raltator.whlib.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定快捷卡
 */
public class LibBindingQuickPayCardActivity extends BaseActivity implements
		View.OnClickListener, CountDown.OnCountDownListener {
	private static final int REAL_NAME_REQUEST = 10001;
	private OrderInforShow orderInforShow;
	private InputText realNameInput;
	private InputText cerNumInput;
	private WheelView dateYearWhl;
	private WheelView dateMonthWhl;
	private WheelView bankNameWhl;
	private InputText cardNumInput;
	private MyCheckBox attentionChk;
	private InputText phoneInput;
	private InputText cvvInput;
	private InputText smsCodeInput;
	private InputText payPassword;
	private Button getCodeBtn;
	private RelativeLayout inPutCodeL;
	/**
	 * Ten expiry years, filled by initData starting at the current year, so index 0 is always this
	 * year and checkInfo relies on that.
	 */
	private String[] years = new String[10];
	private String[] months;
	private DirectCardInfoAdapter directCardInfoAdapter;
	/**
	 * yearSelect/monthSelect track the wheel while the date picker is open; the O-suffixed copies
	 * hold the confirmed choice that getUmpReq reads and that cancel restores.
	 */
	private int yearSelect;
	private int monthSelect;
	private int yearSelectO;
	private int monthSelectO;
	private ArrayList<AddDirectCardInfo> directCardInfos;
	/**
	 * bankSelect is the pending wheel position and bankSelectO the confirmed card; both index
	 * directCardInfos.
	 */
	private int bankSelect;
	private int bankSelectO;
	private String channelCode;
	private MyCheckBox agreementChk;
	private CountDown countDown;
	private TextView countNum;
	/**
	 * Order and member state shared by all handlers; the server replies overwrite its certified,
	 * mobile-bound and memberStatus flags as steps succeed.
	 */
	private PayChannelSelectedRes.Body sdkOderBody;
	private MyCheckBox visibleChk;
	/**
	 * Built fresh on each submit; getSaltRes adds the encrypted passwords, and later steps (bind
	 * mobile, verification, pay) reuse the same object.
	 */
	private PayKuaijieUmpReq payKuaijieUmpReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_binding_quick_pay_card_activity);
		// Later code dereferences this object without checks, so starters of this activity must
		// pass the "sdkOderBody" extra.
		sdkOderBody = (PayChannelSelectedRes.Body) getIntent()
				.getSerializableExtra("sdkOderBody");
		channelCode = getIntent().getStringExtra("channelCode");
		orderInforShow = (OrderInforShow) findViewById(R.id.orderInfo);
		realNameInput = (InputText) findViewById(R.id.realNameInput);
		cerNumInput = (InputText) findViewById(R.id.cerNumInput);
		inPutCodeL = (RelativeLayout) findViewById(R.id.inPutCodeL);
		bankNameWhl = (WheelView) findViewById(R.id.bankNameWhl);
		cardNumInput = (InputText) findViewById(R.id.cardNumInput);
		dateYearWhl = (WheelView) findViewById(R.id.dateYearWhl);
		dateMonthWhl = (WheelView) findViewById(R.id.dateMonthWhl);
		phoneInput = (InputText) findViewById(R.id.phoneInput);
		cvvInput = (InputText) findViewById(R.id.cvvInput);
		// The CVV field takes a phone-style keypad and shows dots instead of the typed digits.
		cvvInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		cvvInput.getEditText().setTransformationMethod(
				PasswordTransformationMethod.getInstance());
		smsCodeInput = (InputText) findViewById(R.id.smsCodeInput);
		payPassword = (InputText) findViewById(R.id.payPassword);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		countNum = (TextView) findViewById(R.id.countNum);
		// Sizing needs the views bound above. The member-status request comes last, because init
		// and all click listeners are only set up in its reply.
		sizeControl();
		checkMemberStatus();
	}

	/** 隐藏所有的输入框键盘 */
	public void hideSoftInput() {
		closeSoftInput(realNameInput.getEditText());
		closeSoftInput(cerNumInput.getEditText());
		closeSoftInput(cardNumInput.getEditText());
		closeSoftInput(phoneInput.getEditText());
		closeSoftInput(cvvInput.getEditText());
		closeSoftInput(smsCodeInput.getEditText());
		closeSoftInput(payPassword.getEditText());
	}

	public void checkMemberStatus() {
		// The wait dialog stays up until netRequestRes handles the CHECK_MEMBER_STATUS reply,
		// which hides it on both success and error codes.
		showWaitDialog(getString(R.string.lib_wait_note));
		SNetworkProxy netWorkProxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.CHECK_MEMBER_STATUS.getOperationType());
		netWorkProxy.postRequest(this,
				AppConfig.getServicePlatform(),
				RequestInfo.CHECK_MEMBER_STATUS.getOperationType(), postParams,
				CheckMemberStatusRes.class);
	}

	/** 实名认证和短信校验接口,包含设置密码 */
	private void realNameAndValidSmsCode(PayKuaijieUmpReq payKuaijieUmpReq) {
		SNetworkProxy netWorkProxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams
				.put("operationType",
						RequestInfo.REAL_NAME_AND_VALID_SMS_CODE
								.getOperationType());
		// Only the verifications still missing are sent: the SMS code if the mobile isn't bound
		// ("1"), name and ID number if not certified.
		if (!"1".equals(sdkOderBody.getMobileBinded())) {
			postParams.put("smsCode", payKuaijieUmpReq.validCode);
		}
		if (!"1".equals(sdkOderBody.getCertified())) {
			postParams.put("trueName", payKuaijieUmpReq.trueName);
			postParams.put("certNo", payKuaijieUmpReq.shenFenZheng);
		}
		// An existing member (status 1) sends the check-style encryptions of the entered password;
		// anyone else sends payPasswdSet, the encryption used to set a new password.
		if (sdkOderBody.memberStatus == 1) {
			postParams.put("payPasswd", payKuaijieUmpReq.payPasswd);
			postParams.put("sinaPayPasswd", payKuaijieUmpReq.sinaPayPasswd);
			postParams.put("sinaPayPasswd2", payKuaijieUmpReq.sinaPayPasswd2);
			postParams.put("aesPayPasswd", payKuaijieUmpReq.aesPayPasswd);
		} else {
			postParams.put("payPasswd", payKuaijieUmpReq.payPasswdSet);
		}
		netWorkProxy.postRequest(this,
				AppConfig.getServicePlatform(),
				RequestInfo.REAL_NAME_AND_VALID_SMS_CODE.getOperationType(),
				postParams, RealNameValidSmsRes.class);
	}

	/** 发送绑定手机验证码 绑定快捷支付 */
	private void getMobileSmsCode(String operationType, String phoneNum) {
		showWaitDialog(getResources().getString(R.string.lib_sms_code_wait));
		SNetworkProxy netWorkProxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", operationType);
		// The direct-pay SMS request takes the number as "mobile"; the bind-mobile SMS request
		// takes it as "bindedMobile".
		if (RequestInfo.SEND_DIRECT_VALID_SMS_CODE.getOperationType().equals(
				operationType)) {
			postParams.put("mobile", phoneNum);
		} else {
			postParams.put("bindedMobile", phoneNum);
		}
		netWorkProxy.postRequest(this,
				AppConfig.getServicePlatform(), operationType, postParams,
				BaseResult.class);
	}

	private void payKuaijieUmp(PayKuaijieUmpReq payKuaijieUmpReq) {
		SNetworkProxy netWorkProxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.PAY_DIRECT.getOperationType());
		postParams.put("bankCode", payKuaijieUmpReq.bankCode);
		postParams.put("cardType", payKuaijieUmpReq.cardType);
		postParams.put("bankNo", payKuaijieUmpReq.bankNo);
		// Drops the first two characters of the four-digit year string, so the server gets a
		// two-digit year.
		postParams.put("validYear", payKuaijieUmpReq.validYear.substring(2));
		postParams.put("validMonth", payKuaijieUmpReq.validMonth);
		postParams.put("cvv", payKuaijieUmpReq.cvv);
		postParams.put("mobile", payKuaijieUmpReq.mobile);
		// The SMS code goes out only while its input row is visible, the same visibility test
		// checkInfo uses to decide whether to require it.
		if (inPutCodeL.getVisibility() == View.VISIBLE) {
			postParams.put("validCode", payKuaijieUmpReq.validCode);
		}
		postParams.put("agreeOpen", payKuaijieUmpReq.agreeOpen);
		postParams.put("token", payKuaijieUmpReq.token);
		postParams.put("payPasswd", payKuaijieUmpReq.payPasswd);
		postParams.put("sinaPayPasswd", payKuaijieUmpReq.sinaPayPasswd);
		postParams.put("sinaPayPasswd2", payKuaijieUmpReq.sinaPayPasswd2);
		postParams.put("aesPayPasswd", payKuaijieUmpReq.aesPayPasswd);
		netWorkProxy.postRequest(this,
				AppConfig.getServicePlatform(),
				RequestInfo.PAY_DIRECT.getOperationType(), postParams,
				PayKuaijieUmpRes.class);
	}

	private void bindMobile() {
		// The reply is handled by bindMobileRes, which uses payKuaijieUmpReq.mobile, so this must
		// only run after a submit has built that request.
		showWaitDialog(getString(R.string.lib_wait_note));
		SNetworkProxy netWorkProxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.BIND_MOBILE.getOperationType());
		netWorkProxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.BIND_MOBILE.getOperationType(), postParams,
				BindingPhoneRes.class);
	}

	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		if (RequestInfo.CHECK_MEMBER_STATUS.getOperationType().equals(
				operationType)) {
			hideWaitDialog();
			CheckMemberStatusRes vo = (CheckMemberStatusRes) baseVO;
			if (vo.head.code == ResultNetworkInfo.RESULT_SUCCESS
					.getValue()) {
				// Copies the server's view of the member into the order body before init, so
				// initView hides or shows fields from these fresh flags, not from the intent's
				// values.
				sdkOderBody.setTrueName(vo.body.getTrueName());
				sdkOderBody.setShenFenZheng(vo.body.getShenFenZheng());
				sdkOderBody.memberStatus = Integer.parseInt(vo.body
						.getMemberStatus());
				sdkOderBody.setMobileBinded(vo.body.getMobileBinded());
				sdkOderBody.setCertified(vo.body.getCertified());
				init(sdkOderBody);
			} else {
				showDialogNoteB(null, vo.head.getMsg());
			}
		} else if (RequestInfo.GET_SALT.getOperationType().equals(operationType)) {
			// The GET_SALT reply drives the rest of the submit chain through getSaltRes and
			// submit.
			getSaltRes((GetSaltRes) baseVO);
		} else if (RequestInfo.REAL_NAME_AND_VALID_SMS_CODE
				.getOperationType().equals(operationType)) {// 开户
			RealNameValidSmsRes vo = (RealNameValidSmsRes) baseVO;
			if (vo.head.code == ResultNetworkInfo.RESULT_SUCCESS
					.getValue()) {
				// A first-time member has just set a password, so later retries treat them as
				// existing and switch the password UI to the existing-member form.
				if (sdkOderBody.memberStatus != 1) {
					sdkOderBody.memberStatus = 1;
					passWdView();
				}
				// Once certified, the name and ID fields show the server's masked values and are
				// locked, so a retry skips re-entering them.
				if ("0".equals(sdkOderBody.getCertified())
						&& "1".equals(vo.body.getRealNameResult())) {// 实名认证
					sdkOderBody.setCertified(vo.body.getRealNameResult());
					realNameInput.setText(vo.body.getMaskTrueName());
					realNameInput.enabled(false);
					cerNumInput.setText(vo.body.getMaskCertNo());
					cerNumInput.enabled(false);
				}
				// The SMS result only counts as a binding when the number is not already bound to
				// another account; then the submitted mobile becomes the bound one.
				if (!"1".equals(sdkOderBody.getMobileBinded())
						&& "1".equals(vo.body.getValidSmsCodeResult())
						&& !"1".equals(vo.body.getMobileBindedByOther())) {// 短信验证通过
					sdkOderBody.setBindedMobilePhoneNo2(payKuaijieUmpReq.mobile);
					sdkOderBody.setMobileBinded(vo.body
							.getValidSmsCodeResult());
					phoneShowType();
				}
				// The wait dialog is still up here; realNameValidSmsRes either hides it with a
				// message or carries on to payment.
				realNameValidSmsRes(vo.body);
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				hideWaitDialog();
				showDialogNoteB(null, vo.head.getMsg());
			}
		} else if (RequestInfo.BIND_MOBILE.getOperationType().equals(
				operationType)) {
			bindMobileRes((BindingPhoneRes) baseVO);
		} else if (RequestInfo.SEND_BIND_MOBILE_VALID_SMS_CODE
				.getOperationType().equals(operationType)
				|| RequestInfo.SEND_DIRECT_VALID_SMS_CODE.getOperationType()
						.equals(operationType)) {
			sendSmsRes((BaseResult) baseVO);
		} else if (RequestInfo.PAY_DIRECT.getOperationType().equals(
				operationType)) {
			payKuaijieUmpRes((PayKuaijieUmpRes) baseVO);

		}
	}

	@Override
	public void netRequestErr(String operationType, int errCode) {
		// Network errors on any submit-chain step re-enable submit so the user can retry; errors
		// on the member-status and SMS requests leave the button as it is.
		if (RequestInfo.REAL_NAME_AND_VALID_SMS_CODE.getOperationType()
				.equals(operationType)
				|| RequestInfo.GET_SALT.getOperationType().equals(operationType)
				|| RequestInfo.BIND_MOBILE.getOperationType()
						.equals(operationType)
				|| RequestInfo.PAY_DIRECT.getOperationType()
						.equals(operationType)) {
			findViewById(R.id.submitBtn).setEnabled(true);
		}
	}

	/**
	 * Response handler for PAY_DIRECT, which payKuaijieUmp sends.
	 */
	private void payKuaijieUmpRes(PayKuaijieUmpRes result) {
		hideWaitDialog();
		// Submit is enabled again whatever the outcome, because this is the last step of the
		// chain.
		findViewById(R.id.submitBtn).setEnabled(true);
		if (result.head.code == ResultNetworkInfo.RESULT_SUCCESS
				.getValue()) {
			// The security-product check takes priority over the success flag; for "Mobile" the
			// user continues on the phone-check screen with the bound number.
			if ("1".equals(result.body.getNeedValidSecurityProduct())) {// 需要启用安全产品
				if ("Mobile".equals(result.body.getSecurityProduct())) {
					Intent intent = new Intent(this,
							LibSafetyPhoneCheckActivity.class);
					intent.putExtra("safetyPhoneCheckTitle", getResources()
							.getString(R.string.lib_checkstand));
					intent.putExtra("safetyPhoneNum",
							result.body.getBindedMobile());
					startActivity(intent);
				} else if ("WeiboVS".equals(result.body.getSecurityProduct())) {

				}
			} else if ("1".equals(result.body.getSuccess())) {// 支付成功
				Intent intent = new Intent(this,
						LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo",
						LibMerchantPayActivity.successPageInfo);
				startActivity(intent);
			} else {
				// Neither a security check nor an immediate success: the order result is polled
				// through CheckOrder, and AppWaitCheck reacts to the final status.
				CheckOrder.WaitCheck waitCheck = new AppWaitCheck();
				CheckOrder checkOrder = new CheckOrder(this, waitCheck);
				checkOrder.startCheck();
			}
		} else {
			showDialogNoteB(null, result.head.getMsg());
		}
	}

	private void sendSmsRes(BaseResult result) {
		// The countdown started in onClick keeps running even when the server reports a failure
		// here.
		hideWaitDialog();
		if (result.head.code != ResultNetworkInfo.RESULT_SUCCESS
				.getValue()) {
			showDialogNoteB(null, result.head.getMsg());
		}
	}

	private void bindMobileRes(BindingPhoneRes result) {
		if (result.head.code == ResultNetworkInfo.RESULT_SUCCESS
				.getValue()) {
			// Rebinding the number succeeded, so the submitted mobile becomes the bound one and
			// the phone label is updated.
			sdkOderBody.setBindedMobilePhoneNo2(payKuaijieUmpReq.mobile);
			sdkOderBody.setMobileBinded("1");
			phoneShowType();
			// Payment goes ahead only if real-name certification is also done; otherwise the user
			// is sent back to the form with submit enabled.
			if ("1".equals(sdkOderBody.getCertified())) {
				payKuaijieUmp(payKuaijieUmpReq);
			} else {
				hideWaitDialog();
				findViewById(R.id.submitBtn).setEnabled(true);
			}
		} else {
			hideWaitDialog();
			findViewById(R.id.submitBtn).setEnabled(true);
			showDialogNoteB(null, result.head.getMsg());
		}

	}

	private void realNameValidSmsRes(RealNameValidSmsRes.Body body) {
		// Maps the two result flags: both "0" is a combined error; name failed with SMS ok shows
		// the rebind prompt when the number belongs to someone else; name ok with SMS failed is a
		// phone error; both "1" pays unless the number is taken, which also offers the rebind
		// prompt. Any other combination leaves the dialog up and submit disabled.
		if ("0".equals(body.getRealNameResult())
				&& "0".equals(body.getValidSmsCodeResult())) {
			findViewById(R.id.submitBtn).setEnabled(true);
			hideWaitDialog();
			showDialogNoteB(null, getString(R.string.lib_real_binging_err));
		} else if ("0".equals(body.getRealNameResult())
				&& "1".equals(body.getValidSmsCodeResult())) {
			findViewById(R.id.submitBtn).setEnabled(true);
			hideWaitDialog();
			if ("1".equals(body.getMobileBindedByOther())) {
				showNote(getString(R.string.lib_real_err_phone_repeat));
			} else {
				showDialogNoteB(null, getString(R.string.lib_real_name_err));
			}
		} else if ("1".equals(body.getRealNameResult())
				&& "0".equals(body.getValidSmsCodeResult())) {
			findViewById(R.id.submitBtn).setEnabled(true);
			hideWaitDialog();
			showDialogNoteB(null, getString(R.string.lib_binding_phone_err));
		} else if ("1".equals(body.getRealNameResult())
				&& "1".equals(body.getValidSmsCodeResult())) {
			if ("1".equals(body.getMobileBindedByOther())) {
				hideWaitDialog();
				findViewById(R.id.submitBtn).setEnabled(true);
				showNote(getString(R.string.lib_phone_repeat));
			} else {
				payKuaijieUmp(payKuaijieUmpReq);
			}
		}
	}

	private void showNote(String msg) {
		MySelectDialog dialog = new MySelectDialog(this);
		dialog.setMsg(msg);
		dialog.setOkBtnTxt(getResources().getString(R.string.lib_sure));
		dialog.setNoBtnTxt(getResources().getString(R.string.lib_cancel));
		// Confirming calls bindMobile, which rebinds the number and, if certified, pays;
		// cancelling does nothing, so submit stays enabled from the caller.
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

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	private void getSaltRes(GetSaltRes vo) {
		if (vo.head.code == ResultNetworkInfo.RESULT_SUCCESS
				.getValue()) {
			String salt = vo.body.getSalt();
			// With an empty xuid the three extra password fields are sent as empty strings;
			// otherwise each is encrypted with the salt.
			if ("".equals(vo.body.getXuid())) {
				payKuaijieUmpReq.sinaPayPasswd = "";
				payKuaijieUmpReq.aesPayPasswd = "";
				payKuaijieUmpReq.sinaPayPasswd2 = "";
			} else {
				// Both variants append the same constant suffix to the plain password, and
				// sinaPayPasswd also appends the xuid before encryption.
				payKuaijieUmpReq.sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(
						payKuaijieUmpReq.passwordOriginal + "CjoaxmJZnjG3OkEi",
						salt);
				payKuaijieUmpReq.sinaPayPasswd = PasswordEncrypt
						.sinaEncrypt(
								payKuaijieUmpReq.passwordOriginal
										+ "CjoaxmJZnjG3OkEi" + vo.body.getXuid(),
								salt);
				payKuaijieUmpReq.aesPayPasswd = PasswordEncrypt
						.setPasswordEncrypt(payKuaijieUmpReq.passwordOriginal,
								salt);
			}
			// Both check and set encryptions are always computed, because submit decides later
			// which one realNameAndValidSmsCode sends.
			payKuaijieUmpReq.payPasswd = PasswordEncrypt.checkPasswordEncrypt(
					payKuaijieUmpReq.passwordOriginal, salt);
			payKuaijieUmpReq.payPasswdSet = PasswordEncrypt
					.setPasswordEncrypt(payKuaijieUmpReq.passwordOriginal, vo.body.getSalt());
			// The plain password stays in passwordOriginal on the request object after encryption.
			submit();
		} else {
			findViewById(R.id.submitBtn).setEnabled(true);
			hideWaitDialog();
			showDialogNoteB(null, vo.head.getMsg());
		}
	}

	private void init(PayChannelSelectedRes.Body sdkOderBody) {
		// initData must run first, because initView calls showBankInfo, which reads
		// directCardInfos.
		initData(sdkOderBody);
		orderInforShow.setVaule(sdkOderBody);
		initView(sdkOderBody);
	}

	private void sizeControl() {
		android.view.Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// dip2px(0) is 0, so each date wheel gets half the screen width, for example 540 px on a
		// 1080 px wide display.
		int w = (dm.widthPixels - dip2px(0)) / 2;
		ViewGroup.LayoutParams linearParams = dateYearWhl.getLayoutParams();
		linearParams.width = w;
		dateYearWhl.setLayoutParams(linearParams);
		linearParams = dateMonthWhl.getLayoutParams();
		linearParams.width = w;
		dateMonthWhl.setLayoutParams(linearParams);
		// The CVV field and the date block split the width less a 22 dp margin; at density 2.0
		// that is (1080 - 44) / 2 = 518 px each.
		w = (dm.widthPixels - dip2px(22)) / 2;
		linearParams = cvvInput.getLayoutParams();
		linearParams.width = w;
		cvvInput.setLayoutParams(linearParams);
		LinearLayout validityDateL = (LinearLayout) findViewById(R.id.validityDateL);
		linearParams = validityDateL.getLayoutParams();
		linearParams.width = w;
		validityDateL.setLayoutParams(linearParams);

	}

	private void initView(PayChannelSelectedRes.Body sdkOderBody) {
		// Fields already satisfied on the server are hidden, and their values then go out empty
		// but are only sent when the matching flag is not "1".
		if ("1".equals(sdkOderBody.getCertified())) {
			realNameInput.setVisibility(View.GONE);
			cerNumInput.setVisibility(View.GONE);
		}
		if ("1".equals(sdkOderBody.getMobileBinded())) {
			smsCheckView();
		}
		if (sdkOderBody.memberStatus == 1) {
			passWdView();
		}
		findViewById(R.id.cardTypeSelect).setOnClickListener(this);
		findViewById(R.id.bankInfoOkBtn).setOnClickListener(this);
		findViewById(R.id.bankInfoCancelBtn).setOnClickListener(this);
		findViewById(R.id.validityDateL).setOnClickListener(this);
		findViewById(R.id.dateOkBtn).setOnClickListener(this);
		findViewById(R.id.dateCancelBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.agreementQuickPay).setOnClickListener(this);
		findViewById(R.id.agreementServe).setOnClickListener(this);
		findViewById(R.id.binding_quick_pay_card_activity).setOnClickListener(
				this);
		getCodeBtn.setOnClickListener(this);
		// The SMS button is locked for 60 ticks; onClick starts it with a 1000 ms step, which
		// gives a one-minute resend wait.
		countDown = new CountDown(60);
		countDown.setListener(this);
		cardNumInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		CardNumWatcher cardNumWatcher = new CardNumWatcher();
		cardNumInput.addWatcher(cardNumWatcher);
		visibleChk = (MyCheckBox) findViewById(R.id.visibleChk);
		checkBoxInit(visibleChk);
		attentionChk = (MyCheckBox) findViewById(R.id.attentionChk);
		checkBoxInit(attentionChk);
		showBankInfo();
		// The bound number acts as a placeholder: it is cleared when the field gains focus and
		// restored when the field is left blank.
		phoneInput.setOnFocusChange(new InputText.OnFocusChange() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (phoneInput.getText().equals(
							sdkOderBody.getBindedMobilePhoneNo2())) {
						phoneInput.setText("");
					}
				} else {
					if ("".equals(phoneInput.getText().trim())) {
						phoneInput.setText(sdkOderBody
								.getBindedMobilePhoneNo2());
					}
				}
			}
		});
		// Date and CVV rows are shown only for credit cards, and checkInfo validates them only in
		// that case.
		if (isCredit()) {
			creditViewVisi(View.VISIBLE);
		} else {
			creditViewVisi(View.GONE);
		}
	}

	/** 提交按钮可用不可用的控制 */
	private void submitBtnCtr() {
		Button submit = (Button) findViewById(R.id.submitBtn);
		// The submit button follows the agreement checkbox: unchecked disables it and checked
		// enables it again.
		if (attentionChk.isChecked()) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

	/** 验证手机号码页面显示 */
	private void smsCheckView() {
		findViewById(R.id.phoneNote)
				.setVisibility(View.VISIBLE);
		phoneInput.setText(sdkOderBody.getBindedMobilePhoneNo2());
		phoneShowType();
	}

	/** 验证手机号码页面_输入验证码页面限制 */
	private void phoneShowType() {
		// Turns the phone field into a labelled input with no hint, the look used once a number is
		// bound or shown.
		phoneInput.setLabelText(getString(R.string.lib_phone_number));
		phoneInput.setHitValue("");
	}

	/** 设置支付密码 */
	private void passWdView() {
		TextView passWdNote = (TextView) findViewById(R.id.passWdNote);
		// The note and layout for existing members: the visibility toggle and service agreement
		// link are hidden, and the field is a masked text password.
		passWdNote.setText(R.string.lib_set_password_quick_note);
		findViewById(R.id.passwdVisibleL).setVisibility(
				View.GONE);
		findViewById(R.id.agreementServe)
				.setVisibility(View.GONE);
		payPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

	}

	private void checkBoxInit(MyCheckBox checkBox) {
		checkBox.setCheck_box(R.drawable.lib_check_box);
		checkBox.setCheck_box_checked(R.drawable.lib_check_box_checked);
		// Both boxes start checked, so the password is visible until toggled and submit starts
		// enabled.
		checkBox.setChecked(true);
		if (checkBox.getId() == R.id.visibleChk) {
			checkBox.setCheckListener(new MyCheckBox.OnCheckListener() {

				@Override
				public void checkListener(boolean isChecked) {
					if (isChecked) {
						// Switches between visible and masked text input. setEndtion is then
						// called with the current text, so the content is kept across the input
						// type change.
						payPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					} else {
						payPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
					}
					payPassword.setEndtion(payPassword.getText());

				}
			});
		} else {
			checkBox.setCheckListener(new MyCheckBox.OnCheckListener() {

				@Override
				public void checkListener(boolean isChecked) {
					submitBtnCtr();
				}
			});
		}
	}

	private void initData(PayChannelSelectedRes.Body sdkOderBody) {
		months = getResources().getStringArray(R.array.lib_month_list);
		// The year list is taken from the clock in GMT+8, the same zone checkInfo uses for its
		// expiry check.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		for (int i = 0; i < 10; i++) {
			years[i] = String.valueOf(year + i);
		}
		// The wheel adapter and the selection indexes share this list, so positions on the wheel
		// map one-to-one to entries.
		directCardInfos = AddDirectCardInfo.getInfo(sdkOderBody.payChannelList);
		directCardInfoAdapter = new DirectCardInfoAdapter(directCardInfos);
	}

	private void showBankInfo() {
		TextView cardType = (TextView) findViewById(R.id.cardType);
		for (int i = 0; i < directCardInfos.size(); i++) {
			// The entry of the picked channel in the list the pick came from (debit or credit).
			// With no match bankSelectO keeps its previous value, initially 0. An empty list makes
			// get throw IndexOutOfBoundsException.
			if (channelCode.equals(directCardInfos.get(i).channelCode)
					&& directCardInfos.get(i).isCredit == getIntent().getBooleanExtra("credit", false)) {
				bankSelectO = i;
			}
		}
		// 选中的卡同时作为滚轮的当前项, isCredit() 与 cardType 据此
		bankSelect = bankSelectO;
		cardType.setText(directCardInfos.get(bankSelectO).info);
	}

	@Override
	public void onClick(View v) {
		// Every click first closes the keyboard so the pickers at the bottom are not covered.
		hideSoftInput();
		int id = v.getId();
		if (id == R.id.cardTypeSelect) {
			// Only one picker is open at a time; opening one cancels the other, which restores its
			// confirmed selection.
			if (findViewById(R.id.dateSelectL).getVisibility() == View.VISIBLE) {
				cancleDateSelect();
			}
			showCardTypeList();
		} else if (id == R.id.bankInfoOkBtn) {
			findViewById(R.id.bankInfoSelectL).setVisibility(
					View.GONE);
			// Confirming copies the pending card into bankSelectO and refreshes the credit-only
			// rows for the new card type.
			bankSelectO = bankSelect;
			((TextView) findViewById(R.id.cardType)).setText(directCardInfos.get(bankSelectO).info);
			if (isCredit()) {
				creditViewVisi(View.VISIBLE);
			} else {
				creditViewVisi(View.GONE);
			}
		} else if (id == R.id.validityDateL) {
			if (findViewById(R.id.bankInfoSelectL).getVisibility() == View.VISIBLE) {
				cancleBankInfo();
			}
			showDateSelect();
		} else if (id == R.id.bankInfoCancelBtn) {
			cancleBankInfo();
		} else if (id == R.id.dateOkBtn) {
			findViewById(R.id.dateSelectL).setVisibility(
					View.GONE);
			yearSelectO = yearSelect;
			monthSelectO = monthSelect;
			TextView date = (TextView) findViewById(R.id.date);
			// The label shows month then year, for example index 2 of each array gives months[2] +
			// "/" + years[2].
			date.setText(months[monthSelectO] + "/" + years[yearSelectO]);
		} else if (id == R.id.dateCancelBtn) {
			cancleDateSelect();
		} else if (id == R.id.submitBtn) {
			// The form is snapshotted and checked; submit stays disabled until a handler or an
			// error re-enables it, which stops double submission.
			payKuaijieUmpReq = getUmpReq();
			if (checkInfo(payKuaijieUmpReq, isCredit())) {
				findViewById(R.id.submitBtn).setEnabled(false);
				getSalt(getString(R.string.lib_wait_note));
			}
		} else if (id == R.id.getCodeBtn) {
			String phoneNum = phoneInput.getText();
			if ("".equals(phoneNum)) {
				showDialogNoteB(null, getResources().getString(
						R.string.lib_enter_mobile_number));
			} else if (!FormatVerify.checkPhone(phoneNum)) {
				showDialogNoteB(null, getResources().getString(
						R.string.lib_phone_err));
			} else {
				// An already bound mobile gets a direct-pay SMS; otherwise the SMS is sent for
				// binding the number.
				if ("1".equals(sdkOderBody.getMobileBinded())) {
					getMobileSmsCode(RequestInfo.SEND_DIRECT_VALID_SMS_CODE
							.getOperationType(), phoneNum);
				} else {
					getMobileSmsCode(
							RequestInfo.SEND_BIND_MOBILE_VALID_SMS_CODE
									.getOperationType(), phoneNum);
				}
				// The resend button is greyed and locked until onCountDownFinished restores it.
				findViewById(R.id.countDownL).setVisibility(
						View.VISIBLE);
				getCodeBtn.setEnabled(false);
				getCodeBtn.setTextColor(0xff999999);
				countDown.runTime(1000);
			}
		} else if (id == R.id.agreementServe) {
			Intent intent = new Intent(this, LibHelpActivity.class);
			intent.putExtra("title", getString(R.string.lib_agreement_service));
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if (id == R.id.agreementQuickPay) {
			Intent intent = new Intent(this, LibHelpActivity.class);
			intent.putExtra("title",
					getString(R.string.lib_quik_pay_agreement_title));
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	private void submit() {
		// Direct payment needs an existing member who is neither uncertified nor unbound ("0");
		// any other state goes through real-name and SMS verification first.
		if (sdkOderBody.memberStatus == 1
				&& ("0".equals(sdkOderBody.getCertified()) == false)
				&& ("0".equals(sdkOderBody.getMobileBinded()) == false)) {
			payKuaijieUmp(payKuaijieUmpReq);
		} else {
			realNameAndValidSmsCode(payKuaijieUmpReq);
		}
	}

	private PayKuaijieUmpReq getUmpReq() {
		PayKuaijieUmpReq payKuaijieUmpReq = new PayKuaijieUmpReq();
		// Spaces added by CardNumWatcher are removed so only digits go to the server.
		payKuaijieUmpReq.bankNo = cardNumInput.getText().replaceAll(" ", "");
		payKuaijieUmpReq.bankCode = directCardInfos.get(bankSelectO).channelCode;
		// Uses the confirmed date indexes, which start at 0 (this year, first month) if the picker
		// was never confirmed.
		payKuaijieUmpReq.validYear = years[yearSelectO];
		payKuaijieUmpReq.validMonth = months[monthSelectO];
		payKuaijieUmpReq.cvv = cvvInput.getText();
		payKuaijieUmpReq.mobile = phoneInput.getText();
		payKuaijieUmpReq.validCode = smsCodeInput.getText();
		payKuaijieUmpReq.passwordOriginal = payPassword.getText();
		payKuaijieUmpReq.token = App.instance().token;
		payKuaijieUmpReq.trueName = realNameInput.getText().trim();
		payKuaijieUmpReq.shenFenZheng = cerNumInput.getText().trim();
		payKuaijieUmpReq.agreeOpen = attentionChk.isChecked() ? "1" : "0";
		// Card type "1" is credit and "2" is debit, as read from the wheel's current card.
		if (isCredit()) {
			payKuaijieUmpReq.cardType = "1";
		} else {
			payKuaijieUmpReq.cardType = "2";
		}
		return payKuaijieUmpReq;
	}

	/** 验证输入 */
	private boolean checkInfo(PayKuaijieUmpReq payKuaijieUmpReq,
			boolean isCredit) {
		// Shows a message for the first failing check and returns false, or returns true when
		// every check passes. The checks run in order: card, credit-only date and CVV, identity if
		// uncertified, phone, SMS code if shown, then password.
		boolean valid = false;
		if ("".equals(payKuaijieUmpReq.bankNo)) {
			showDialogNoteB(null, getResources().getString(
					R.string.lib_card_num_empty));
		} else if (!FormatVerify.checkBankNum(payKuaijieUmpReq.bankNo)) {
			showDialogNoteB(null, getResources().getString(
					R.string.lib_card_num_err));
		} else {
			if (isCredit) {
				if ("".equals(payKuaijieUmpReq.validYear)
						&& "".equals(payKuaijieUmpReq.validMonth)) {
					showDialogNoteB(null,
							getString(R.string.lib_valid_date_empty));
					return valid;
				}
				if ("".equals(payKuaijieUmpReq.validYear)) {
					showDialogNoteB(null, getResources().getString(
							R.string.lib_valid_year_err));
					return valid;
				}
				if ("".equals(payKuaijieUmpReq.validMonth)) {
					showDialogNoteB(null, getResources().getString(
							R.string.lib_valid_month_err));
					return valid;
				}
				// Only cards expiring this year can be out of date. The month string is parsed as
				// a number and must not be before the current month, so an expiry in the current
				// month passes.
				if (years[0].equals(payKuaijieUmpReq.validYear)) {
					Time time = new Time("GMT+8");
					time.setToNow();
					// Time.month is zero-based
					int month = time.month + 1;
					if (month > Integer.parseInt(payKuaijieUmpReq.validMonth)) {
						showDialogNoteB(null, getResources().getString(
								R.string.lib_valid_date_out));
						return valid;
					}
				}
				if ("".equals(payKuaijieUmpReq.cvv)) {
					showDialogNoteB(null, getResources().getString(
							R.string.lib_cvv_empty));
					return valid;
				}
				if (!FormatVerify.checkCvv(payKuaijieUmpReq.cvv)) {
					showDialogNoteB(null, getResources().getString(
							R.string.lib_cvv_err));
					return valid;
				}
			}
			// Name and ID are required only while the order body is marked uncertified ("0").
			if ("0".equals(sdkOderBody.getCertified())) {// 没有实名认证
				if ("".equals(payKuaijieUmpReq.trueName)) {
					showDialogNoteB(
							null,
							getResources().getString(
									R.string.lib_activate_account_name_empty));
					return valid;
				}
				if (!FormatVerify.checkName(payKuaijieUmpReq.trueName)) {
					showDialogNoteB(
							null,
							getResources().getString(
									R.string.lib_name_error_please_input_again));
					return valid;
				}
				if ("".equals(payKuaijieUmpReq.shenFenZheng)) {
					showDialogNoteB(
							null,
							getResources().getString(
									R.string.lib_enter_your_id_number));
					return valid;
				}
				if (!FormatVerify
						.checkiDentityCard(payKuaijieUmpReq.shenFenZheng)) {
					showDialogNoteB(null, getResources().getString(
							R.string.lib_cer_num_err));
					return valid;
				}
			}
			if ("".equals(payKuaijieUmpReq.mobile)) {
				showDialogNoteB(null, getResources().getString(
						R.string.lib_enter_mobile_number));
			} else if (!FormatVerify.checkPhone(payKuaijieUmpReq.mobile)) {
				showDialogNoteB(null, getResources().getString(
						R.string.lib_phone_err));
			} else {
				// The SMS code row's visibility decides whether the code is required, matching
				// what payKuaijieUmp sends.
				if (inPutCodeL.getVisibility() == View.VISIBLE) {
					if ("".equals(payKuaijieUmpReq.validCode)) {
						showDialogNoteB(null, getResources().getString(
								R.string.lib_enter_verification_code));
						return valid;
					}
					if (!FormatVerify.checkSmsCode(payKuaijieUmpReq.validCode)) {
						showDialogNoteB(null, getResources().getString(
								R.string.lib_sms_format_err));
						return valid;
					}
				}
				// An existing member only needs a non-empty password. A new member's password must
				// pass checkSetPayPassword, which returns "true" or the message to show.
				if (sdkOderBody.memberStatus == 1) {
					if ("".equals(payKuaijieUmpReq.passwordOriginal)) {
						showDialogNoteB(null, getResources().getString(
								R.string.lib_pay_password_empty));
						return valid;
					}
				} else {
					String msg = FormatVerify.checkSetPayPassword(
							payKuaijieUmpReq.passwordOriginal, this);
					if (!"true".equals(msg)) {
						showDialogNoteB(null, msg);
						return valid;
					}
				}
				valid = true;
			}
		}

		return valid;
	}

	private void creditViewVisi(int visibility) {
		// Toggles together the rows that only credit cards need: expiry date, its note, CVV and
		// the CVV note.
		findViewById(R.id.validityDateL).setVisibility(
				visibility);
		findViewById(R.id.dataNote).setVisibility(
				visibility);
		cvvInput.setVisibility(visibility);
		findViewById(R.id.cvvNote).setVisibility(
				visibility);
	}

	private void cancleBankInfo() {
		findViewById(R.id.bankInfoSelectL).setVisibility(View.GONE);
		// Rolls the pending wheel position back so isCredit again matches the confirmed card.
		bankSelect = bankSelectO;
	}

	private void cancleDateSelect() {
		findViewById(R.id.dateSelectL).setVisibility(View.GONE);
		yearSelect = yearSelectO;
		monthSelect = monthSelectO;
	}

	private boolean isCredit() {
		// Reads the wheel's pending selection. It matches bankSelectO from the start and once the
		// picker is confirmed or cancelled, but can differ while the bank wheel is open.
		return directCardInfos.get(bankSelect).isCredit;
	}

	private void showDateSelect() {
		findViewById(R.id.dateSelectL).setVisibility(View.VISIBLE);
		dateYearWhl.setAdapter(new ArrayWheelAdapter<String>(years));
		dateYearWhl.setVisibleItems(5);
		// The wheels open at the confirmed choice. Each open adds another change listener, and
		// every one of them writes the same pending field.
		dateYearWhl.setCurrentItem(yearSelectO);
		dateYearWhl.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				yearSelect = newValue;
			}
		});
		dateMonthWhl.setAdapter(new ArrayWheelAdapter<String>(months));
		dateMonthWhl.setVisibleItems(5);
		dateMonthWhl.setCurrentItem(monthSelectO);
		dateMonthWhl.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				monthSelect = newValue;
			}
		});
	}

	private void showCardTypeList() {
		findViewById(R.id.bankInfoSelectL).setVisibility(View.VISIBLE);
		bankNameWhl.setVisibleItems(5);
		bankNameWhl.setAdapter(directCardInfoAdapter);
		// The wheel opens at the confirmed card, and any scrolling only updates bankSelect until
		// OK is pressed.
		bankNameWhl.setCurrentItem(bankSelectO);
		bankNameWhl.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				bankSelect = newValue;
			}
		});
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 22 dp at density 1.5 gives 33.5, which becomes 33.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open picker, discarding its pending choice, and only otherwise
			// goes to the default handling.
			if (findViewById(R.id.bankInfoSelectL).getVisibility() == View.VISIBLE) {
				cancleBankInfo();
				return consumed;
			} else if (findViewById(R.id.dateSelectL).getVisibility() == View.VISIBLE) {
				cancleDateSelect();
				return consumed;
			}
		}
		consumed = super.onKeyDown(keyCode, event);
		return consumed;

	}

	/**
	 * The card field's text before the latest edit; afterTextChanged compares it with the new text
	 * to decide whether to reformat.
	 */
	private String cardNumBef;

	/** 卡号每四位插入一个空格 */
	class CardNumWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Records the text before every edit, including edits made by the watcher's own
			// setText.
			cardNumBef = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that differs from cardNumBef only by leading or trailing spaces is left alone,
			// so a pass over already formatted text changes nothing.
			if (cardNumBef.trim().equals(s.toString().trim()) == false) {
				String content = s.toString().replace(" ", "");
				// Digits are split into groups of four plus a remainder, for example "12345" gives
				// groups "1234" and "5".
				int maxGroup = content.length() / 4;
				int remainder = content.length() % 4;
				int selection = cardNumInput.getSelectionStart();
				ArrayList<String> lists = new ArrayList<String>();
				for (int i = 1; i <= maxGroup; i++) {
					if (i == maxGroup) {
						lists.add(content.substring(0 + (i - 1) * 4, i * 4));
						if (remainder > 0) {
							lists.add(content.substring(i * 4, i * 4
									+ remainder));
						}

					} else {
						lists.add(content.substring(0 + (i - 1) * 4, i * 4));
					}
				}
				// Fewer than four digits give no full group, so the text is left as typed.
				if (lists.size() > 0) {
					content = "";
					for (int i = 0; i < lists.size(); i++) {
						if (i == lists.size() - 1) {
							// A full last group gets a trailing space, so "1234" becomes "1234 "
							// and "12345" becomes "1234 5".
							content = content
									+ lists.get(i).trim()
									+ (lists.get(i).length() >= 4 ? " " : "");
						} else {
							content = content + lists.get(i).trim() + " ";
						}
					}
					// When typing lands the cursor just after an inserted space, it moves one
					// further. For example, typing 5 on "1234 " gives "1234 5" with the cursor at
					// 5, and content.charAt(4) is a space, so the cursor goes to 6.
					if (s.toString().trim().length() > cardNumBef.trim()
							.length()
							&& selection > 0
							&& content.charAt((selection - 1)) == ' ') {
						selection++;
					}
					cardNumInput.setText(content);
					cardNumBef = content;
					// The cursor is clamped so setSelection never goes past the rebuilt text.
					if (selection > content.length()) {
						selection = content.length();
					}
					cardNumInput.setSelection(selection);
				}

			}

		}

	}

	@Override
	public void onCountDownFinished() {
		findViewById(R.id.countDownL).setVisibility(
				View.GONE);
		// Resets the label to the full 60 seconds so the next countdown starts from the right
		// value.
		countNum.setText(60 + getResources().getString(R.string.lib_seconds));
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(0xff444444);
	}

	@Override
	public void onCountDownRun(int maxNum, int remainTimeNum) {
		// Called on each countdown tick with the seconds left, which only updates the label.
		countNum.setText(remainTimeNum
				+ getResources().getString(R.string.lib_seconds));
	}

	class AppWaitCheck implements CheckOrder.WaitCheck {

		@Override
		public void result(boolean status, String note) {
			// A confirmed order opens the same success page as an immediate success; otherwise the
			// activity quits through notifyQuit.
			if (status) {
				Intent intent = new Intent(
						LibBindingQuickPayCardActivity.this,
						LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo",
						LibMerchantPayActivity.successPageInfo);
				startActivity(intent);
			} else {
				notifyQuit(200000, null);
			}
		}
	}

}
