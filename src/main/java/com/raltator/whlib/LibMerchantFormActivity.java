/*
 * Carries out the net-bank payment step. If the type extra is "form", the bank URL loads in an
 * embedded WebView. Any other type hands the URL to an external app through ACTION_VIEW and shows
 * a note instead. The user then either presses complete, which runs payNetBankResult and gets its
 * reply in netRequestRes (success page or failure dialog), or presses the other-mode button, which
 * finishes and returns to the channel list. onSaveInstanceState always stores isRefresh as true,
 * so a recreated activity only shows the note and neither reloads the page nor launches the
 * browser again.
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

public class LibMerchantFormActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LibMerchantFormActivity";
    /**
     * The keys for the three intent extras, filled in by LibMerUnloginPayActivity when it starts
     * this screen.
     */
    public static final String TYPE="type";
    public static final String URL="url";
    public static final String BUSSINESS_ID="bussiness_id";
    private WebView webView;
    private static final int DISPLAY_DIALOG = 0;
    private static final int HIDE_DIALOG = 1;
    // web view 是否重新加载
    private boolean isRefresh=false;
    private String type;
    private String url;
    private String bussinessId;
    /**
     * Only HIDE_DIALOG has an effect. The WebChromeClient posts it when loading reaches 100%, so
     * the wait dialog shown by initWebView is hidden through this handler.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case DISPLAY_DIALOG:
                        break;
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

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_form_activity);
        
        Button selectPayBtn = (Button) findViewById(R.id.selectPayBtn);
        selectPayBtn.setOnClickListener(this);
        Button completeBtn = (Button) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(this);
        type=getIntent().getStringExtra(TYPE);
        url=getIntent().getStringExtra(URL);
        bussinessId=getIntent().getStringExtra(BUSSINESS_ID);
        webView = (WebView) findViewById(R.id.qaWeb);
        TextView title=(TextView)findViewById(R.id.titleTxt);
        completeBtn.setText(getResources().getString(R.string.lib_complete_payment));
        selectPayBtn.setText(getResources().getString(R.string.lib_other_modes_payment));
        title.setText(getResources().getString(R.string.lib_checkstand));
        // Restores the flag written by onSaveInstanceState.
        if (savedInstanceState != null) {
            isRefresh = savedInstanceState.getBoolean("isRefresh");
        }
        
        // After recreation, the page is neither loaded again nor is a second external app
        // launched; the note tells the user to finish the payment and press complete.
        if (isRefresh) {
            findViewById(R.id.note).setVisibility(View.VISIBLE);
        } else {
            if ("form".equals(type)) {
                initWebView();
            } else {
                findViewById(R.id.note).setVisibility(View.VISIBLE);
                // For non-form types the payment happens outside this app; the user comes back
                // here and presses complete to have the result checked.
                Uri uri = Uri
                        .parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    // ask the server whether the net bank payment succeeded
    private void payNetBankResult () {
        // Needs the bussinessId extra, which is sent as it is (null if the extra was missing). The
        // reply reaches netRequestRes through this activity's handler.
        showWaitDialog(getResources().getString(R.string.lib_wait_note));
        SNetworkProxy proxy = new SNetworkProxy(this.getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType",
                RequestInfo.PAY_NET_BANK_RESULT.getOperationType());
        postParams.put("bussinessId", bussinessId);
        proxy.postRequest(
                this,
                AppConfig.getServicePlatform(),
                RequestInfo.PAY_NET_BANK_RESULT.getOperationType(),
                postParams, PayNetBankRes.class);
    }
    
    private void initWebView() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // JavaScript is enabled for the bank page, but scripts may not open new windows by
        // themselves.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The null check guards the handler field; progress 100 ends the wait dialog
                // started right after loadUrl.
                if (newProgress == 100 && handler!=null) {
                    handler.sendEmptyMessage(HIDE_DIALOG);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView, and about:blank is skipped.
                // Returning true stops the WebView from also handling the URL itself.
                if (!url.equalsIgnoreCase("about:blank")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // Any load error shows a note whose OK button finishes the activity, returning the
                // user to the channel list.
                MyNoteDialog myDialogTwo = new MyNoteDialog(LibMerchantFormActivity.this);
                myDialogTwo.setMsg(getResources().getString(
                        R.string.lib_bank_pay_not_show));
                myDialogTwo.setOkListenter(new MyNoteDialog.OkBtnListenter() {

                    public void okListenter(View v) {
                        finish();
                    }
                });
                myDialogTwo.show();
            }
        });
        webView.loadUrl(url);
        showWaitDialog(getResources().getString(R.string.lib_page_load_wait));
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        hideWaitDialog();
        if (RequestInfo.PAY_NET_BANK_RESULT.getOperationType().equals(operationType)) {
            PayNetBankRes res = (PayNetBankRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // The server call can succeed while the payment did not; only success == 1 opens
                // the success page, which gets the info stored by init in
                // LibMerUnloginPayActivity.
                if(res.body.success==1){
                    Intent intent=new Intent(this,LibPaySuccessActivity.class);
                    intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
                    startActivity(intent);
                }else{
                    showDialogNoteB(null, getResources().getString(R.string.lib_pay_fail_please_other));
                }
            } else {
                showDialogNoteB(null, res.head.getMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.completeBtn) {
            payNetBankResult();
        } else if (id == R.id.selectPayBtn) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Written on every save, even the first, so any recreation counts as a refresh.
            outState.putBoolean("isRefresh", true);
            
        } catch (Exception e) {
            LOG.e(TAG, ""+e);
        }
        super.onSaveInstanceState(outState);
    }
}
