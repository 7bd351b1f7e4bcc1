/*
 * Starts a UnionPay payment through UPPayAssistEx.startPay using the spId, provider and order info
 * of the payment. If the call reports that the plugin is missing or needs an upgrade, a dialog
 * offers to install it. Cancelling re-enables the activity's submit button, and confirming starts
 * the plugin install. The private getUnionPaySdk path instead asks the server for an SDK download
 * URL. Its answer arrives in networkhandler, which opens LibUpdateAPKActivity with that URL or
 * shows an error note.
 */
package com.raltator.whlib.thirdpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.LibUpdateAPKActivity;
import com.raltator.whlib.R;
import com.raltator.whlib.data.GetUnionPaySdk;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class UPPayWPIpn {

	private BaseActivity activity;

	/**
	 * These are the two return codes of startPay that trigger the install prompt; any other return
	 * value leaves the flow to the UnionPay plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * The handler is built when the object is constructed, so it binds to the Looper of the
	 * constructing thread, which must have one.
	 */
	Handler networkhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			activity.hideWaitDialog();
			// Nothing is shown if the activity is already finishing, though the wait dialog is
			// still hidden first.
			if (!activity.isFinishing()) {
				GetUnionPaySdk res = (GetUnionPaySdk) msg.getData()
						.getSerializable("json_result");
				// funcid identifies which request produced this answer; only the GET_UNIONPAY_SDK
				// answer is acted on.
				String operationType = msg.getData().getString("funcid");

				try {
					switch (msg.what) {
					case 0: {
						if (RequestInfo.GET_UNIONPAY_SDK.getOperationType()
								.equals(operationType)) {
							if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS
									.getValue()) {
								Intent intent = new Intent(activity,
										LibUpdateAPKActivity.class);
								intent.putExtra("apkUrl",
										res.body.getSdkUrl());
								activity.startActivity(intent);
							} else {
								activity.showDialogNoteB(null, res.head
										.getMsg());
							}
						}
						break;
					}
					// A failed request shows the generic network error string.
					case 1: {
						activity.showDialogNoteB(null,
								activity.getString(R.string.lib_net_err));
						break;
					}

					}
				} catch (Exception e) {
					// Any exception while reading the response, such as a missing result object,
					// is shown as the system-busy message.
					activity.showDialogNoteB(null,
							activity.getString(R.string.lib_system_busy));
				}
			}
		};
	};

	public void Pay(WPPayment payment) {
		// The payment must be a UPPlayWPPayment, otherwise this cast throws ClassCastException.
		UPPlayWPPayment usPayment = (UPPlayWPPayment) payment;
		int ret = UPPayAssistEx.startPay(activity, usPayment.spId,
				usPayment.sysprovider, usPayment.orderInfo,
				AppConfig.getUpPayMode());
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage(activity
					.getString(R.string.lib_unionpay_install));
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 不安装: 提交按钮可再用
					activity.findViewById(R.id.submitBtn).setEnabled(true);
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming starts the plugin install. The submit button stays disabled on
					// this path, unlike after cancelling.
					UPPayAssistEx.installUPPayPlugin(activity);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

	}


	public UPPayWPIpn(BaseActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unused")
	private void getUnionPaySdk() {
		activity.showWaitDialog(activity.getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(networkhandler);
		// The request starts from the app's common parameter map and adds the operation type,
		// which is also passed to postRequest.
		HashMap<String, String> postParams = App.instance().getBaseHashMap(
				activity);
		postParams.put("operationType",
				RequestInfo.GET_UNIONPAY_SDK.getOperationType());
		proxy.postRequest(activity, AppConfig.getServicePlatform(),
				RequestInfo.GET_UNIONPAY_SDK.getOperationType(), postParams,
				GetUnionPaySdk.class);
	}
}
