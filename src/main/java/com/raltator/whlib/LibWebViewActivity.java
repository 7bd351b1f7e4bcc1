/*
 * Shows a web page whose URL and title come from intent extras, with JavaScript and zoom enabled
 * and a spinner while pages load. Each load posts DISPLAY_DIALOG to the handler, and the chrome
 * client posts HIDE_DIALOG when progress reaches 100. The handler shows or hides the single
 * ProgressDialog on the main thread. Back steps through the web history before falling through to
 * the default behaviour.
 */
package com.raltator.whlib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 *	打开URL界面 。	
 */
public class LibWebViewActivity extends BaseActivity{
	private static final int DISPLAY_DIALOG = 0;
	private static final int HIDE_DIALOG = 1;
	private String url;
	
	private WebView qaWeb;
	private ProgressDialog progressDialog;
	public static final String URL="url";
	public static final String TITLE="title";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_web_view_activity);
		url = getIntent().getStringExtra(URL);
		qaWeb=(WebView)findViewById(R.id.qaWeb);
		getIntent().getStringExtra("price");
		String title = getIntent().getStringExtra(TITLE);
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt.setText(title);
		initWebView();
	}
	private void initWebView(){
		qaWeb.getSettings().setSupportZoom(true);
		qaWeb.getSettings().setBuiltInZoomControls(true);
		qaWeb.getSettings().setSupportZoom(true);
		qaWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		qaWeb.getSettings().setJavaScriptEnabled(true);

		qaWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!url.equalsIgnoreCase("about:blank")){
					// Links load inside this WebView with the spinner shown; about:blank is not
					// loaded, and returning true in both cases keeps navigation out of other apps.
					handler.sendEmptyMessage(DISPLAY_DIALOG);
					view.loadUrl(url);
				}
				return true;
			}			
		});
		qaWeb.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100 && handler!=null){
					handler.sendEmptyMessage(HIDE_DIALOG);
				}
				super.onProgressChanged(view, newProgress);
			}
		});					
		// The message is only queued here, so it is handled after onCreate returns, by which time
		// progressDialog has been created below.
		handler.sendEmptyMessage(DISPLAY_DIALOG);
		qaWeb.loadUrl(url);
		progressDialog=new ProgressDialog(LibWebViewActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.lib_page_loading));
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){   
				switch (msg.what){
				case DISPLAY_DIALOG:
					// The isFinishing check keeps the dialog from being shown over an activity
					// that is closing.
					if(!progressDialog.isShowing() && !isFinishing())
						progressDialog.show();
					break;
				case HIDE_DIALOG:
					progressDialog.hide();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 隐藏(hide)的对话框也要关闭, 否则其窗口泄漏
		progressDialog.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes to the previous page and the key is consumed;
		// otherwise the activity handles it.
		if(keyCode==KeyEvent.KEYCODE_BACK && qaWeb.canGoBack()){
			qaWeb.goBack();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;	
	}
	
}
