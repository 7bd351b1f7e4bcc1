/*
 * Sends a net-bank payment result query and routes the answer. The shared handler reads the parsed
 * PayNetBankRes and opens the success page when the order is paid. If the server answers normally
 * but the order is not yet paid, it starts a CheckOrder poll. A session timeout ends with the
 * server's message, and any other code or a failed request ends with the waiting note.
 * AppWaitCheckOrder turns the poll's outcome into the success page or a quit with code 200000.
 */
package com.raltator.whlib.thirdpay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.LibMerchantPayActivity;
import com.raltator.whlib.LibPaySuccessActivity;
import com.raltator.whlib.data.PayNetBankRes;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/* 
 * 网银支付结果处理
 * 
 */
public class PayResDealBase {

	public BaseActivity activity ;
	/**
	 * Created on first use in getHandler and then reused for every later request from this
	 * instance.
	 */
	private Handler networkhandler;
	
	public PayResDealBase(BaseActivity activity){
		this.activity = activity;
	}

	public static void waitNote(BaseActivity activity) {
		activity.quitNote(null, "对不起，你的付款尚未完成，请耐心等待或选择其他方式付款。",
				200004);
	}

	public Handler getHandler() {
		if (networkhandler == null) {
			networkhandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// The wait dialog is hidden before any branch runs, so each outcome below
					// starts with it closed.
					activity.hideWaitDialog();
					PayNetBankRes res = (PayNetBankRes) msg.getData()
							.getSerializable("json_result");

					switch (msg.what) {
					case 0: {
						if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS
								.getValue()) {
							// A body success of 1 means the payment is already confirmed. Any
							// other value hands over to CheckOrder, which polls the order status
							// and reports back through AppWaitCheckOrder.
							if (res.body.success == 1) {
								Intent intent = new Intent(activity,
										LibPaySuccessActivity.class);
								intent.putExtra(
										"successPageInfo",
										LibMerchantPayActivity.successPageInfo);
								activity.startActivity(intent);
							} else {
								CheckOrder checkOrder = new CheckOrder(
										activity,new AppWaitCheckOrder());
								checkOrder.startCheck();
							}
						} else if (res.head.code == ResultNetworkInfo.SESSION_TIMEOUT
								.getValue()) {
							activity.quitNote(null, res.head.getMsg(),
									200004);
						} else {
							waitNote(activity);
						}
						break;
					}
					// When the request itself fails, the user gets the same waiting note as for an
					// unexpected head code.
					case 1: {
						waitNote(activity);
						break;
					}
					}
				};
			};
		}
		return networkhandler;
	}

	public void payNetBankResult(HashMap<String, String> postParams,
			BaseActivity activity) {
		// The response comes back to the handler from getHandler, which works on the activity
		// given to the constructor, not on the method's activity parameter.
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		proxy.postRequest(activity, AppConfig.getServicePlatform(),
				RequestInfo.PAY_NET_BANK_RESULT.getOperationType(),
				postParams, PayNetBankRes.class);
	}
	
	// 实现支付方式接口回调，根据返回值来判断是否支付成功及下一步操作
	class AppWaitCheckOrder implements CheckOrder.WaitCheck {

		/**
		 * The result from CheckOrder decides what happens next. Success opens the same success
		 * page as a direct confirmation. A failure, which CheckOrder reports when the user backs
		 * out of its retry dialog, quits with code 200000.
		 */
		@Override
		public void result(boolean isSucc, String str) {

			if (isSucc) {
				Intent intent = new Intent(activity,
						LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo",
						LibMerchantPayActivity.successPageInfo);
				activity.startActivity(intent);
			} else {
				activity.notifyQuit(
						200000, null);
			}
		}

	};
}
