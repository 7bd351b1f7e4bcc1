/*
 * Lets a payee enter a phone number and an SMS code to receive micro-credit and pay, and keeps
 * numbers used successfully in a local login history. onCreate opens the history store through
 * getPhoneLogin before init reads it, and it registers an SMS receiver that fills the code field.
 * init prefills the number from the intent, the first saved entry or the SIM. The code and submit
 * buttons check the number through valialPhone, and replies arrive in netRequestRes, which starts
 * a 60-second countdown or moves to the balance or success screen. A LoginPhoneList drop-down,
 * toggled by showSavePhoneNUmber, lets the user pick or delete saved numbers.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whilb.provide.Mysqlite;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.LoginPhoneList;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.tools.AgreementTool;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PayNetReq;

import java.util.ArrayList;

public class LibCreditDrawLoginActivity extends BaseActivity implements View.OnClickListener, CountDown.OnCountDownListener,
        LibSmsReceiver.SmsValueReceive, LoginPhoneList.ClickPhoneNumber {

    /**
     * Drop-down of saved numbers; its visibility is the toggle state that showSavePhoneNUmber
     * reads.
     */
    private LoginPhoneList loginPhoneList;
    private Display display;
    private Button getCodeBtn;
    private EditText phoneNumberEditText;
    private CountDown countDown;
    private TextView countNum;
    private MyCheckBox agreementChk;// 服务协议
    private InputText smsCodeInput;// 验证码
    private PayNetReq merchantPay;
    /**
     * Number read from the input on each code or submit tap; it is saved to history after a
     * successful payment that leads to the success screen.
     */
    private String phoneNum;

    private String line1Label;
    private String line1Value;
    private String limit;
    /**
     * Number passed in the intent; when prefilling it takes priority over saved and SIM numbers.
     */
    private String mobile;
    /**
     * Login-history store created in getPhoneLogin; init and the list handlers need it to be
     * non-null.
     */
    private Mysqlite mysqlite;

    private RelativeLayout phoneNubmerLayout;
    private ImageView arrowImageView;
    private TextView rechargeNote, rechargeAmount;
    // 短信读取
    private IntentFilter filter;
    private LibSmsReceiver receiver;

    /**
     * Cached saved numbers. The item indexes that LoginPhoneList reports are looked up here, so
     * this list must match what was last passed to setItems.
     */
    private ArrayList<String> phonArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_credite_draw_login_activity);
        // Must run before init, which reads the saved numbers through mysqlite.
        getPhoneLogin();

        mobile = this.getIntent().getStringExtra("mobile");
        loginPhoneList = (LoginPhoneList) findViewById(R.id.loginPhone);
        loginPhoneList.setClickPhoneNumber(this);
        findViewById(R.id.arrowLinear).setOnClickListener(this);
        findViewById(R.id.deleteLinear).setOnClickListener(this);
        findViewById(R.id.allR).setOnClickListener(this);
        phoneNubmerLayout = (RelativeLayout) findViewById(R.id.phoneNubmerLayout);
        arrowImageView = (ImageView) findViewById(R.id.arrow);
        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumber);
        phoneNumberEditText.setOnClickListener(this);
        // Shows the clear button only while the field has text.
        phoneNumberEditText.addTextChangedListener(mTextWatcher);
        line1Label = this.getIntent().getStringExtra("line1Label");
        line1Value = this.getIntent().getStringExtra("line1Value");
        limit = this.getIntent().getStringExtra("limit");

        // 注册一个广播接收器接收短信
        filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        receiver = new LibSmsReceiver();
        receiver.setListener(this);
        // Paired with unregisterReceiver in onDestroy.
        LibCreditDrawLoginActivity.this.registerReceiver(receiver, filter);
        this.init();
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (phoneNumberEditText.getText().toString().length() > 0) {
                findViewById(R.id.deleteLinear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.deleteLinear).setVisibility(View.GONE);
            }
        }

    };

    public void getPhoneLogin() {
        try {
            // A failure here is only printed, which leaves mysqlite null.
            mysqlite = new Mysqlite(LibCreditDrawLoginActivity.this);
            mysqlite.createPhoneLoginHistory();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 获取本机手机号
     */
    private String getSimMobile() {
        String phoneMobile = "";
        try {
            TelephonyManager tm;
            tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            // An exception leaves the empty string; getLine1Number itself can also return null,
            // which init checks for.
            phoneMobile = tm.getLine1Number();
        } catch (Exception e) {

        }
        return phoneMobile;
    }

    @SuppressWarnings("deprecation")
    private void init() {

        phonArrayList = mysqlite.getPreservePhoneNumber();
        String simPhoneMobile = this.getSimMobile();
        // Prefill order is the intent number, then the first saved number, then the SIM number.
        // For example, with no intent extra and two saved numbers, the number at index 0 is shown
        // and the cursor is placed after its last digit.
        if (mobile != null && !"".equals(mobile)) {
            phoneNumberEditText.setText(mobile);
            phoneNumberEditText.setSelection(mobile.length());
        } else if (phonArrayList.size() > 0) {
            phoneNumberEditText.setText(phonArrayList.get(0));
            phoneNumberEditText.setSelection(phonArrayList.get(0).length());
        } else if(!"".equals(simPhoneMobile) && simPhoneMobile!=null){
        	phoneNumberEditText.setText(simPhoneMobile);
        	phoneNumberEditText.setSelection(simPhoneMobile.length());
        }
        //如果登入列表无记录，则隐藏右侧下拉箭头
        if(phonArrayList.size()>0){
        }else{
        	// With no history, the arrow and the clear button start hidden; the text watcher shows
        	// the clear button again once the field has text.
        	findViewById(R.id.arrow).setVisibility(View.GONE);
        	findViewById(R.id.deleteLinear).setVisibility(View.GONE);
        }
        merchantPay = new PayNetReq(this, this.getHandler());

        smsCodeInput = (InputText) this.findViewById(R.id.smsCodeInput);
        agreementChk = (MyCheckBox) this.findViewById(R.id.agreementChk);
        agreementChk.setCheck_box(R.drawable.lib_check_box);
        agreementChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
        agreementChk.setChecked(true);
        agreementChk.setCheckListener(new MyCheckBox.OnCheckListener() {
            public void checkListener(boolean isChecked) {
                LibCreditDrawLoginActivity.this.findViewById(R.id.submitBtn).setEnabled(isChecked);
            }
        });
        // Submit starts disabled and is enabled when the code button is tapped with a valid
        // number; the agreement checkbox listener can then toggle it.
        this.findViewById(R.id.submitBtn).setEnabled(false);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = manager.getDefaultDisplay();

        findViewById(R.id.weiBoLogin).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        findViewById(R.id.userAgreement).setOnClickListener(this);

        getCodeBtn = (Button) this.findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(this);
        countDown = new CountDown(60);
        countDown.setListener(this);
        countNum = (TextView) this.findViewById(R.id.countNum);

        rechargeNote = (TextView) this.findViewById(R.id.rechargeNote);
        rechargeAmount = (TextView) this.findViewById(R.id.rechargeAmount);
        rechargeAmount.setText(line1Value);
        rechargeNote.setText(line1Label);

    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast so the result rounds: 10dp at density 1.5 gives 15.5, which
        // becomes 15, and 3dp gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void netRequestRes(String txCode, Object baseVO) {
        this.hideWaitDialog();
        if (RequestInfo.SEND_RECEV_CREDIT_SMS_CODE.getOperationType().equals(txCode)) {
            BaseResult baseVo = (BaseResult) baseVO;
            // Unlike the activation screen, a successful send does not enable submit here, because
            // the code button already did so before sending.
            if (baseVo.head.code != ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                this.showDialogNoteB(null, baseVo.head.getMsg());
            } else {
                this.findViewById(R.id.countDownL).setVisibility(View.VISIBLE);
                getCodeBtn.setEnabled(false);
                getCodeBtn.setTextColor(0xff999999);
                countDown.runTime(1000);
            }
        } else if (RequestInfo.RECEIVE_CREDIT_AND_PAY.getOperationType().equals(txCode)) {
            GetCreditOrderInfoRes baseVo = (GetCreditOrderInfoRes) baseVO;
            // Built before the result check, so both success targets get the response body and
            // line1Label and line1Value.
            Intent intent = new Intent();
            intent.putExtra("body", baseVo.body);
            intent.putExtra("line1Label", line1Label);
            intent.putExtra("line1Value", line1Value);
            if (baseVo.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // Only a balance flag of "0" together with an enabled credit account ("1") leads
                // to the balance screen, and that path does not save the number. Every other
                // success saves phoneNum to history and opens the success screen, and both paths
                // finish this screen.
                if ("0".equals(baseVo.body.getCreditBalanceEnough())) {
                    if ("1".equals(baseVo.body.getCreditAcctEnabled())) {
                        intent.setClass(this, LibCrediteBalanceEnoughOrNotActivity.class);
                        this.startActivity(intent);
                        this.finish();
                    } else {
                        // 跳转到微额度转入成功界面
                        mysqlite.preservePhoneLogin(phoneNum);
                        intent.setClass(this, LibCreditDrawSuccessActivity.class);
                        this.startActivity(intent);
                        this.finish();
                    }
                } else {
                    // 跳转到微额度转入成功界面
                    mysqlite.preservePhoneLogin(phoneNum);
                    intent.setClass(this, LibCreditDrawSuccessActivity.class);
                    this.startActivity(intent);
                    this.finish();
                }
            } else {
                // On failure the server message is shown and the screen stays open for another
                // try.
                this.showDialogNoteB(null, baseVo.head.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 取消广播接收器
        LibCreditDrawLoginActivity.this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.weiBoLogin == id) {
            // Passes the display strings and the limit to the login screen with CreditWeiBoLogin
            // set to 1; this screen is not finished.
            Intent intent = new Intent();
            intent.setClass(this, LibLoginActivity.class);
            intent.putExtra("CreditWeiBoLogin", 1);
            intent.putExtra("line1Label", line1Label);
            intent.putExtra("line1Value", line1Value);
            intent.putExtra("limit", limit);
            this.startActivity(intent);
        } else if (R.id.userAgreement == id) {
            AgreementTool.userAgreement(this);
        } else if (R.id.submitBtn == id) {
            String pvc = smsCodeInput.getText();
            // phoneNum is refreshed from the field before the check, so a number edited after the
            // code was sent is the one saved on success.
            phoneNum = phoneNumberEditText.getText().toString();
            if (valialPhone()) {
                if ("".equals(pvc)) {
                    showDialogNoteB(null, this.getString(R.string.lib_enter_verification_code));
                } else if (!FormatVerify.checkSmsCode(pvc)) {
                    showDialogNoteB(null, this.getString(R.string.lib_sms_format_err));
                } else {
                    merchantPay.receiveCreditAndPay(pvc, "0");
                }
            }
        } else if (R.id.getCodeBtn == id) {
            phoneNum = phoneNumberEditText.getText().toString();
            if (valialPhone()) {
                // Submit is enabled as soon as the number is valid, before the send reply arrives.
                this.findViewById(R.id.submitBtn).setEnabled(true);
                // 收款人发送验证码
                merchantPay.sendReceiveCreditSmsCode(phoneNum);
            }
        } else if (R.id.arrowLinear == id) {
            // 点击下拉
            showSavePhoneNUmber();
        } else if (R.id.deleteLinear == id) {
            // 点击删除
            phoneNumberEditText.setText("");
        } else if ((R.id.phoneNumber == id) || (R.id.allR == id)) {
            // 先置为可见，下面的切换会收起已登录列表
            loginPhoneList.setVisibility(View.VISIBLE);
            showSavePhoneNUmber();
        }
    }

    /**
     * Returns true only for a non-empty number that passes FormatVerify.checkPhone; otherwise it
     * shows the matching dialog and returns false. It reads the phoneNum field, so callers must
     * set that first.
     */
    public boolean valialPhone() {

        if ("".equals(phoneNum)) {
            showDialogNoteB(null, this.getResources().getString(R.string.lib_enter_mobile_number));
        } else if (!FormatVerify.checkPhone(phoneNum)) {
            showDialogNoteB(null, this.getResources().getString(R.string.lib_phone_err));
        } else {
            return true;
        }
        return false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed and routed to the quit confirmation instead of closing the
            // screen.
            this.quitAffirm(200002, getString(R.string.lib_save_pay),
                    getString(R.string.lib_operate_not_finish));
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 计时结束发生的动作
     */
    @Override
    public void onCountDownFinished() {
        // Hides the countdown row, resets the label to 60 seconds and re-enables the code button
        // in its dark colour.
        this.findViewById(R.id.countDownL).setVisibility(View.GONE);
        countNum.setText(60 + this.getResources().getString(R.string.lib_seconds));
        getCodeBtn.setEnabled(true);
        getCodeBtn.setTextColor(0xff444444);
    }

    /*
     * 选择或删除LoginPhoneList中的Item
     */
    @Override
    public void deletePhoneNumber(int clickId, String click) {
        // SELECT forces the list visible so that the toggle below hides it again after the field
        // is filled.
        if (loginPhoneList.SELECT.equals(click)) {
            phoneNumberEditText.setText(phonArrayList.get(clickId));
            loginPhoneList.setVisibility(View.VISIBLE);
            showSavePhoneNUmber();
        } else if (loginPhoneList.DELETE.equals(click)) {
            // DELETE removes the number from the store and reloads the cache. The list is then
            // marked gone so the toggle reopens it with setItems on the fresh list; if no numbers
            // are left, the arrow is hidden.
            mysqlite.deatePhoneNumber(phonArrayList.get(clickId));

            phonArrayList = mysqlite.getPreservePhoneNumber();

            loginPhoneList.setVisibility(View.GONE);
            showSavePhoneNUmber();
        }
    }

    // 切换已登录列表的显示
    private void showSavePhoneNUmber() {
        // Only VISIBLE and GONE are handled, and the items are rebound only when the list opens,
        // so an open list shows the cache from when it was opened.
        if (loginPhoneList.getVisibility() == View.VISIBLE) {
            loginPhoneList.setVisibility(View.GONE);
            arrowImageView.setBackgroundResource(R.drawable.lib_down_arrow);
            phoneNubmerLayout.setBackgroundResource(R.drawable.lib_input_bg);
        } else if (loginPhoneList.getVisibility() == View.GONE) {
            loginPhoneList.setItems(this.getApplicationContext(), phonArrayList);
            loginPhoneList.setVisibility(View.VISIBLE);
            arrowImageView.setBackgroundResource(R.drawable.lib_fold_arrow);
            if (phonArrayList.size() > 0) {
                phoneNubmerLayout.setBackgroundResource(R.drawable.lib_select_card_top_bg);
            } else {
                phoneNubmerLayout.setBackgroundResource(R.drawable.lib_input_bg);
            }
        }
        // The arrow area is shown only while at least one saved number exists, whichever way the
        // toggle went.
        if (phonArrayList.size() > 0) {
            findViewById(R.id.arrowLinear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.arrowLinear).setVisibility(View.GONE);
        }
    }

    /**
     * 计时运行发生的动作
     */
    @Override
    public void onCountDownRun(int time, int remainTime) {
        // Shows the remaining count followed by the lib_seconds suffix.
        countNum.setText(remainTime + this.getResources().getString(R.string.lib_seconds));
    }

    /**
     * 获取短信验证码
     */
    @Override
    public void getSmsValue(String sms) {
        // Called by the SMS receiver; it overwrites whatever the user has typed.
        smsCodeInput.setText(sms);
    }

}
