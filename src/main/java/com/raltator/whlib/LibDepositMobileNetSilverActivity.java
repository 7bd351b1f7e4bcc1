/*
 * Collects a deposit amount, plus a pay password for DIRECT express channels, for the channel
 * passed in the "card_info" extra, and sends it down one of several server flows. onCreate first
 * requests the channel details. Their reply fills the member and bank labels and the
 * quota/minQuota limits that onClick validates against. On submit the pay mode decides the flow.
 * SHOUJIYINHANG opens LibDepositFormActivity with the returned url, type and id. UNIONPAY and
 * POSCARD hand their replies to UPPayWPIpn or LaKaLaWPIpn, and the outcomes come back through
 * onActivityResult. DIRECT first obtains a salt, then posts the encrypted password forms. Every
 * reply is dispatched by operation type in netRequestRes, and the submit button is disabled while
 * a deposit request is pending.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.DepositPayChannelSelectedRes;
import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.LklPayRes;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.UnionPayRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.thirdpay.LKLPayResDeal;
import com.raltator.whlib.thirdpay.LaKaLaWPIpn;
import com.raltator.whlib.thirdpay.LklWPPayment;
import com.raltator.whlib.thirdpay.UPPayResDeal;
import com.raltator.whlib.thirdpay.UPPayWPIpn;
import com.raltator.whlib.thirdpay.UPPlayWPPayment;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibDepositMobileNetSilverActivity extends BaseActivity implements
		View.OnClickListener {
	// Appended to the plain password before it is encrypted
	private static final String PASSWORD_SUFFIX = "PASSWORD_SUFFIX_PLACEHOLDER";
	private InputText sumInput;
	/**
	 * Trimmed amount text from the latest submit; every deposit request sends it as depositAmount.
	 */
	private String sums;
	/**
	 * Upper and lower amount limits as strings from the channel-selected reply. Both stay null
	 * until that reply succeeds.
	 */
	private String quota;
	private String minQuota;
	/**
	 * Set from the UNIONPAY or POSCARD reply before the payment screen starts, and passed to the
	 * result handlers in onActivityResult.
	 */
	private String bussinessId;
	private PayChannelDetail payChannelDetail;
	/**
	 * Holds the typed password between the submit click and the GET_SALT reply that encrypts it.
	 */
	private String passwordOriginal;
	private InputText password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_mobile_net_silver_activity);
		// The activity cannot start without this extra, because onCreate and every request read
		// fields from it.
		payChannelDetail = (PayChannelDetail)getIntent().getSerializableExtra("card_info");
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.mobile_net_silver_activity)
				.setOnClickListener(this);
		sumInput = (InputText) findViewById(R.id.sumEdit);
		password = (InputText) findViewById(R.id.password);

		// Sent before any submit is possible. Until it succeeds, quota is null, checkDouble fails
		// and submit only shows the system-busy note.
		depositPayChannel();
		TextView title = (TextView) findViewById(R.id.titleTxt);
		title.setText(getResources().getString(R.string.lib_account_recharge));
		if ("DIRECT".equals(payChannelDetail.getExpressType())) {
			password.setVisibility(View.VISIBLE);
		}
		// The note is shown up front for SHOUJIYINHANG. A POSCARD channel reply hides it again.
		if ("SHOUJIYINHANG".equals(payChannelDetail.getPayModeCode())) {
			findViewById(R.id.note).setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onResume() {
		// Re-enables submit when the user comes back from the form screen or a payment screen,
		// allowing another attempt.
		findViewById(R.id.submitBtn).setEnabled(true);
		super.onResume();
	}

	/**
	 * SHOUJIYINHANG flow. The DepositRes reply carries the url, type and business id forwarded to
	 * LibDepositFormActivity.
	 */
	private void depositSubmit() {
		showWaitDialog(getResources().getString(R.string.lib_net_bank_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.DEPOSIT_NET_BANK.getOperationType());
		postParams.put("payModeCode",
				payChannelDetail.getPayModeCode());
		postParams.put("depositAmount", sums);
		postParams.put("channelCode",
				payChannelDetail.getChannelCode());
		proxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.DEPOSIT_NET_BANK.getOperationType(), postParams,
				DepositRes.class);
	}

	/**
	 * UNIONPAY flow. The UnionPayRes reply supplies the spId, provider and pay data for
	 * UPPayWPIpn.
	 */
	private void depositUnionPay() {
		showWaitDialog(getResources().getString(R.string.lib_union_pay_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.DEPOSIT_UNIONPAY.getOperationType());
		postParams.put("payModeCode",
				payChannelDetail.getPayModeCode());
		postParams.put("depositAmount", sums);
		postParams.put("channelCode",
				payChannelDetail.getChannelCode());
		proxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.DEPOSIT_UNIONPAY.getOperationType(), postParams,
				UnionPayRes.class);
	}

	/**
	 * Sends the channel's code and name so the server can answer with the member name, channel
	 * display name and the amount limits.
	 */
	private void depositPayChannel() {
		showWaitDialog(getResources().getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams
				.put("operationType",
						RequestInfo.DEPOSIT_PAY_CHANNEL_SELECTED
								.getOperationType());
		postParams.put("payModeCode",
				payChannelDetail.getPayModeCode());
		postParams.put("payModeName",
				payChannelDetail.getPayModeName());
		postParams.put("channelCode",
				payChannelDetail.getChannelCode());
		postParams.put("channelName",
				payChannelDetail.getChannelName());
		proxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.DEPOSIT_PAY_CHANNEL_SELECTED.getOperationType(),
				postParams, DepositPayChannelSelectedRes.class);
	}

	/**
	 * DIRECT flow, called from the GET_SALT reply. payPasswd is always filled, while the other
	 * three are empty strings when the salt reply has no Xuid.
	 */
	private void depositBindedKuaijie(String payPasswd,String sinaPayPasswd,String sinaPayPasswd2,String aesPayPasswd) {
		showWaitDialog(getResources().getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.DEPOSIT_BINDED_KUAIJIE.getOperationType());
		postParams.put("payModeCode",
				payChannelDetail.getPayModeCode());
		postParams.put("channelCode",
				payChannelDetail.getChannelCode());
		postParams.put("depositAmount", sums);
		postParams.put("payPasswd", payPasswd);
		postParams.put("sinaPayPasswd", sinaPayPasswd);
		postParams.put("sinaPayPasswd2", sinaPayPasswd2);
		postParams.put("aesPayPasswd", aesPayPasswd);
		proxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.DEPOSIT_BINDED_KUAIJIE.getOperationType(),
				postParams, DepositRes.class);
	}

	/**
	 * Dispatches by operation type after hiding the wait dialog. Each deposit branch re-enables
	 * submit on a failed head code so the user can retry.
	 */
	public void netRequestRes(String operationType, Object baseVO) {
		hideWaitDialog();
		if (RequestInfo.DEPOSIT_PAY_CHANNEL_SELECTED.getOperationType()
				.equals(operationType)) {
			DepositPayChannelSelectedRes res = (DepositPayChannelSelectedRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				if ("POSCARD".equals(res.body.getPayModeCode())) {
					findViewById(R.id.note).setVisibility(View.GONE);
				}
				TextView userName = (TextView) findViewById(R.id.userName);
				userName.setText(res.body.getMemberName());
				TextView bankInfo = (TextView) findViewById(R.id.bankIfo);
				bankInfo.setText(res.body.getChannelName());
				quota = res.body.getQuota();
				minQuota = res.body.getMinQuota();
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.DEPOSIT_NET_BANK.getOperationType().equals(
				operationType)) {
			DepositRes res = (DepositRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				Intent intent = new Intent(this,
						LibDepositFormActivity.class);
				intent.putExtra(LibDepositFormActivity.URL, res.body.getUrl());
				intent.putExtra(LibDepositFormActivity.TYPE,
						res.body.getType());
				intent.putExtra(LibDepositFormActivity.BUSSINESS_ID,
						res.body.getBussinessId());
				startActivity(intent);
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.DEPOSIT_UNIONPAY.getOperationType().equals(
				operationType)) {
			UnionPayRes res = (UnionPayRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				UPPlayWPPayment payment = new UPPlayWPPayment();
				payment.spId = res.body.getSpId();
				payment.sysprovider = res.body.getSysProvide();
				payment.orderInfo = res.body.getPayData();
				// Stored before Pay because the payment outcome returns later through
				// onActivityResult, which needs this id.
				bussinessId = res.body.getBussinessId();

				UPPayWPIpn upPayWPIpn = new UPPayWPIpn(this);
				upPayWPIpn.Pay(payment);
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null,res.head.getMsg());
			}
		} else if (RequestInfo.DEPOSIT_LKL.getOperationType().equals(
				operationType)) {
			LklPayRes res = (LklPayRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				bussinessId = res.getBody().getBussinessId();
				LaKaLaWPIpn laKaLaWPIpn = new LaKaLaWPIpn();
				laKaLaWPIpn.Pay(res.getBody(), this);
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if(RequestInfo.GET_SALT.getOperationType().equals(operationType)) {
			GetSaltRes res = (GetSaltRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				String salt = res.body.getSalt();
				String sinaPayPasswd = "";
				String aesPayPasswd = "";
				String sinaPayPasswd2 = "";
				   // With a non-empty Xuid, three extra encrypted forms are derived from the same
				   // password and salt; two of them also include the suffix, and one includes the
				   // Xuid as well. With an empty Xuid, only payPasswd is sent with content.
				   if (!"".equals(res.body.getXuid())) {
					sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(passwordOriginal + PASSWORD_SUFFIX, salt);
					sinaPayPasswd = PasswordEncrypt.sinaEncrypt(passwordOriginal + PASSWORD_SUFFIX + res.body.getXuid(), salt);
					aesPayPasswd = PasswordEncrypt.setPasswordEncrypt(passwordOriginal, salt);
				} 
				String payPasswd = PasswordEncrypt.checkPasswordEncrypt(passwordOriginal, salt);
				depositBindedKuaijie(payPasswd,sinaPayPasswd,sinaPayPasswd2,aesPayPasswd);
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if(RequestInfo.DEPOSIT_BINDED_KUAIJIE.getOperationType().equals(operationType)) {
			DepositRes res = (DepositRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// A value of 1 means the server wants extra verification. For "Mobile", the phone
				// check screen opens with the bound number.
				if (res.body.needValidSecurityProduct == 1) {
					if("Mobile".equals(res.body.getSecurityProduct())) {
						Intent intent = new Intent(this, LibSafetyPhoneCheckActivity.class);
						intent.putExtra("safetyPhoneCheckTitle", getResources().getString(R.string.lib_checkstand));
						intent.putExtra("safetyPhoneNum",res.body.getBindedMobile());
						startActivity(intent);
					} else if("WeiboVS".equals(res.body.getSecurityProduct())) {
					}
				} else {
					// Success "1" goes straight to the success page. Any other value stores the
					// returned token on App and starts CheckOrder polling, which reports back
					// through AppWaitCheck.
					if("1".equals(res.body.getSuccess())) {
						Intent intent = new Intent(this, LibPaySuccessActivity.class);
						intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
						startActivity(intent);
					} else {
						App.instance().token = res.body.getToken();
						CheckOrder checkOrder = new CheckOrder(this, new AppWaitCheck());
						checkOrder.startCheck();	
					}
				}
			} else {
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null, res.head.getMsg());
			}
		}
	}

	/**
	 * Receives the CheckOrder outcome. Success opens the success page with the same page info as
	 * the direct path, and failure goes to notifyQuit.
	 */
	class AppWaitCheck implements CheckOrder.WaitCheck {
		@Override
		public void result(boolean isSucc, String failMsg) {
			if (isSucc) {
				Intent intent = new Intent(LibDepositMobileNetSilverActivity.this, LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
				startActivity(intent);
			} else {
				notifyQuit(200000, null);
			}
		}
	}
	
	/**
	 * Keeps the base error handling, then re-enables submit so a network failure does not leave
	 * the button stuck disabled.
	 */
	public void netRequestErr(String operationType, int errCode) {
		super.netRequestErr(operationType, errCode);
		findViewById(R.id.submitBtn).setEnabled(true);
	}

	public void hideSoftInput() {
		closeSoftInput(sumInput.getEditText());
	}

	public void onClick(View v) {
		// Runs for every click, including the root layout registered in onCreate, so tapping
		// outside the field also closes the keyboard.
		hideSoftInput();
		int id = v.getId();
		if (id == R.id.submitBtn) {
			sums = sumInput.getText().trim();
			// checkDouble guards quota, so a missing or non-numeric limit shows system busy
			// instead of validating. Example: quota "5000" and amount "6000" give 5000 - 6000 < 0,
			// which triggers the over-limit note. minQuota "10" and amount "5" give 10 - 5 > 0,
			// which triggers the minimum note.
			if (checkDouble() && !"".equals(quota)) {
				// 校验充值金额
				if ("".equals(sums)) {
					showDialogNoteB(null,getResources().getString(R.string.lib_recharge_amount_empty));
				} else if (!FormatVerify.checkAmount(sums)) {
					showDialogNoteB(null, getResources().getString(R.string.lib_amount_format_err));
				} else if (Double.parseDouble(sums) <= 0) {
					showDialogNoteB(null,getResources().getString(R.string.lib_amount_less_zero));
				} else if (Double.parseDouble(quota)
						- Double.parseDouble(sums) < 0) {
					showDialogNoteB(null,new StringBuilder()
							.append(getResources().getString(R.string.lib_amount_more_limit)).append(quota).append(getResources().getString(R.string.lib_yuan_please_input_again)).toString());
				} else if ((Double.parseDouble(minQuota)
						- Double.parseDouble(sums) > 0)) {
					showDialogNoteB(null,new StringBuilder()
							.append(getResources().getString(R.string.lib_recharge_amount_less_than))
							.append(minQuota)
							.append(getResources().getString(R.string.lib_yuan))
							.toString());
				} else {
					// Disabled before dispatch to block double submits. The empty-password branch
					// turns it back on because no request is sent.
					findViewById(R.id.submitBtn).setEnabled(false);
					// Pay mode codes are tested before the express type, so a DIRECT channel whose
					// code is one of these three follows that code's flow instead of the password
					// flow.
					if ("SHOUJIYINHANG".equals(payChannelDetail.getPayModeCode())) {
						depositSubmit();
					} else if ("UNIONPAY".equals(payChannelDetail.getPayModeCode())) {
						depositUnionPay();
					} else if ("POSCARD".equals(payChannelDetail.getPayModeCode())) {
						depositLkl();
					} else if ("DIRECT".equals(payChannelDetail.getExpressType())) {
						// Unlike the amount, the password is not trimmed before the empty check.
						passwordOriginal = password.getText();
						if("".equals(passwordOriginal)) {
							findViewById(R.id.submitBtn).setEnabled(true);
							showDialogNoteB(null, getString(R.string.lib_pay_password_empty));
						} else {
							getSalt(getString(R.string.lib_wait_note));	
						}
					}
					
				}
			} else {
				showDialogNoteB(null, getResources().getString(R.string.lib_system_busy));
			}

		}
	}

	/**
	 * POSCARD flow. The LklPayRes body is passed whole to LaKaLaWPIpn.
	 */
	private void depositLkl() {
		showWaitDialog(getResources().getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType",
				RequestInfo.DEPOSIT_LKL.getOperationType());
		postParams.put("payModeCode",
				payChannelDetail.getPayModeCode());
		postParams.put("depositAmount", sums);
		postParams.put("channelCode",
				payChannelDetail.getChannelCode());
		proxy.postRequest(this, AppConfig.getServicePlatform(),
				RequestInfo.DEPOSIT_LKL.getOperationType(), postParams,
				LklPayRes.class);
	}

	/**
	 * Returns true only when quota parses as a double. For example, null or "abc" both throw, the
	 * exception is caught, and the result is false.
	 */
	public boolean checkDouble() {
		boolean check = false;
		try {
			Double.parseDouble(quota);
			check = true;
		} catch (Exception e) {
			check = false;
		}
		return check;
	}

	/**
	 * Routes payment results by request code. LklWPPayment.REQUEST_CODE goes to LKLPayResDeal and
	 * 10 goes to UPPayResDeal, and both receive the bussinessId stored from the earlier reply.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LklWPPayment.REQUEST_CODE:
			LKLPayResDeal lklPayResDeal = new LKLPayResDeal(this);
			lklPayResDeal.paySdkBack(requestCode, resultCode, data, bussinessId);
			break;
		case 10:
			UPPayResDeal upPayResDeal = new UPPayResDeal(this);
			upPayResDeal.paySdkBack(requestCode, resultCode, data, bussinessId);
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
