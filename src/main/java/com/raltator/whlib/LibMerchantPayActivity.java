/*
 * Drives a merchant checkout screen: it loads an order and its payment channels, lets the user
 * pick one, and submits payment through PayNetReq. The entry type in App's entry info decides how
 * order data arrives: from an intent extra, a channel request, an app-info request or a vcard
 * order request. Each reply is handled in netRequestRes by its request tag. Password modes reach
 * the pay call through a GET_SALT reply, which derives the encrypted password forms and then
 * dispatches on the channel at index select. Outcomes open the success screen, start a CheckOrder
 * poll, hand off to SDK classes whose results return in onActivityResult, or show a dialog.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.adapter.AppsPayChannelAdapter;
import com.raltator.whlib.adapter.DialogBaseAdapter;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.GetPayQuotaInfoRes;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.LklPayRes;
import com.raltator.whlib.data.MerchantPayRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.PayCreditRes;
import com.raltator.whlib.data.PayKuaiJieReq;
import com.raltator.whlib.data.PayTypeConstant;
import com.raltator.whlib.data.PayUnionPayExpressRes;
import com.raltator.whlib.data.SendUnionPayVcodeRes;
import com.raltator.whlib.data.UnionPayRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.ListDialog;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.myview.OrderInforShow;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.thirdpay.LKLPayResDeal;
import com.raltator.whlib.thirdpay.LaKaLaWPIpn;
import com.raltator.whlib.thirdpay.LklWPPayment;
import com.raltator.whlib.thirdpay.UPPayResDeal;
import com.raltator.whlib.thirdpay.UPPayWPIpn;
import com.raltator.whlib.thirdpay.UPPlayWPPayment;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.OrderOutDateRemind;
import com.raltator.whlib.tools.PayNetReq;
import com.raltator.whlib.tools.PayPerRequire;
import com.raltator.whlib.tools.PayTools;
import com.raltator.whlib.tools.SpannableTool;

import java.util.ArrayList;

/**
 * Handles clicks for every button and listens to countDown, which drives getCodeBtn;
 * countDownNumber for getCodeBtnNumber gets its own anonymous listener in setListener.
 */
public class LibMerchantPayActivity extends BaseActivity
		implements
			View.OnClickListener,
			CountDown.OnCountDownListener {

	public static final String BUSSINESS_ID = "bussiness_id";
	public static final String URL = "url";
	public static final String TYPE = "type";
	/**
	 * Set in the GET_SALT reply and left as an empty string when the reply's xuid is empty; passed
	 * to every password pay call and into PayKuaiJieReq.
	 */
	private String aesPayPasswd;
	/**
	 * Issues every network request of this screen; replies come back to netRequestRes or
	 * netRequestErr.
	 */
	private PayNetReq merchantPay;
	private InputText passwordInput;
	/**
	 * Code for a changed phone on a bound credit card; sent only when getKuaiJieReq sees the typed
	 * phone differ from the bound one.
	 */
	private InputText smsCodeInput;
	/**
	 * Code typed for UNIONEXP channels; read into validCode by submit.
	 */
	private InputText smsCodeInputNumber;
	private TextView payWay;
	private InputText phoneNumInput;
	private MyCheckBox creditOpenChk;
	private TextView countNum;
	private TextView countNumber;
	private Button getCodeBtn;
	private Button getCodeBtnNumber;
	/**
	 * Checks the order's expiry time each time a successful channel result is applied.
	 */
	private OrderOutDateRemind outDateRemind;
	/**
	 * Both countdowns start from 60; each one resets its own label and button when it finishes.
	 */
	private CountDown countDown;
	private CountDown countDownNumber;
	// 支付密码
	private String payPasswd;
	/**
	 * The two sinaEncrypt forms differ only in whether xuid is appended before hashing; both are
	 * blanked when xuid is empty.
	 */
	private String sinaPayPasswd;
	private String sinaPayPasswd2;
	// 单据
	private PayChannelSelectedRes.Body sdkOderBody;
	/**
	 * Last reply of a channel-selected or app-info request, kept for reference after
	 * channelSelectedRes has consumed it.
	 */
	private PayChannelSelectedRes selectedRes;
	// 支付渠道
	private ArrayList<PayChannelDetail> payChannelDtlList;
	// 当前应显示的支付方式
	private int select = 0;
	/**
	 * token and money come from the intent and are only used to place a VPOS order.
	 */
	private String token;
	private String money;
	// 银联快捷验证码凭证
	private String proof;
	// 显示受影响的组件:支付方式选中之后需要显示一些组件
	private RelativeLayout inPutCodeNumber;
	private OrderInforShow orderInforShow;
	/**
	 * Becomes true once a UNIONEXP code has been requested; after that, picking a UNIONEXP channel
	 * no longer disables the submit button.
	 */
	private boolean codeInputNumber = false;
	// 成功界面数据:全局数据
	public static PayChannelSelectedRes.SuccessPageInfo successPageInfo;
	/**
	 * Trimmed raw password text; the GET_SALT handler reads it, so it must be set before a salt
	 * request is made.
	 */
	private String passwordOriginal;
	private String validCode;
	private InputText mobileNumber;
	private ArrayList<PayChannel> phoneBankChannels;
	/**
	 * Saved from UNIONPAY and POSCARD replies and handed to the SDK result dealers in
	 * onActivityResult to identify the payment.
	 */
	private String bussinessId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_merchant_pay_activity);
		// 显示的组件
		passwordInput = (InputText) findViewById(R.id.password);
		phoneNumInput = (InputText) findViewById(R.id.phoneNumInput);
		mobileNumber = (InputText) findViewById(R.id.mobileNumber);
		smsCodeInputNumber = (InputText) findViewById(R.id.smsCodeInputNumber);
		// The UNIONEXP phone is shown read-only and is filled from the selected channel's bound
		// mobile.
		mobileNumber.enabled(false);

		smsCodeInput = (InputText) findViewById(R.id.smsCodeInput);
		creditOpenChk = (MyCheckBox) findViewById(R.id.creditOpenChk);
		inPutCodeNumber = (RelativeLayout) findViewById(R.id.inPutCodeNumber);
		orderInforShow = (OrderInforShow) findViewById(R.id.orderInfo);
		payWay = (TextView) findViewById(R.id.payWay);
		TextView payTypeShow = (TextView) findViewById(R.id.titleTxt);
		payTypeShow.setText(getResources().getString(R.string.lib_checkstand));
		countNum = (TextView) findViewById(R.id.countNum);
		countNumber = (TextView) findViewById(R.id.countNumber);
		// 倒计时
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		countDown = new CountDown(60);
		getCodeBtnNumber = (Button) findViewById(R.id.getCodeBtnNumber);
		getCodeBtnNumber.setOnClickListener(this);
		countDownNumber = new CountDown(60);

		// Built with this activity's handler so request results reach netRequestRes.
		merchantPay = new PayNetReq(this, getHandler());
		outDateRemind = new OrderOutDateRemind(this);
		token = getIntent().getStringExtra("token");
		money = getIntent().getStringExtra("money");
		// Must run after both CountDown objects exist, because it attaches their listeners.
		setListener();
		// 数据初始化
		if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY) {
			PayChannelSelectedRes selectedRes = (PayChannelSelectedRes) getIntent()
					.getSerializableExtra("payChannelSelectedRes");
			// Without a prepared result the channels are fetched; the reply arrives under
			// PAY_CHANNEL_SELECTED and is applied without saving the token.
			if (selectedRes == null) {
				merchantPay.payChannelSelected();
			} else {
				channelSelectedRes(selectedRes, false);
			}
		} else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.TRANSFER) {
			PayChannelSelectedRes selectedRes = (PayChannelSelectedRes) getIntent()
					.getSerializableExtra("payChannelSelectedRes");
			// The TRANSFER entry expects the caller to have put a channel result in the intent.
			channelSelectedRes(selectedRes, false);
		} else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY_APP) {
			// The reply arrives under RECV_APP_INFO and is applied with save set, so the returned
			// token becomes the global token.
			merchantPay.recvAppInfo(App.instance().getEntryInfo().getPayInfo());
		} else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.VPOS
				&& money != null) {
			// A VPOS order is placed only when a money extra is present; otherwise nothing loads
			// and onClick keeps returning early.
			merchantPay.getConfirmVcardOrder(token, money);
		}
	}

	private void setListener() {
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.payWayL).setOnClickListener(this);
		findViewById(R.id.merchant_pay_activity).setOnClickListener(this);
		// Ticks show the remaining count plus the seconds label; on finish the row hides, the
		// label resets to 60 and the button is enabled again.
		countDownNumber.setListener(new CountDown.OnCountDownListener() {

			@Override
			public void onCountDownRun(int maxNum, int remainNum) {
				countNumber.setText(new StringBuilder().append(remainNum).append(
						getResources().getString(R.string.lib_seconds)).toString());
			}

			@Override
			public void onCountDownFinished() {
				findViewById(R.id.countDownNumber).setVisibility(View.GONE);
				countNumber.setText(new StringBuilder().append(60).append(
						getResources().getString(R.string.lib_seconds)).toString());
				getCodeBtnNumber.setEnabled(true);
				getCodeBtnNumber.setTextColor(Color.DKGRAY);
			}
		});
		countDown.setListener(this);
		phoneNumInput.addWatcher(new phoneTextWatcher());
		// On focus, a field still holding the channel's bound mobile is cleared so the user can
		// type another number; on blur, an empty field gets the bound mobile back. Example: bound
		// mobile shown, focus clears it, leaving it blank restores it.
		phoneNumInput.setOnFocusChange(new InputText.OnFocusChange() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (phoneNumInput.getText().equals(
							payChannelDtlList.get(select).getMobile())) {
						phoneNumInput.setText("");
					}
				} else {
					if ("".equals(phoneNumInput.getText().trim())) {
						phoneNumInput.setText(payChannelDtlList.get(select).getMobile());
					}
				}
			}
		});
		creditOpenChk.setCheck_box(R.drawable.lib_check_box);
		creditOpenChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
		// The agreement box starts checked, so the credit agreement check in submit passes unless
		// the user unticks it.
		creditOpenChk.setChecked(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new extras; onCreate does
		// not run again, so no data is reloaded.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns true when totaltime is at most 86400 and false otherwise; for example 86400 gives
	 * true and 86401 gives false.
	 */
	public boolean secondsToHorus(int totaltime) {
		boolean time = false;
		if (totaltime <= 86400) {
			time = true;
		}
		return time;
	}

	/**
	 * On a success head it stores the success-page data, saves the token only when save is true,
	 * checks expiry and builds the UI through init before filling the order view. Any other head
	 * code quits the screen with code 200002 and the server message.
	 */
	private void channelSelectedRes(PayChannelSelectedRes res, boolean save) {
		if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
			successPageInfo = res.body.getSuccessPageInfo();
			if (save) {
				App.instance().token = res.body.getToken();
			}
			sdkOderBody = res.body;
			outDateRemind.check(sdkOderBody.getExpiredTime());
			init(res);
			orderInforShow.setVaule(res.body);
		} else {
			quitNote(null, res.head.getMsg(), 200002);
		}
	}

	// 请求数据返回
	@Override
	public void netRequestRes(String tag, Object obj) {
		// The wait dialog is hidden for every reply, before dispatching on the tag string; an
		// unmatched tag does nothing further.
		hideWaitDialog();
		if (RequestInfo.PAY_CHANNEL_SELECTED.getOperationType().equals(tag)) {
			// 请求支付方式
			selectedRes = (PayChannelSelectedRes) obj;
			channelSelectedRes(selectedRes, false);
		} else if (RequestInfo.RECV_APP_INFO.getOperationType().equals(tag)) {
			selectedRes = (PayChannelSelectedRes) obj;
			channelSelectedRes(selectedRes, true);
		} else if (RequestInfo.PAY_BINDED_KUAI_JIE.getOperationType().equals(tag)) {
			// 绑卡
			DepositRes deposite = (DepositRes) obj;
			// Applies to a bound-card payment reply; a non-success head shows the server message,
			// after first handling the expired-skip code.
			if (deposite.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// When a security product must be checked, only "Mobile" opens the phone check
				// screen with the bound mobile; any other code leaves the screen as it is.
				if (deposite.body.needValidSecurityProduct == 1) {
					// 有安全产品需要验证
					String code = deposite.body.getSecurityProduct();
					if ("Mobile".equals(code)) {
						// 手机验证
						Intent intent = new Intent(this, LibSafetyPhoneCheckActivity.class);
						intent.putExtra("safetyPhoneCheckTitle", getResources().getString(
								R.string.lib_checkstand));
						intent.putExtra("safetyPhoneNum", deposite.body.getBindedMobile());
						startActivity(intent);
					} else if ("WeiboVS".equals(code)) {
						// WeiboVS 验证不做处理
					}
				} else {
					// 不需要验证
					if ("1".equals(deposite.body.getSuccess())) {
						Intent intent = new Intent(this, LibPaySuccessActivity.class);
						intent.putExtra("successPageInfo", successPageInfo);
						startActivity(intent);
					} else {
						CheckOrder check = new CheckOrder(this, new AppWaitCheck());
						check.startCheck();
					}
				}
			} else {
				// On SKIP_TIME_OVER the server's new skip type is stored and the password field is
				// shown, so the next submit carries a password.
				if (deposite.head.code == ResultNetworkInfo.SKIP_TIME_OVER.getValue()) {
					// 过期
					App.instance().getEntryInfo().skipPayPassType = deposite.body
							.getSkipPayPassType();
					passwordInput.setVisibility(View.VISIBLE);
				}
				showDialogNoteB(null, deposite.head.getMsg());
			}
		} else if (RequestInfo.PAY_CREDIT.getOperationType().equals(tag)) {
			PayCreditRes credit = (PayCreditRes) obj;
			if (credit.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// Unlike the other replies, the credit reply's success flag is an int; a value
				// other than 1 shows the reply's success message instead.
				if (credit.getBody().getSuccess() == 1) {
					Intent intent = new Intent(this, LibPaySuccessActivity.class);
					intent.putExtra("successPageInfo", successPageInfo);
					startActivity(intent);
				} else {
					showDialogNoteB(null, credit.getBody().getSuccessMsg());
				}
			} else {
				if (credit.head.code == ResultNetworkInfo.SKIP_TIME_OVER.getValue()) {
					App.instance().getEntryInfo().skipPayPassType = credit.getBody()
							.getSkipPayPassType();
					passwordInput.setVisibility(View.VISIBLE);
					// 过期
				}
				showDialogNoteB(null, credit.head.getMsg());
			}
		} else if (RequestInfo.PAY_BALANCE.getOperationType().equals(tag)) {
			// The balance reply has no success flag check: with no security product to verify, it
			// opens the success screen directly.
			DepositRes balance = (DepositRes) obj;
			if (balance.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				if (balance.body.needValidSecurityProduct == 1) {
					// 有安全产品需要验证
					String code = balance.body.getSecurityProduct();
					if ("Mobile".equals(code)) {
						// 手机验证
						Intent intent = new Intent(this, LibSafetyPhoneCheckActivity.class);
						intent.putExtra("safetyPhoneCheckTitle", getResources().getString(
								R.string.lib_checkstand));
						intent.putExtra("safetyPhoneNum", balance.body.getBindedMobile());
						startActivity(intent);
					} else if ("WeiboVS".equals(code)) {
						// WeiboVS 验证不做处理
					}
				} else {
					// 不需要验证
					Intent intent = new Intent(this, LibPaySuccessActivity.class);
					intent.putExtra("successPageInfo", successPageInfo);
					startActivity(intent);
				}
			} else {
				if (balance.head.code == ResultNetworkInfo.SKIP_TIME_OVER.getValue()) {
					// 过期
					App.instance().getEntryInfo().skipPayPassType = balance.body
							.getSkipPayPassType();
					passwordInput.setVisibility(View.VISIBLE);
				}
				showDialogNoteB(null, balance.head.getMsg());
			}
		} else if (RequestInfo.GET_SALT.getOperationType().equals(tag)) {
			GetSaltRes saltRes = (GetSaltRes) obj;
			if (saltRes.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				String salt = saltRes.body.getSalt();
				String xuid = saltRes.body.getXuid();
				// An empty xuid blanks the three derived forms but payPasswd is still computed
				// from the password and salt.
				if ("".equals(xuid)) {
					sinaPayPasswd = "";
					aesPayPasswd = "";
					sinaPayPasswd2 = "";
				} else {
					// A fixed suffix is appended to the raw password before hashing with the salt;
					// the second form also appends xuid.
					sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(passwordOriginal
							+ "PAY_PASSWD_SECRET_PLACEHOLDER", salt);
					sinaPayPasswd = PasswordEncrypt.sinaEncrypt(passwordOriginal
							+ "PAY_PASSWD_SECRET_PLACEHOLDER" + xuid, salt);
					aesPayPasswd = PasswordEncrypt.setPasswordEncrypt(passwordOriginal, salt);
				}
				payPasswd = PasswordEncrypt
						.checkPasswordEncrypt(passwordOriginal, salt);

				// Dispatch checks pay mode BALANCE, then CREDIT, then express type UNIONEXP, then
				// DIRECT; the first match wins, and a channel matching none sends nothing.
				if ("BALANCE".equals(payChannelDtlList.get(select).getPayModeCode())) {
					merchantPay.payBalance(payPasswd, aesPayPasswd, sinaPayPasswd, sinaPayPasswd2,
							payChannelDtlList.get(select));
				} else if ("CREDIT".equals(payChannelDtlList.get(select).getPayModeCode())) {
					merchantPay.payCredit(payPasswd, aesPayPasswd, sinaPayPasswd, sinaPayPasswd2,
							payChannelDtlList.get(select));
				} else if ("UNIONEXP".equals(payChannelDtlList.get(select)
						.getExpressType())) {
					merchantPay.payUnionPayExpress(payChannelDtlList.get(select), validCode, proof,
							payPasswd, sinaPayPasswd, sinaPayPasswd2, aesPayPasswd);
				} else if ("DIRECT".equals(payChannelDtlList.get(select).getExpressType())) {
					payKuaiJie();
				}
			} else {
				showDialogNoteB(null, saltRes.head.getMsg());
			}
		} else if (RequestInfo.PAY_UNION_PAY.getOperationType().equals(tag)) {
			UnionPayRes res = (UnionPayRes) obj;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// Builds the SDK payment from the reply and keeps bussinessId so the result
				// returning in onActivityResult can be matched.
				UPPlayWPPayment payment = new UPPlayWPPayment();

				payment.spId = res.body.getSpId();
				payment.sysprovider = res.body.getSysProvide();
				payment.orderInfo = res.body.getPayData();
				bussinessId = res.body.getBussinessId();
				UPPayWPIpn uPplayWPIpn = new UPPayWPIpn(this);
				uPplayWPIpn.Pay(payment);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.SEND_DIRECT_VALID_SMS_CODE.getOperationType().equals(tag)) {
			BaseResult res = (BaseResult) obj;
			// Success needs no message because the code was sent; only failures show the server
			// message.
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// 短信已经发出，无需提示
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.PAY_LKL.getOperationType().equals(tag)) {
			// 拉卡拉支付
			LklPayRes res = (LklPayRes) obj;
			// On success the reply body goes to the LaKaLaWPIpn SDK call and bussinessId is kept
			// for onActivityResult.
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				bussinessId = res.getBody().getBussinessId();
				LaKaLaWPIpn laKaLaWPIpn = new LaKaLaWPIpn();
				laKaLaWPIpn.Pay(res.getBody(),this);
			}else{
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.PLACE_VCARD_ORDER.getOperationType().equals(tag)) {
			PayChannelSelectedRes res = (PayChannelSelectedRes) obj;
			// The token is saved here, so channelSelectedRes is called with save false; a failure
			// asks the user to confirm quitting with code 200002.
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				successPageInfo = res.body.getSuccessPageInfo();
				App.instance().token = res.body.getToken();
				channelSelectedRes(res, false);
			} else {
				quitAffirm(200002, null, res.head.getMsg());
			}
		} else if (RequestInfo.SEND_UNIONPAY_VODE.getOperationType().equals(tag)) {
			SendUnionPayVcodeRes res = (SendUnionPayVcodeRes) obj;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// The proof is required later by the UNIONEXP pay calls; a failure shows the
				// message and re-enables submit.
				proof = res.getBody().getProof();
			} else {
				showDialogNoteB(null, res.head.getMsg());
				findViewById(R.id.submitBtn).setEnabled(true);
			}
		} else if (RequestInfo.PAY_UNION_PAY_EXPRESS.getOperationType().equals(tag)) {
			PayUnionPayExpressRes res = (PayUnionPayExpressRes) obj;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// Same outcome rule as the bound-card reply: "1" opens the success screen,
				// anything else polls the order.
				if ("1".equals(res.getBody().getSuccess())) {
					Intent intent = new Intent(this, LibPaySuccessActivity.class);
					intent.putExtra("successPageInfo", successPageInfo);
					startActivity(intent);
				} else {
					CheckOrder check = new CheckOrder(this, new AppWaitCheck());
					check.startCheck();
				}
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.GET_PAY_QUOTA_INFO.getOperationType().equals(tag)) {
			// 限额信息: 打开限额页面, 由它确认后支付
			GetPayQuotaInfoRes res = (GetPayQuotaInfoRes) obj;
			// The limit page receives a snapshot of the current selection and the quota body, and
			// it confirms and pays from there.
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				Intent intent = new Intent(this, LibTransferPayLimitActivity.class);
				intent.putExtra("merchantPayRes", getMerchantPayRes());
				intent.putExtra("body", res.body);
				startActivity(intent);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		}
	}

	/**
	 * 限额页面的支付参数: 当前选中的渠道和单据; 限额已展示, 不再查询
	 */
	private MerchantPayRes getMerchantPayRes() {
		// Snapshot of the selection at call time, so later changes to select or the checkbox are
		// not reflected in the returned object.
		MerchantPayRes payRes = new MerchantPayRes();
		PayChannelDetail channel = payChannelDtlList.get(select);
		payRes.setPayChannelDtlList(payChannelDtlList);
		payRes.select = select;
		payRes.setSdkOderBody(sdkOderBody);
		payRes.setPhoneBankChannels(phoneBankChannels);
		payRes.setChannelCode(channel.getChannelCode());
		payRes.setPayModeCode(channel.getPayModeCode());
		payRes.setExpressType(channel.getExpressType());
		payRes.setValidCode(validCode);
		payRes.setProof(proof);
		payRes.creditOpenChk = creditOpenChk.isChecked();
		payRes.setNeedShowLimit("0");
		return payRes;
	}

	/**
	 * 处理网络失败情况
	 */
	@Override
	public void netRequestErr(String tag, int errCode) {
		// Only failures of the channel-loading requests quit the screen, since without channels
		// nothing can be paid; other tags get the base handling.
		if (RequestInfo.PAY_CHANNEL_SELECTED.getOperationType().equals(tag)
				|| RequestInfo.RECV_APP_INFO.getOperationType().equals(tag)) {
			// 支付方式请求失败
			quitNote(null, getString(R.string.lib_system_busy), 200004);
		} else {
			super.netRequestErr(tag, errCode);
		}
	}

	// 构造快捷支付
	private PayKuaiJieReq getKuaiJieReq(PayChannelDetail body) {
		// Copies the channel codes, the global token and the four password forms left by the last
		// GET_SALT reply.
		PayKuaiJieReq requ = new PayKuaiJieReq();
		requ.channelCode = body.getChannelCode();
		requ.payModeCode = body.getPayModeCode();
		requ.expressType = body.getExpressType();
		requ.token = App.instance().token;
		requ.aesPayPasswd = aesPayPasswd;
		requ.payPasswd = payPasswd;
		requ.sinaPayPasswd = sinaPayPasswd;
		requ.sinaPayPasswd2 = sinaPayPasswd2;
		// For a credit card ("1") whose typed phone differs from the bound one, checkMobile is set
		// with that phone and smsCodeInput's code. Example: bound mobile shown unchanged, so
		// checkMobile stays at its default and no mobile is sent.
		if ("1".equals(body.getCredit())) {
			// 当前使用的手机和绑定的不同
			String mobile = phoneNumInput.getText();
			if (!mobile.equals(body.getMobile())) {
				requ.checkMobile = true;
				requ.mobile = mobile;
				requ.validCode = smsCodeInput.getText();
			}
		}
		return requ;
	}

	// 已绑卡快捷支付: getKuaiJieReq 构造的参数交给 PayNetReq.payKuaiJie
	private void payKuaiJie() {
		// The request object only carries values; they are copied onto a MerchantPayRes snapshot,
		// which is what PayNetReq.payKuaiJie receives.
		PayKuaiJieReq requ = getKuaiJieReq(payChannelDtlList.get(select));
		MerchantPayRes payRes = getMerchantPayRes();
		payRes.setPayPasswd(requ.payPasswd);
		payRes.setAesPayPasswd(requ.aesPayPasswd);
		payRes.setSinaPayPasswd(requ.sinaPayPasswd);
		payRes.setSinaPayPasswd2(requ.sinaPayPasswd2);
		payRes.checkMobile = requ.checkMobile;
		payRes.setMobile(requ.mobile);
		payRes.setValidCode(requ.validCode);
		merchantPay.payKuaiJie(payRes);
	}

	/**
	 * Closes the keyboard for the password and UNIONEXP phone fields only.
	 */
	public void hideSoftInput() {
		closeSoftInput(passwordInput.getEditText());
		closeSoftInput(mobileNumber.getEditText());
	}

	@Override
	public void onClick(View v) {
		hideSoftInput();
		// Guards every click until init has built the channel list, since each branch indexes it
		// with select.
		if (payChannelDtlList == null || payChannelDtlList.size() == 0) {
			return;
		}
		int id = v.getId();
		if (id == R.id.submitBtn) {
			// 提交
			submit();
		} else if (id == R.id.payWayL) {
			// 更改支付方式
			AppsPayChannelAdapter baseAdpt = new AppsPayChannelAdapter(payChannelDtlList);
			// The dialog highlights the current channel; a pick updates select and refreshes the
			// visible fields through selectChannel.
			baseAdpt.setSelectItem(select);
			ListDialog dialog = new ListDialog(this, baseAdpt);
			dialog.setListItemListenter(new ListDialog.ListItemListenter() {
				@Override
				public void itemClickListenter(DialogBaseAdapter adapter, int pos) {
					select = pos;
					selectChannel(select);
				}
			});
			dialog.showDialog();
		} else if (id == R.id.getCodeBtn) {
			// 获取短信验证码处理
			String mobileCode = phoneNumInput.getText();
			// The number passes if it equals the bound mobile or checkPhone accepts it, so a bound
			// number is sent even if checkPhone would reject its format.
			if (!mobileCode.equals(payChannelDtlList.get(select).getMobile())
					&& !FormatVerify.checkPhone(mobileCode)) {
				showDialogNoteB(null,
						getResources().getString(R.string.lib_enter_mobile_number));
			} else {
				// The code request, the countdown row and the disabled grey button start together;
				// onCountDownFinished restores them.
				merchantPay.getMobileSmsCode(mobileCode, getHandler());
				findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
				getCodeBtn.setEnabled(false);
				getCodeBtn.setTextColor(0xFF999999);
				countDown.runTime(1000);
			}
		} else if (id == R.id.getCodeBtnNumber) {
			// Set before the request so that selecting a UNIONEXP channel later keeps submit
			// enabled.
			codeInputNumber = true;
			// 获取银联快捷验证码
			merchantPay.sendUnionPayVcode(payChannelDtlList.get(select), getHandler());
			findViewById(R.id.countDownNumber).setVisibility(View.VISIBLE);
			findViewById(R.id.submitBtn).setEnabled(true);

			getCodeBtnNumber.setEnabled(false);
			getCodeBtnNumber.setTextColor(0xFF999999);
			countDownNumber.runTime(1000);
		}
	}

	private void submit() {
		// Records the chosen mode so initSelect and jumpTo can match this channel after the screen
		// is rebuilt or returns.
		App.instance().getEntryInfo().setPayModeCode(payChannelDtlList.get(select).getPayModeCode());
		if ("BALANCE".equals(payChannelDtlList.get(select).getPayModeCode())) {
			// Both strings must parse as numbers; example: balance "50.00" and order amount
			// "80.00" give -30, which shows the not-enough dialog.
			double balance = Double.valueOf(sdkOderBody.getBalance())
					- Double.valueOf(sdkOderBody.getOrderAmount());
			if (balance < 0) {
				showDialogNoteB(null, getString(R.string.lib_balance_not_enough));
			} else {
				if (isReady()) {
					passwordOriginal = passwordInput.getText().trim();
					// The visibility flag tells the request whether a password is being supplied,
					// as the field is hidden when payment can skip it.
					merchantPay.submitBalance(passwordOriginal, passwordInput.getVisibility() == View.VISIBLE,
							payChannelDtlList.get(select), sdkOderBody.getNeedShowLimit());
				}
			}
		} else if ("CREDIT".equals(payChannelDtlList.get(select).getPayModeCode())) {
			double credit = Double.valueOf(sdkOderBody.getCreditMoney())
					- Double.valueOf(sdkOderBody.getOrderAmount());
			// Credit funds are checked first, then the agreement box, which is only required when
			// the order's agreement flag is "1".
			if (credit < 0) {
				showDialogNoteB(null, getString(R.string.lib_balance_not_enough));
			} else if ("1".equals(sdkOderBody.getNeedCreditAgreement())
					&& !creditOpenChk.isChecked()) {
				showDialogNoteB(null, getString(R.string.lib_credit_agree_note));
			} else {
				if (isReady()) {
					passwordOriginal = passwordInput.getText().trim();
					merchantPay.submitCredit(passwordOriginal, passwordInput.getVisibility() == View.VISIBLE,
							payChannelDtlList.get(select));
				}
			}
		} else if ("SHOUJIYINHANG".equals(payChannelDtlList.get(select).getPayModeCode())) {
			Intent intent = new Intent(this, LibMerchantPhoneBankActivity.class);
			intent.putExtra("phoneBankChannels", phoneBankChannels);
			startActivity(intent);
		} else if ("KUAIJIE".equals(payChannelDtlList.get(select).getPayModeCode())) {
			// 快捷: 选银行后绑卡支付 (同 PayNetReq.submit)
			Intent intent = new Intent(this, LibBankSelectActivity.class);
			// The bank selection screen gets the order body and a KUAIJIE marker to continue with
			// card binding.
			intent.putExtra("sdkOderBody", sdkOderBody);
			intent.putExtra("KUAIJIE", "KUAIJIE");
			startActivity(intent);
		} else if ("UNIONPAY".equals(payChannelDtlList.get(select).getPayModeCode())) {
			// payThird is given the reply tag and result class, so its reply lands in the
			// PAY_UNION_PAY branch, or the PAY_LKL branch for POSCARD below.
			merchantPay.payThird(getString(R.string.lib_union_pay_note),
					payChannelDtlList.get(select), RequestInfo.PAY_UNION_PAY.getOperationType(),
					UnionPayRes.class);
		} else if ("POSCARD".equals(payChannelDtlList.get(select).getPayModeCode())) {
			merchantPay.payThird(getString(R.string.lib_lkl_pay_note),
					payChannelDtlList.get(select), RequestInfo.PAY_LKL.getOperationType(),
					LklPayRes.class);
		} else if ("UNIONEXP".equals(payChannelDtlList.get(select)
				.getExpressType())) {

			// Mode codes are tested before express types, so a UNIONEXP channel reaches this
			// branch only if its mode matched none above; the code format is checked before
			// isReady.
			validCode = smsCodeInputNumber.getText();
			if (!FormatVerify.checkValidCode(validCode)) {
				showDialogNoteB(null,
						getResources().getString(R.string.lib_sms_format_err));
				return;
			}
			// 银联快捷
			if (isReady()) {
				passwordOriginal = passwordInput.getText().trim();
				merchantPay.submitPay(passwordOriginal, passwordInput.getVisibility() == View.VISIBLE,
						payChannelDtlList.get(select), validCode, proof, sdkOderBody.getNeedShowLimit());
			}
		} else if ("DIRECT".equals(payChannelDtlList.get(select).getExpressType())) {
			// 已绑卡快捷 (同 PayNetReq.submit): 有密码框时先取盐, 否则直接支付
			if (isReady()) {
				// A hidden password field pays at once with the password forms already held; a
				// visible one must be non-empty and goes through the salt request.
				passwordOriginal = passwordInput.getText().trim();
				if (passwordInput.getVisibility() != View.VISIBLE) {
					payKuaiJie();
				} else if ("".equals(passwordOriginal)) {
					showDialogNoteB(null, getString(R.string.lib_pay_password_empty));
				} else {
					getSalt(getString(R.string.lib_wait_note));
				}
			}
		}
	}

	private boolean isReady() {
		// The auto flag stores the inverse: when requirements are not met it becomes true, which
		// lets jumpTo resubmit once the requirement screens return.
		boolean isReady = PayPerRequire.isReady(this);
		App.instance().getEntryInfo().setAuto(!isReady);
		return isReady;
	}

	/**
	 * @Desc:选中了其中一个支付方式
	 */
	private void selectChannel(int select) {
		// Hides the bank phone row and password first so nothing left from the previous channel
		// stays visible, then shows what the new channel needs.
		findViewById(R.id.bankPhoneL).setVisibility(View.GONE);
		passwordInput.setVisibility(View.GONE);
		// 密码输入框是否显示
		if (isPassWdVisi(payChannelDtlList.get(select).getPayModeCode())) {
			passwordInput.setVisibility(View.VISIBLE);
		}
		// 银联快捷
		if ("UNIONEXP".equals(payChannelDtlList.get(select).getExpressType())) {
			inPutCodeNumber.setVisibility(View.VISIBLE);
			mobileNumber.setVisibility(View.VISIBLE);
			mobileNumber.setText(payChannelDtlList.get(select).getMobile());
			// Submit stays disabled for UNIONEXP until a code has been requested in this screen.
			if (!codeInputNumber) {
				findViewById(R.id.submitBtn).setEnabled(false);
			}
		} else {
			inPutCodeNumber.setVisibility(View.GONE);
			mobileNumber.setVisibility(View.GONE);
			findViewById(R.id.submitBtn).setEnabled(true);
		}
		bankPhoneShow(payChannelDtlList.get(select));
		payWay.setText(payChannelDtlList.get(select).getChannelName());
		creditAgreeShow(sdkOderBody.getNeedCreditAgreement(), payChannelDtlList.get(select)
				.getPayModeCode());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and only opens a quit confirmation; the message names the order
		// type once an order has loaded.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 首先校验单据是否已出
			String showMsg;
			if (sdkOderBody != null) {
				showMsg = sdkOderBody.getOrderTypeName() + getString(R.string.lib_give_up);
			} else {
				showMsg = getString(R.string.lib_operate_not_finish);
			}
			quitAffirm(200002, getString(R.string.lib_save_pay), showMsg);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init(PayChannelSelectedRes res) {
		// Entry info is updated before the channel logic because isPassWdVisi and jumpTo read
		// skipPayPassType from it.
		App.instance().getEntryInfo().setMemberStatus(res.body.memberStatus);
		App.instance().getEntryInfo().setWbNickName(res.body.getWbNickName());
		App.instance().getEntryInfo().setBindedMobilePhoneNo(res.body.getBindedMobilePhoneNo());
		App.instance().getEntryInfo().skipPayPassType = res.body.getSkipPayPassType();
		App.instance().getEntryInfo().setSkipPayPassQuote(res.body.getSkipPayPassQuote());

		// Two lists come from the same channel data: payChannelDtlList feeds the selector and
		// phoneBankChannels the phone-bank screen.
		payChannelDtlList = PayTools.getPayChannelDetail(res.body.payChannelList);
		phoneBankChannels = PayTools.getPhoneBankChannels(res.body.payChannelList);
		// 根据选择的支付方式加载相应的界面

		select = initSelect(payChannelDtlList);
		// The password field shows only for password modes while the skip type requires a
		// password.
		if (isPassWdVisi(payChannelDtlList.get(select).getPayModeCode())) {
			passwordInput.setVisibility(View.VISIBLE);
		} else {
			passwordInput.setVisibility(View.GONE);
		}

		// 银联快捷
		if ("UNIONEXP".equals(payChannelDtlList.get(select).getExpressType())) {
			// Unlike selectChannel, init shows the UNIONEXP fields but leaves the submit button
			// state as it is.
			mobileNumber.setText(payChannelDtlList.get(select).getMobile());
			inPutCodeNumber.setVisibility(View.VISIBLE);
			mobileNumber.setVisibility(View.VISIBLE);
		}
		bankPhoneShow(payChannelDtlList.get(select));
		String memberName = res.body.getMemberName();
		// The member row and balance row below are hidden when their value is null or empty.
		if (memberName == null || "".equals(memberName)) {
			findViewById(R.id.userL).setVisibility(View.GONE);
		} else {
			findViewById(R.id.userL).setVisibility(View.VISIBLE);
			TextView memberNameText = (TextView) findViewById(R.id.userName);
			memberNameText.setText(memberName);
		}

		// 显示账户余额
		String balance = res.body.getBalance();
		if (balance == null || "".equals(balance)) {
			findViewById(R.id.balanceL).setVisibility(View.GONE);
		} else {

			findViewById(R.id.balanceL).setVisibility(View.VISIBLE);
			TextView balanceTxt = (TextView) findViewById(R.id.balance);
			balanceTxt.setText(SpannableTool.meonyModify(balance, this));
		}
		// jumpTo runs last so the password field visibility and text are already set when it
		// decides to submit.
		payWay.setText(payChannelDtlList.get(select).getChannelName());
		creditAgreeShow(res.body.getNeedCreditAgreement(), payChannelDtlList.get(select)
				.getPayModeCode());
		jumpTo();
	}

	/**
	 * 已绑定的信用卡(DIRECT): 显示卡的预留手机, 可改用其他手机接收验证码
	 */
	private void bankPhoneShow(PayChannelDetail channel) {
		// Only shows the row and fills the bound mobile; callers must hide it first, as
		// selectChannel does.
		if ("DIRECT".equals(channel.getExpressType()) && "1".equals(channel.getCredit())) {
			findViewById(R.id.bankPhoneL).setVisibility(View.VISIBLE);
			phoneNumInput.setText(channel.getMobile());
		}
	}

	/**
	 * 信用支付协议是否显示
	 * 
	 * @param needCredit
	 *            传入的协议标志
	 * @param payCode
	 *            当前选择的支付方式支付方式代码
	 */
	private void creditAgreeShow(String needCredit, String payCode) {
		// Example: flag "1" with mode CREDIT shows the agreement note; flag "1" with BALANCE, or
		// any other flag, hides it.
		if ("1".equals(needCredit) && "CREDIT".equals(payCode)) {
			findViewById(R.id.creditNoteL).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.creditNoteL).setVisibility(View.GONE);
		}
	}

	/**
	 * @Desc:初始化选中的项
	 */
	private int initSelect(ArrayList<PayChannelDetail> payChannelList) {
		// Falls back to index 0 when no channel matches the saved mode, including when that mode
		// is null. Example: modes BALANCE, CREDIT with saved CREDIT give 1.
		int selects = 0;
		String payModeCode = App.instance().getEntryInfo().getPayModeCode();
		for (int i = 0; i < payChannelList.size(); i++) {
			if (payChannelList.get(i).getPayModeCode().equals(payModeCode)) {
				selects = i;
				break;
			}
		}
		return selects;
	}

	private void jumpTo() {
		// Auto-submit happens only when the saved mode matches the selected channel and the auto
		// flag is set, with requirements ready and either skip type 1 or a typed password.
		if (App.instance().getEntryInfo().getPayModeCode()
				.equals(payChannelDtlList.get(select).getPayModeCode())
				&& App.instance().getEntryInfo().isAuto()) {
			passwordOriginal = passwordInput.getText().trim();
			int skipType = App.instance().getEntryInfo().skipPayPassType;
			if (PayPerRequire.isReady()
					&& (skipType == 1 || !"".equals(passwordOriginal))) {
				submit();
			}
		}
	}

	/**
	 * 订单状态查询结果
	 */
	class AppWaitCheck implements CheckOrder.WaitCheck {
		@Override
		public void result(boolean res, String code) {
			// A confirmed order opens the success screen; otherwise the screen quits with code
			// 200000.
			if (res) {
				Intent intent = new Intent(LibMerchantPayActivity.this,
						LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo", successPageInfo);
				startActivity(intent);
			} else {
				notifyQuit(200000, null);
			}
		}
	}

	/**
	 * Example: BALANCE with skip type 0 or -2 returns true; BALANCE with skip type 1, or any mode
	 * other than BALANCE, CREDIT or BINDEDKUAIJIE, returns false.
	 */
	private boolean isPassWdVisi(String payModeCode) {
		if (("BALANCE".equals(payModeCode) || "CREDIT".equals(payModeCode) || "BINDEDKUAIJIE"
				.equals(payModeCode))
				&& (App.instance().getEntryInfo().skipPayPassType == 0 || App.instance()
						.getEntryInfo().skipPayPassType == -2)) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		switch (request) {
		// SDK results are handed to their dealers together with the bussinessId saved when the
		// payment started.
		case LklWPPayment.REQUEST_CODE:
			LKLPayResDeal lklPayResDeal = new LKLPayResDeal(this);
			lklPayResDeal.paySdkBack(request, result, intent, bussinessId);
			break;
		case 10:
			UPPayResDeal upPayResDeal = new UPPayResDeal(this);
			upPayResDeal.paySdkBack(request, result, intent, bussinessId);
			break;
		case 6001:
			// Fills the stored skip password only into an empty field, then resubmits through
			// jumpTo when the returned result extra is true.
			if (isPassWdVisi(payChannelDtlList.get(select).getPayModeCode())) {
				if ("".equals(passwordInput.getText())) {
					passwordInput.setText(App.instance().getEntryInfo().getSkipPassword());
				}
				passwordInput.setVisibility(View.VISIBLE);
			} else {
				passwordInput.setVisibility(View.GONE);
			}
			if (intent.getBooleanExtra("result", false)) {
				jumpTo();
			}
			break;
		case 6002:
		case 6003:
			// Unlike 6001 this overwrites the field with the stored skip password whenever a
			// password is needed.
			if (isPassWdVisi(payChannelDtlList.get(select).getPayModeCode())) {
				passwordInput.setVisibility(View.VISIBLE);
				passwordInput.setText(App.instance().getEntryInfo().getSkipPassword());
			} else {
				passwordInput.setVisibility(View.GONE);
			}
			if (intent.getBooleanExtra("result", false)) {
				jumpTo();
			}
			break;
		case 6004:
			// Here the intent and its extras are checked for null, and jumpTo runs without reading
			// a result flag.
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (isPassWdVisi(payChannelDtlList.get(select).getPayModeCode())) {
						passwordInput.setText(App.instance().getEntryInfo().getSkipPassword());
						passwordInput.setVisibility(View.VISIBLE);
					} else {
						passwordInput.setVisibility(View.GONE);
					}
					jumpTo();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCountDownFinished() {
		// Hides the countdown row, resets the label to 60 seconds and re-enables the code button
		// in its normal colour.
		findViewById(R.id.countDownL).setVisibility(View.GONE);
		countNum.setText(new StringBuilder().append(60).append(
				getResources().getString(R.string.lib_seconds)).toString());
		getCodeBtn.setEnabled(true);
		getCodeBtn.setTextColor(Color.DKGRAY);
	}

	@Override
	public void onCountDownRun(int maxNum, int remainNum) {
		// Shows the remaining count followed by the seconds label.
		countNum.setText(new StringBuilder().append(remainNum).append(
				getResources().getString(R.string.lib_seconds)).toString());
	}

	/**
	 * Shows the code row only when the typed phone is non-empty and differs from the selected
	 * channel's bound mobile; example: typing a new number shows it, restoring the bound one hides
	 * it.
	 */
	class phoneTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = phoneNumInput.getText().trim();
			if (!"".equals(text)
					&& !payChannelDtlList.get(select).getMobile().equals(text)) {
				findViewById(R.id.inPutCodeL).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.inPutCodeL).setVisibility(View.GONE);
			}
		}
	}
}
