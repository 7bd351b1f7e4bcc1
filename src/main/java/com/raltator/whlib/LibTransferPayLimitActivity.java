/*
 * Shows the fee, amount and remaining quota for the selected payment channel before paying, using
 * a MerchantPayRes and a GetPayQuotaInfoRes.Body taken from the intent. Submit hands
 * merchantPayRes to PayNetReq, and its replies return to netRequestRes keyed by operation type.
 * The balance and bound quick-pay replies may open a phone check; the union pay and LKL replies
 * pass payment data to SDK wrappers; other outcomes open the success page or start a CheckOrder
 * poll. bussinessId is saved before an SDK launches and passed to the matching result handler in
 * onActivityResult.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.GetPayQuotaInfoRes;
import com.raltator.whlib.data.LklPayRes;
import com.raltator.whlib.data.MerchantPayRes;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayUnionPayExpressRes;
import com.raltator.whlib.data.UnionPayRes;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.thirdpay.LKLPayResDeal;
import com.raltator.whlib.thirdpay.LaKaLaWPIpn;
import com.raltator.whlib.thirdpay.LklWPPayment;
import com.raltator.whlib.thirdpay.UPPayResDeal;
import com.raltator.whlib.thirdpay.UPPayWPIpn;
import com.raltator.whlib.thirdpay.UPPlayWPPayment;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.tools.PayNetReq;

import java.util.ArrayList;

/**
 * 转账限额页面.
 */
public class LibTransferPayLimitActivity extends BaseActivity implements View.OnClickListener {

	private TextView payWay;
	private TextView payWayValue;
	private TextView payAmount;
	private TextView totalMoney;
	private TextView fees;
	private TextView limitNum;
	private TextView note1;
	
	/**
	 * Built in onCreate with this activity's handler, so its network replies arrive in
	 * netRequestRes.
	 */
	private PayNetReq merchantPay;
	private MerchantPayRes merchantPayRes;
	private GetPayQuotaInfoRes.Body body;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_transfer_pay_limit_activity);
		merchantPayRes = (MerchantPayRes) getIntent().getSerializableExtra("merchantPayRes");
		body = (GetPayQuotaInfoRes.Body) getIntent().getSerializableExtra("body");
		payWay = (TextView) findViewById(R.id.payWay);
		payWayValue = (TextView) findViewById(R.id.payWayValue);
		payAmount = (TextView) findViewById(R.id.payAmount);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		fees = (TextView) findViewById(R.id.fees);
		limitNum = (TextView) findViewById(R.id.limitNum);
		note1 = (TextView) findViewById(R.id.note1);
		
		// merchantPayRes.select indexes the chosen channel; an index outside the list throws when
		// the screen opens.
		ArrayList<PayChannelDetail> channelDetails = merchantPayRes.getPayChannelDtlList();
		// The pay mode name is shown separately only when it differs from the channel name.
		if (!channelDetails.get(merchantPayRes.select).getChannelName().equals(channelDetails.get(merchantPayRes.select).getPayModeName())) {
			payWayValue.setText(channelDetails.get(merchantPayRes.select).getPayModeName());
		}
		payWay.setText(channelDetails.get(merchantPayRes.select).getChannelName());
		
		fees.setText(body.getFee());
		payAmount.setText(body.getOrderAmount());
		limitNum.setText(getString(R.string.lib_sign_limit)+body.getSingleMax()+getString(R.string.lib_today_limit_number)+body.getTimesLeftPerDay()+getString(R.string.lib_number_of_times));
		
		String note=null;
		// Only "1" or "0" produce a note; any other certified value sets the note text to null.
		if ("1".equals(body.getCertified())) {
			note=getString(R.string.lib_transfe_certified)+body.getQuotaLeftPerMonth()+getString(R.string.lib_yuan);
		}else if ("0".equals(body.getCertified())) {
			note=getString(R.string.lib_transfen_note_certified)+body.getQuotaLeftPerMonth()+getString(R.string.lib_yuan);
		}
		note1.setText(note);
		note1.setMovementMethod(LinkMovementMethod.getInstance());
		
		totalMoney.setText(body.getTotalMoney());
		
		merchantPay = new PayNetReq(this, getHandler());
		
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.servicFees).setOnClickListener(this);
		
		// 可以支付次数为0则置灰
		try {
			// Parsed as a float, so "0" or "-1" disables submit, while an unparsable value is
			// caught and leaves the button enabled.
			if (Float.parseFloat(body.getTimesLeftPerDay()) <= 0) {
				findViewById(R.id.submitBtn).setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Treats the img source string as a resource id and bounds the drawable to its intrinsic size,
	 * so Html renders it at its natural dimensions.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {          
            Drawable drawable = LibTransferPayLimitActivity.this.getResources().getDrawable(Integer.parseInt(source));  
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
                    drawable.getIntrinsicHeight());
            return drawable;  
        }
    };
	
	
	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		hideWaitDialog();
		if (RequestInfo.PAY_BALANCE.getOperationType().equals(operationType)) {
			DepositRes res = (DepositRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// A value of 1 requires extra verification: "Mobile" opens the phone check with
				// the bound number, and other products start no screen here.
				if (res.body.needValidSecurityProduct == 1) {
					if ("Mobile".equals(res.body.getSecurityProduct())) {
						Intent intent = new Intent(this, LibSafetyPhoneCheckActivity.class);
						intent.putExtra("safetyPhoneCheckTitle", getResources().getString(R.string.lib_checkstand));
						intent.putExtra("safetyPhoneNum", res.body.getBindedMobile());
						startActivity(intent);
					} else if ("WeiboVS".equals(res.body.getSecurityProduct())) {

					}
				} else {
					Intent intent = new Intent(this, LibPaySuccessActivity.class);
					intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
					startActivity(intent);
				}

			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.PAY_UNION_PAY.getOperationType().equals(operationType)) {
			UnionPayRes res = (UnionPayRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				UPPlayWPPayment payment = new UPPlayWPPayment();
				payment.spId = res.body.getSpId();
				payment.sysprovider = res.body.getSysProvide();
				payment.orderInfo = res.body.getPayData();
				// Kept in a field so that onActivityResult can pass it to UPPayResDeal once the
				// SDK returns.
				bussinessId = res.body.getBussinessId();
				UPPayWPIpn upPayWPIpn = new UPPayWPIpn(this);
				upPayWPIpn.Pay(payment);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.PAY_LKL.getOperationType().equals(operationType)) {
			LklPayRes res = (LklPayRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				bussinessId = res.getBody().getBussinessId();
				LaKaLaWPIpn laKaLaWPIpn = new LaKaLaWPIpn();
				laKaLaWPIpn.Pay(res.getBody(), this);
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else if (RequestInfo.PAY_UNION_PAY_EXPRESS.getOperationType().equals(operationType)) {
			PayUnionPayExpressRes res = (PayUnionPayExpressRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				// A success value of "1" means the payment is already settled; any other value
				// starts a CheckOrder poll, which reports back through AppWaitCheck.
				if ("1".equals(res.getBody().getSuccess())) {
					Intent intent = new Intent(this, LibPaySuccessActivity.class);
					intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
					startActivity(intent);
				} else {
					CheckOrder checkOrder = new CheckOrder(this, new AppWaitCheck());
					checkOrder.startCheck();
				}
			} else {
				showDialogNoteB(null, res.head.getMsg());
			}
		} else  if (RequestInfo.PAY_BINDED_KUAI_JIE.getOperationType().equals(operationType)) {
			DepositRes res = (DepositRes) baseVO;
			if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
				if (res.body.needValidSecurityProduct == 1) {
					if ("Mobile".equals(res.body.getSecurityProduct())) {
						Intent intent = new Intent(this, LibSafetyPhoneCheckActivity.class);
						intent.putExtra("safetyPhoneCheckTitle", getResources().getString(R.string.lib_checkstand));
						intent.putExtra("safetyPhoneNum", res.body.getBindedMobile());
						startActivity(intent);
					} else if ("WeiboVS".equals(res.body.getSecurityProduct())) {
						
					}
				} else {
					// Same settled-or-poll choice as the express branch, reached only when no
					// security verification is required.
					if ("1".equals(res.body.getSuccess())) {
						Intent intent = new Intent(this, LibPaySuccessActivity.class);
						intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
						startActivity(intent);
					} else {
						CheckOrder checkOrder = new CheckOrder(this, new AppWaitCheck());
						checkOrder.startCheck();
					}
				}
				
			} else {
				// On this code, the returned skipPayPassType is stored in the shared entry info
				// before the message is shown.
				if (res.head.code == ResultNetworkInfo.SKIP_TIME_OVER.getValue()) {
					App.instance().getEntryInfo().skipPayPassType = res.body.getSkipPayPassType();
				}
				showDialogNoteB(null, res.head.getMsg());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.submitBtn) {
			// PayNetReq decides which request to send from merchantPayRes, and that choice
			// determines which branch of netRequestRes handles the reply.
			merchantPay.submit(merchantPayRes);
		}else if (viewId == R.id.servicFees) {
			Intent intent = new Intent(this, LibWebViewActivity.class);
			// Opens the server-supplied fee explanation URL in the in-app web view.
			intent.putExtra("url", body.getFeePromptUrl());
			intent.putExtra("title", getString(R.string.lib_transfer_fees));
			startActivity(intent);
		}
	}

	
	private String bussinessId ;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each SDK result by request code: LklWPPayment.REQUEST_CODE goes to the LKL
		// handler and 10 goes to the union pay handler, each with the saved bussinessId.
		switch (requestCode) {
		case LklWPPayment.REQUEST_CODE:
			LKLPayResDeal lklPayResDeal = new LKLPayResDeal(this);
			lklPayResDeal.paySdkBack(requestCode, resultCode, data, bussinessId);
			break;

		case 10:
			UPPayResDeal upPayResDeal = new UPPayResDeal(this);
			upPayResDeal.paySdkBack(requestCode, resultCode, data, bussinessId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the CheckOrder outcome: success opens the success page with the shared
	 * successPageInfo, and failure calls notifyQuit with 200000.
	 */
	class AppWaitCheck implements CheckOrder.WaitCheck {
		@Override
		public void result(boolean isSucc, String msg) {
			if (isSucc) {
				Intent intent = new Intent(LibTransferPayLimitActivity.this, LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
				startActivity(intent);
			} else {
				notifyQuit(200000, null);
			}
		}
	}
}
