/*
 * Polls the server for the order status and reports the outcome through a WaitCheck callback.
 * startCheck shows a wait dialog and schedules the first query after 1 second on a background
 * thread. If that query fails or the order is not yet paid, a second query follows after 2
 * seconds. After that a retry dialog appears: its OK button queries again at once, and its back
 * button reports failure. checkNum carries both the attempt stage and the delay in seconds, and it
 * is read and written on the handler's thread.
 */
package com.raltator.whlib.tools;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.R;
import com.raltator.whlib.data.CheckOrderRes;
import com.raltator.whlib.myview.MySelectDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class CheckOrder {

	private BaseActivity context;
	private Resources resources;
	/**
	 * Holds 0 before startCheck, 1 while the first query is pending, and 2 after that. waitCheck
	 * also uses it as the delay in seconds.
	 */
	private int checkNum;

	public CheckOrder(BaseActivity context, WaitCheck wait) {
		this.context = context;
		this.waitCheck = wait;
		resources = context.getResources();
		checkNum = 0;
	}

	private static final int START_CHECK = 10001;
	/**
	 * START_CHECK arrives from the sleeping background thread, so the query itself is always sent
	 * from this handler's thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				CheckOrderRes res = (CheckOrderRes) msg.getData()
						.getSerializable("json_result");

				// Payment counts as confirmed only when the head code is success and the body's
				// success field is the string "1".
				if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS
						.getValue()
						&& "1".equals(res.getBody().getSuccess())) {
					if (waitCheck != null) {
						waitCheck.result(true, res.getBody().getSuccessMsg());
					}

				} else {

					// Trace: startCheck sets 1, so the first unpaid answer sets 2 and waits 2
					// seconds. The second unpaid answer finds 2 and shows the retry dialog.
					if (checkNum <= 1) {
						checkNum = 2;
						waitCheck(checkNum);
					} else {
						fialNote(
								null,
								resources
										.getString(R.string.lib_check_order_refresh));
					}
				}
				break;
			}
			case 1: {
				// A failed request on the first poll schedules the second, as an unpaid answer does;
				// from checkNum 2 on it brings up the retry dialog.
				if (checkNum >= 2) {
					fialNote(null,
							resources
									.getString(R.string.lib_check_order_refresh));
				} else {
					checkNum = 2;
					waitCheck(checkNum);
				}
				break;
			}
			case START_CHECK:
				checkOrder(mHandler);
				break;
			default:
				break;
			}

		};

	};

	/**
	 * The caller supplies the handler that receives the response; the session token comes from the
	 * App instance.
	 */
	public void checkOrder(Handler handler) {

		SNetworkProxy proxy = new SNetworkProxy(handler);
		HashMap<String, String> postParams = App.instance().getBaseHashMap(
				context);
		postParams.put("operationType",
				RequestInfo.CHECK_ORDER.getOperationType());
		postParams.put("token", App.instance().token);

		proxy.postRequest(context, AppConfig.getServicePlatform(),
				RequestInfo.CHECK_ORDER.getOperationType(), postParams,
				CheckOrderRes.class);
	}

	public void startCheck() {
		// In this class the wait dialog is hidden only by fialNote, when the retry dialog comes
		// up.
		context.showWaitDialog(resources.getString(R.string.lib_wait_note));
		checkNum = 1;
		waitCheck(checkNum);
	}

	private void waitCheck(final int time) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The value is used as seconds: a time of 1 sleeps 1000 ms and a time of 2
					// sleeps 2000 ms. An interrupted sleep is swallowed, and then no query is
					// sent.
					Thread.sleep(time * 1000);
					mHandler.sendEmptyMessage(START_CHECK);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void fialNote(String title, String msg) {

		context.hideWaitDialog();
		MySelectDialog dialog = new MySelectDialog(context);
		dialog.setTitle(title);
		dialog.setMsg(msg);
		dialog.setOkBtnTxt(resources.getString(R.string.lib_check_order_res));
		dialog.setNoBtnTxt(resources.getString(R.string.lib_check_order_back));
		dialog.setOkListenter(new MySelectDialog.OkBtnListenter() {
			@Override
			public void okListenter(View v) {
				context.showWaitDialog(resources
						.getString(R.string.lib_wait_note));
				// checkNum stays at 2 here, so another unpaid or failed answer brings this dialog
				// back instead of scheduling a timed query.
				checkOrder(mHandler);
			}
		});
		dialog.setNoListenter(new MySelectDialog.NoBtnListenter() {
			@Override
			public void noListenter(View v) {
				if (waitCheck != null) {
					// Backing out reports failure with an empty message.
					waitCheck.result(false, "");
				}
			}
		});
		dialog.show();
	}

	/**
	 * This field is set only in the constructor; a null value means results are dropped silently.
	 */
	private WaitCheck waitCheck;

	public interface WaitCheck {
		public void result(boolean isSucc, String str);
	}
}
