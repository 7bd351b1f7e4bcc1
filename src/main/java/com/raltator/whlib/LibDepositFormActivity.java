/*
 * Shows the page a bank deposit continues on and lets the user confirm or abandon it. When the
 * "type" extra is "form", the URL is loaded in the embedded WebView. Otherwise it is handed to an
 * external viewer, and this screen only shows a note. The complete button asks the server for the
 * result of the stored business id and opens LibPaySuccessActivity on success. The other button
 * goes back to LibDepositPayChannelActivity. A recreated instance skips both loading paths because
 * onSaveInstanceState marks it as refreshed.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.whlib.data.PayNetBankRes;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibDepositFormActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used only as the log tag when saving instance state fails.
	 */
	private static final String TAG = "LibCashierActivity";
	/**
	 * Extra keys that LibDepositMobileNetSilverActivity fills from a DEPOSIT_NET_BANK reply before
	 * starting this screen.
	 */
	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String BUSSINESS_ID = "bussiness_id";
	/**
	 * Starts false and is read back from the saved state, where it is always written as true, so
	 * any recreated instance reports true.
	 */
	private boolean isRefresh = false;
	private WebView webView;
	private String type;
	private String url;
	private String bussinessId;
	private static final int DISPLAY_DIALOG = 0;
	private static final int HIDE_DIALOG = 1;
	/**
	 * Only HIDE_DIALOG has an effect; DISPLAY_DIALOG falls into the default branch.
	 * WebChromeClient posts here rather than hiding the dialog directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case HIDE_DIALOG:
					hideWaitDialog();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_form_activity);
		Button selectPayBtn = (Button) findViewById(R.id.selectPayBtn);
		selectPayBtn.setOnClickListener(this);
		Button completeBtn = (Button) findViewById(R.id.completeBtn);
		completeBtn.setOnClickListener(this);
		type = getIntent().getStringExtra(TYPE);
		url = getIntent().getStringExtra(URL);
		bussinessId = getIntent().getStringExtra(BUSSINESS_ID);
		webView = (WebView) findViewById(R.id.qaWeb);
		TextView title = (TextView) findViewById(R.id.titleTxt);
		completeBtn.setText(getResources().getString(R.string.lib_complete_recharge));
		selectPayBtn.setText(getResources().getString(R.string.lib_other_way_recharge));
		title.setText(getResources().getString(R.string.lib_net_recharge));
		// isRefresh must be restored before the branch below so that a recreated activity neither
		// reloads the form nor reopens the external viewer.
		if (savedInstanceState != null) {
			isRefresh = savedInstanceState.getBoolean("isRefresh");
		}
		if (isRefresh) {
			findViewById(R.id.note).setVisibility(View.VISIBLE);
		} else if ("form".equals(type)) {
			initWebView();
		} else {
			findViewById(R.id.note).setVisibility(View.VISIBLE);
			// The external viewer takes over the URL while this activity stays underneath with the
			// note visible, so the user can return and tap complete.
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWebView() {
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress 100 means the page finished loading, which is the only point at which
				// the wait dialog shown in initWebView is dismissed.
				if (progress == 100) {
					if (handler != null) {
						handler.sendEmptyMessage(HIDE_DIALOG);
					}
				}
				super.onProgressChanged(view, progress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every link inside this WebView. A request for about:blank
				// is swallowed, so it never replaces the loaded form.
				if (!url.equalsIgnoreCase("about:blank")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error shows a note whose OK button closes this activity, so the user is
				// not left on a broken page.
				MyNoteDialog myDialogTwo = new MyNoteDialog(LibDepositFormActivity.this);
				myDialogTwo.setMsg(getResources().getString(R.string.lib_bank_pay_not_show));
				myDialogTwo.setOkListenter(new MyNoteDialog.OkBtnListenter() {

					@Override
					public void okListenter(View v) {
						LibDepositFormActivity.this.finish();
					}
				});
				myDialogTwo.show();
			}

		});

		// The wait dialog is shown only when there is a URL to load. A null or empty URL leaves a
		// blank WebView with no dialog.
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
			showWaitDialog(getResources().getString(R.string.lib_page_load_wait));
		}
	}

	/**
	 * Asks the server whether the deposit identified by bussinessId was paid. The reply arrives in
	 * netRequestRes as a PayNetBankRes.
	 */
	private void payNetBankResult() {
		showWaitDialog(getResources().getString(R.string.lib_wait_note));
		SNetworkProxy proxy = new SNetworkProxy(getHandler());
		HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
		postParams.put("operationType", RequestInfo.PAY_NET_BANK_RESULT.getOperationType());
		postParams.put("bussinessId", bussinessId);
		proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.PAY_NET_BANK_RESULT.getOperationType(),
				postParams, PayNetBankRes.class);
	}

	/**
	 * Success needs both a success head code and body.success == 1. A failed head shows the
	 * server's message, while any other body value shows the generic not-succeeded note.
	 */
	public void netRequestRes(String operationType, Object baseVO) {
		hideWaitDialog();
		PayNetBankRes res = (PayNetBankRes) baseVO;
		if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
			if (res.body.success == 1) {
				Intent intent = new Intent(this, LibPaySuccessActivity.class);
				intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
				this.startActivity(intent);
			} else {
				showDialogNoteB(null, getResources().getString(R.string.lib_recharge_not_succ_note));
			}
		} else {
			showDialogNoteB(null, res.head.getMsg());
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.completeBtn) {
			payNetBankResult();
		} else if (id == R.id.selectPayBtn) {
			Intent intent = new Intent(this, LibDepositPayChannelActivity.class);
			// With CLEAR_TOP, if the channel screen is already in the back stack, every activity
			// above it, this one included, is finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
	}

	/**
	 * Writes true unconditionally, so the next onCreate after recreation takes the note-only
	 * branch.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		try {
			outState.putBoolean("isRefresh", true);
		} catch (Exception e) {
			LOG.e(TAG, "" + e);
		}
		super.onSaveInstanceState(outState);
	}
}
