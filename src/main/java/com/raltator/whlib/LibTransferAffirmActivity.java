/*
 * Shows a confirmation screen for a transfer to a payee, then collects an optional secret code and
 * payee mobile and posts the transfer request. The payee's profile, amount and fee come from a
 * TransferInfoRes.Body passed in the intent under "transferInfo". init fills the views and wires
 * two check boxes whose listeners set anhaoFalg and phoneFlag, and walletCreate may override those
 * flags from server fields when walletCreated is 0. Tapping submit runs verificationInfo, which
 * checks the inputs only when walletCreated is 0, disables the button and calls requestTransfer.
 * netRequestRes handles the reply: success stores the success page and token and opens
 * LibMerchantPayActivity, while failure re-enables the button and shows the server message.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.TransferInfoRes;
import com.raltator.whlib.data.WBVerifiendType;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.myview.NetworkImageView;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 确认打款
 *
 */
public class LibTransferAffirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set once in onCreate and dereferenced by init, onResume and walletCreate, so the intent must
	 * carry it.
	 */
	private TransferInfoRes.Body transferInfo;
	private MyCheckBox checkBoxAnhao;
	private MyCheckBox checkBoxPhone;
	private InputText receivableAnhao;
	private InputText otherPhone;
	private int payeeMobileNeeded;
	private int forceSecretCode;
	private int walletCreated;
	private String mobile;
	/**
	 * Both flags start true and decide whether secretCode and payeeMobile are validated and added
	 * to the request; the check box listeners and walletCreate change them.
	 */
	private boolean anhaoFalg = true;
	private boolean phoneFlag = true;
	private RelativeLayout nctionRelativeLayout;
	private TextView phoneNum;
	/**
	 * Assigned only inside verificationInfo when walletCreated is 0, and read by requestTransfer.
	 */
	private String anhaoNumber;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_transfer_affirm_activity);
		transferInfo = (TransferInfoRes.Body) getIntent().getSerializableExtra("transferInfo");
		findViewById(R.id.submitBtn).setOnClickListener(this);
		// Must run after setContentView, because every view lookup in init depends on the inflated
		// layout.
		init();
	}
	private void init() {
		NetworkImageView portraitImg = (NetworkImageView) findViewById(R.id.portraitImg);
		portraitImg.fetchImage(transferInfo.getWbImg());
		TextView nickname = (TextView) findViewById(R.id.nickname);
		nickname.setText(transferInfo.getWbNickName());
		// Integer.parseInt throws on a non-numeric value; a number matching none of the four types
		// leaves the icon as the layout set it.
		int vip = Integer.parseInt(transferInfo.getWbVerifiedType());
		ImageView vipFlg = (ImageView) findViewById(R.id.vipFlg);
		if (vip == WBVerifiendType.NO_V.getType()) {
			vipFlg.setImageBitmap(null);
		} else if (vip == WBVerifiendType.BLUE_V.getType()) {
			vipFlg.setImageResource(R.drawable.lib_t_blue_v);
		} else if (vip == WBVerifiendType.RED_V.getType()) {
			vipFlg.setImageResource(R.drawable.lib_t_red_v);
		} else if (vip == WBVerifiendType.YELLOW_V.getType()) {
			vipFlg.setImageResource(R.drawable.lib_t_yellow_v);
		}
		TextView remark = (TextView) findViewById(R.id.remark);
		String wbRemarks = transferInfo.getWbRemarks();
		// "".equals(null) is false, so a null remark passes the first test and is then excluded by
		// the null check; only a non-empty remark makes the row visible.
		if (!"".equals(wbRemarks)&&wbRemarks!=null) {
			remark.setVisibility(View.VISIBLE);
			remark.setText(remarkModify(wbRemarks));
		}
		String reasons = transferInfo.getPayReason();
		if (!"".equals(reasons)&&reasons!=null) {
			findViewById(R.id.reasonL).setVisibility(View.VISIBLE);
			TextView reason = (TextView) findViewById(R.id.reason);
			reason.setText(reasons);
		}
		
		ImageView genderFlg = (ImageView) findViewById(R.id.genderFlg);
		int gender = Integer.parseInt(transferInfo.getGender());
		// Only 1 selects the male icon; every other value, including 0, selects the female icon.
		if (gender == 1) {
			genderFlg.setImageResource(R.drawable.lib_man_flg);
		} else {
			genderFlg.setImageResource(R.drawable.lib_woman_flg);
		}
		
		TextView fens = (TextView) findViewById(R.id.fens);
		fens.setText(fansCntFollowModify(transferInfo.getFansCnt(), transferInfo.getFollowCnt()));
		
		TextView locale = (TextView) findViewById(R.id.locale);
		locale.setText(transferInfo.getLocation());
		
		TextView post = (TextView) findViewById(R.id.post);
		String posts = transferInfo.getVerifiedDesc();
		// The verified description wins; the profile description is the fallback, and the row is
		// hidden when both are null or empty.
		if (posts != null && !"".equals(posts)) {
			post.setText(posts);
		}else {
			String wbDescription = transferInfo.getWbDescription();
			if (wbDescription != null && !"".equals(wbDescription)) {
				post.setText(wbDescription);
			}else {
				post.setVisibility(View.GONE);
			}
		}
		
		TextView preNickname = (TextView) findViewById(R.id.preNickname);
		String wbNickName2 = transferInfo.getWbNickName2();
		// The literal text "null" is treated the same as a missing value.
		if (wbNickName2 != null && !"null".equals(wbNickName2) && !"".equals(wbNickName2)) {
			preNickname.setText(wbNickName2);
		}else {
			findViewById(R.id.preNicknameL).setVisibility(View.GONE);
		}
		
		TextView amount = (TextView) findViewById(R.id.amount);
		amount.setText(meonyModify(transferInfo.getAmount()));
		
		String fees = transferInfo.getFee();
		TextView fee = (TextView) findViewById(R.id.fee);
		// The fee row and its label are hidden for null, "", "null" or "0.00"; for example, "1.50"
		// is shown as "1.50元".
		if (fees != null && !"0.00".equals(fees) && !"null".equals(fees) && !"".equals(fees)) {
			fee.setText(meonyModify(fees));
		} else {
			fee.setVisibility(View.GONE);
			findViewById(R.id.feeLabel).setVisibility(View.GONE);
		}
		
		receivableAnhao = (InputText) findViewById(R.id.receivableAnhao);
		otherPhone = (InputText) findViewById(R.id.otherPhone);

		phoneNum = (TextView) findViewById(R.id.phoneNum);
		mobile = transferInfo.getMobile();
		// A known mobile is only displayed; when it is absent, verificationInfo reads the number
		// from otherPhone instead.
		if (mobile != null && !"".equals(mobile)) {
			phoneNum.setText(mobile);
		}else {
			phoneNum.setVisibility(View.GONE);
			findViewById(R.id.phoneNumLabel).setVisibility(View.GONE);
		}
		
		nctionRelativeLayout = (RelativeLayout) findViewById(R.id.nctionRelativeLayout);
		checkBoxAnhao = (MyCheckBox) findViewById(R.id.anHaoChk);
		checkBoxPhone = (MyCheckBox) findViewById(R.id.checkBox);
		checkBoxAnhao.setCheck_box(R.drawable.lib_check_box);
		checkBoxAnhao.setCheck_box_checked(R.drawable.lib_check_box_checked);
		// Checking the secret code box also checks the phone box, so the phone input is shown
		// alongside the code.
		checkBoxAnhao.setCheckListener(new MyCheckBox.OnCheckListener() {
			@Override
			public void checkListener(boolean isChecked) {
				if (isChecked) {
					receivableAnhao.setVisibility(View.VISIBLE);
					checkBoxPhone.setChecked(true);
					findViewById(R.id.anhaoNote).setVisibility(View.VISIBLE);
					anhaoFalg = true;
				} else {
					receivableAnhao.setVisibility(View.GONE);
					findViewById(R.id.anhaoNote).setVisibility(View.GONE);
					anhaoFalg = false;
				}
			}
		});
		
		checkBoxPhone.setCheck_box(R.drawable.lib_check_box);
		checkBoxPhone.setCheck_box_checked(R.drawable.lib_check_box_checked);
		// Starts checked to match the initial phoneFlag value of true.
		checkBoxPhone.setChecked(true);
		checkBoxPhone.setCheckListener(new MyCheckBox.OnCheckListener() {
			@Override
			public void checkListener(boolean isChecked) {
				if (isChecked) {
					otherPhone.setVisibility(View.VISIBLE);
					phoneFlag = true;
				} else {
					otherPhone.setVisibility(View.GONE);
					phoneFlag = false;
				}
			}
		});
		walletCreated= transferInfo.walletCreated;
		// Only a walletCreated value of 0 applies the server flags; any other value hides the
		// option area, and both flags keep their initial value of true.
		if (walletCreated==0) {
			walletCreate();
		}else {
			nctionRelativeLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Applies the server flags. payeeMobileNeeded 0 hides the phone input, and no mobile is asked
	 * for or sent. forceSecretCode 0 unchecks and hides the secret code. forceSecretCode 1 hides
	 * the checkbox and disables its row, so the code cannot be opted out of. Other values leave
	 * the checkbox as it is.
	 */
	private void walletCreate() {
		payeeMobileNeeded = transferInfo.payeeMobileNeeded;
		if (payeeMobileNeeded == 0) {
			otherPhone.setVisibility(View.GONE);
			findViewById(R.id.phoneNction).setVisibility(View.GONE);
			phoneFlag = false;
		}
		forceSecretCode = transferInfo.forceSecretCode;
		if (forceSecretCode == 0) {
			checkBoxAnhao.setChecked(false);
			receivableAnhao.setVisibility(View.GONE);
			findViewById(R.id.anhaoNote).setVisibility(View.GONE);
			anhaoFalg = false;
		}else if (forceSecretCode == 1) {
			checkBoxAnhao.setInvisible();
			findViewById(R.id.anhaoNction).setEnabled(false);
			anhaoFalg = true;
		}
	}
	
	
	/**
	 * Wraps the remark in parentheses and colours the parentheses grey and the text blue; for
	 * "abc" the result is "(abc)" with spans 0–1, 1–4 and 4–5.
	 */
	private SpannableString remarkModify(String remark) {
		SpannableString spannableString = new SpannableString("(" + remark + ")");
		spannableString.setSpan(new ForegroundColorSpan(0xFF444444), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF0072BA), 1, remark.length() + 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF444444), remark.length() + 1, remark.length() + 2,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	/**
	 * Offsets assume the two labels are two characters each and the separator is three. For follow
	 * "12" and fans "345", the text is "关注12 | 粉丝345": 0–2 blue, 2–7 grey ("12 | "), 7–9 blue and
	 * 9–12 grey.
	 */
	private SpannableString fansCntFollowModify(String fans, String follow) {
		SpannableString spannableString = new SpannableString("关注"+follow +" | "+ "粉丝" + fans);
		spannableString.setSpan(new ForegroundColorSpan(0xFF0072BA), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF444444), 2, follow.length() + 5,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF0072BA), follow.length() + 5, follow.length() + 7,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF444444), follow.length() + 7, follow.length()+fans.length() + 7,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	/**
	 * Colours the number yellow and the trailing 元 dark grey; for "10.00", the span 0–5 is yellow
	 * and 5–6 is grey.
	 */
	private SpannableString meonyModify(String meony) {
		SpannableString spannableString = new SpannableString(meony + "元");
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lib_yellow_eca723)), 0,
				meony.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF323232), meony.length(), meony.length() + 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		// The wait dialog opened by requestTransfer is dismissed for every reply, before the
		// operation type is checked.
		hideWaitDialog();
		if (RequestInfo.REQUEST_TRANSFER.getOperationType().equals(operationType)) {
			PayChannelSelectedRes payChannelSelectedRes = (PayChannelSelectedRes) baseVO;
			if (payChannelSelectedRes.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// The success page info and token are kept in shared static and app state so that
				// later payment screens can read them.
				LibMerchantPayActivity.successPageInfo= payChannelSelectedRes.body.getSuccessPageInfo();
				App.instance().token = payChannelSelectedRes.body.getToken();
				Intent intent = new Intent(this, LibMerchantPayActivity.class);
				intent.putExtra("payChannelSelectedRes", payChannelSelectedRes);
				startActivity(intent);
			} else {
				// Re-enabled because verificationInfo disabled the button before sending.
				findViewById(R.id.submitBtn).setEnabled(true);
				showDialogNoteB(null, payChannelSelectedRes.head.getMsg());
			}
		}
	}

	@Override
	public void netRequestErr(String operationType, int errCode) {
		super.netRequestErr(operationType, errCode);
		// Also re-enables submit after a network error, so the user can retry.
		findViewById(R.id.submitBtn).setEnabled(true);
	}
	@Override
	public void onClick(View v) {
		// The keyboard is closed for any click, before the click is dispatched by id.
		hideSoftInput();
		int viewId = v.getId();
		if (viewId == R.id.submitBtn) {
			verificationInfo();
		}
	}
	public void hideSoftInput() {
		closeSoftInput(receivableAnhao.getEditText());
		closeSoftInput(otherPhone.getEditText());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets mobile to the value from transferInfo each time the screen resumes, so a number
		// typed earlier is read from otherPhone again on the next submit.
		mobile = transferInfo.getMobile();
	}
	private void verificationInfo() {
		if (walletCreated==0) {
			anhaoNumber = receivableAnhao.getText();
			// Checks run in order (empty, FormatVerify.format, longer than 20 characters). The
			// first failure shows a dialog and returns with submit still enabled.
			if (anhaoFalg) {
				if ("".equals(anhaoNumber)) {
					showDialogNoteB(null, getResources().getString(R.string.lib_please_input_anhao));
					return;
				}
				if (!FormatVerify.format(anhaoNumber)) {
					showDialogNoteB(null, getResources().getString(R.string.lib_anhao_punctuation));
					return;
				}
				if (anhaoNumber.length() > 20) {
					showDialogNoteB(null, getResources().getString(R.string.lib_anhao_20));
					return;
				}
			}
			// The input box is consulted only when transferInfo has no mobile and phoneFlag is
			// set; otherwise the known mobile, if any, is sent.
			if ((mobile == null || "".equals(mobile)) && phoneFlag) {
				mobile = otherPhone.getText();
				if ("".equals(mobile)) {
					showDialogNoteB(null, getResources().getString(R.string.lib_enter_mobile_number));
					return;
				}
				if (!FormatVerify.checkPhone(mobile)) {
					showDialogNoteB(null, getResources().getString(R.string.lib_phone_err));
					// Clearing mobile keeps the empty check true, so the next attempt reads
					// otherPhone again instead of reusing the rejected number.
					mobile = "";
					return;
				}
			}
		}
		// Disabled until netRequestRes reports a failure or netRequestErr fires, which blocks
		// repeated submits while the request is pending.
		findViewById(R.id.submitBtn).setEnabled(false);
		requestTransfer();
	}

	private void requestTransfer() {
		showWaitDialog(getResources().getString(R.string.lib_login_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		// Starts from the app's base parameters and adds secretCode and payeeMobile only when
		// their flags are set. The reply is parsed as PayChannelSelectedRes and reaches
		// netRequestRes through the activity handler.
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		if (anhaoFalg) {
			postParams.put("secretCode", anhaoNumber);
		}
		if (phoneFlag) {
			postParams.put("payeeMobile", mobile);
		}
		postParams.put("operationType", RequestInfo.REQUEST_TRANSFER.getOperationType());
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.REQUEST_TRANSFER.getOperationType(),
				postParams, PayChannelSelectedRes.class);
	}
}
