/*
 * Verifies a payment with an SMS code sent to the safety phone, which is shown read-only. The
 * resend button starts disabled while a 60-step CountDown runs; onCountDownRun updates the label
 * on each tick and onCountDownFinished unlocks the button. Submit validates the code and posts
 * VALID_SECURITY_PRODUCT, while resend posts RESEND_SECURITY_PRODUCT_CODE, and both replies arrive
 * in netRequestRes keyed by operation type. A successful validation either opens
 * LibPaySuccessActivity or stores the returned token and polls the order through CheckOrder, whose
 * outcome reaches AppWaitCheck. Submit is disabled while a validation is in flight and re-enabled
 * on network errors and on most failure replies.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.ValidSecurityRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CheckOrder;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibSafetyPhoneCheckActivity extends BaseActivity implements
        View.OnClickListener, CountDown.OnCountDownListener {
    private TextView countNum;
    private Button getCodeBtn;
    private CountDown countDown;
    private InputText phoneNumInput;
    private InputText smsCodeInput;
    /**
     * Captured from the input in onClick just before validSecurityProduct puts it in the request.
     */
    private String smsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_safety_phone_check_activity);
        findViewById(R.id.submitBtn).setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        String safetyPhoneCheckTitle = getIntent().getStringExtra(
                "safetyPhoneCheckTitle");
        titleTxt.setText(safetyPhoneCheckTitle);
        
        phoneNumInput = (InputText) findViewById(R.id.phoneNum);
        phoneNumInput.enabled(false);
        smsCodeInput = (InputText) findViewById(R.id.smsCodeEit);

        String safetyPhoneNum = getIntent().getStringExtra("safetyPhoneNum");
        phoneNumInput.setText(safetyPhoneNum);
        countNum = (TextView) findViewById(R.id.countNum);

        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(this);
        // Resend starts locked and is unlocked only by onCountDownFinished, so the user must wait
        // out the countdown started here. The text colour is switched with the enabled state, and
        // the finish callback restores 0xff444444.
        getCodeBtn.setEnabled(false);
        getCodeBtn.setTextColor(0xff999999);
        countDown = new CountDown(60);
        countDown.runTime(1000);
        countDown.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 重新获取验证码
    private void resendSmsCode() {
        showWaitDialog(getResources().getString(R.string.lib_wait_note));
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType",
                RequestInfo.RESEND_SECURITY_PRODUCT_CODE.getOperationType());
        proxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.RESEND_SECURITY_PRODUCT_CODE.getOperationType(),
                postParams, BaseResult.class);
    }

    // 验证短信验证码
    private void validSecurityProduct() {
        showWaitDialog(getResources().getString(R.string.lib_wait_note));
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType",
                RequestInfo.VALID_SECURITY_PRODUCT.getOperationType());
        postParams.put("securityProduct", "Mobile");
        postParams.put("code", smsCode);

        // The token is sent only when App holds a non-null, non-empty value; otherwise the request
        // goes without it.
        if (App.instance().token != null && !"".equals(App.instance().token)) {
            postParams.put("token", App.instance().token);
        }

        proxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.VALID_SECURITY_PRODUCT.getOperationType(),
                postParams, ValidSecurityRes.class);
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        hideWaitDialog();
        // Both requests share this callback, so operationType decides which response class baseVO
        // is cast to.
        if (RequestInfo.RESEND_SECURITY_PRODUCT_CODE.getOperationType()
                .equals(operationType)) {
            BaseResult res = (BaseResult) baseVO;
            // On a successful resend nothing changes on screen, because the countdown was already
            // restarted in onClick. Only a failure shows the server message.
            if (res.head.code != ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                showDialogNoteB(null, res.head.getMsg());
            }
        } else if (RequestInfo.VALID_SECURITY_PRODUCT.getOperationType()
                .equals(operationType)) {
            final ValidSecurityRes res = (ValidSecurityRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // "1" means the payment is complete. Any other value means it is still pending, so
                // the order status is polled.
                if ("1".equals(res.body.getSuccess())) { // 支付成功
                    Intent intent = new Intent(LibSafetyPhoneCheckActivity.this,
                            LibPaySuccessActivity.class);
                    intent.putExtra("successPageInfo",
                            LibMerchantPayActivity.successPageInfo);
                    startActivity(intent);
                } else { // 再次轮询订单状态
                    // The new token is stored on App before polling starts; validSecurityProduct
                    // reads the token from the same place.
                    App.instance().token = res.body.getToken();
                    CheckOrder checkOrder = new CheckOrder(this,
                            new AppWaitCheck());
                    checkOrder.startCheck();
                }
            } else if (res.head.code == ResultNetworkInfo.CARD_INFO_ERR
                    .getValue()) {
                backBingdingCard(null, res.head.getMsg());

            } else {
                // Re-enabling submit lets the user correct the code and try again after any other
                // failure.
                findViewById(R.id.submitBtn).setEnabled(true);
                showDialogNoteB(null, res.head.getMsg());
            }
        }
    }

    /**
     * Receives the polling result. Success opens the success page with LibMerchantPayActivity's
     * static successPageInfo, and failure quits with code 200000.
     */
    class AppWaitCheck implements CheckOrder.WaitCheck {
        @Override
        public void result(boolean isSucc, String msg) {
            if (isSucc) {
                Intent intent = new Intent(LibSafetyPhoneCheckActivity.this,
                        LibPaySuccessActivity.class);
                intent.putExtra("successPageInfo", LibMerchantPayActivity.successPageInfo);
                startActivity(intent);
            } else {
                notifyQuit(200000, null);
            }
        }
    }

    @Override
    public void netRequestErr(String operationType, int errCode) {
        super.netRequestErr(operationType, errCode);
        // A network failure also unlocks submit, since no reply will arrive to re-enable it.
        findViewById(R.id.submitBtn).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.submitBtn) {
            smsCode = smsCodeInput.getText();
            // Empty input is checked before the format check so that the user gets a separate
            // "enter the code" message.
            if("".equals(smsCode)){
                showDialogNoteB(null, getResources().getString(R.string.lib_enter_verification_code));
            }else if (FormatVerify.checkSmsCode(smsCode)) { // 校验短信验证码
                findViewById(R.id.submitBtn).setEnabled(false);
                validSecurityProduct();
            } else {
                showDialogNoteB(null, getResources().getString(R.string.lib_sms_format_err));
            }
        } else if (viewId == R.id.getCodeBtn) {
            // Locks the button and restarts the countdown before sending, so repeated taps cannot
            // send several resend requests.
            findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
            getCodeBtn.setEnabled(false);
            getCodeBtn.setTextColor(0xff999999);
            countDown.runTime(1000);
            resendSmsCode();
        }
    }

    @Override
    public void onCountDownFinished() {
        findViewById(R.id.countDownL).setVisibility(View.GONE);
        // The label is reset to 60 for the next round, matching the 60 given to the CountDown
        // constructor in onCreate.
        countNum.setText(60 + getResources().getString(R.string.lib_seconds));
        getCodeBtn.setEnabled(true);
        getCodeBtn.setTextColor(0xff444444);
    }

    @Override
    public void onCountDownRun(int maxNum, int remainNum) {
        // maxNum is not used; the label shows only the remaining count, for example "42" followed
        // by the seconds suffix.
        countNum.setText(remainNum
                + getResources().getString(R.string.lib_seconds));
    }
    
    /**
     * OK and cancel both call finish, so however the dialog is dismissed, the user leaves this
     * screen.
     */
    private void backBingdingCard(String title, String msg) {
        MyNoteDialog dialogTwo = new MyNoteDialog(this);
        dialogTwo.setTitle(title);
        dialogTwo.setMsg(msg);
        dialogTwo.setOkListenter(new MyNoteDialog.OkBtnListenter() {
            @Override
            public void okListenter(View v) {
                finish();
            }
        });
        dialogTwo.setCancelListenter(new MyNoteDialog.CancelListenter() {
            @Override
            public void cancelListenter(View v) {
                finish();
            }
        });
        dialogTwo.show();
    }
}
