/*
 * Collects a real name, ID number and pay password, checks them on the device, then sends them
 * with salted password forms for real-name certification. Submit checks the inputs in a fixed
 * order, disables the button and calls getSalt. The GET_SALT reply then builds the password fields
 * and calls realName(). The REAL_NAME reply either returns the masked name and number to the
 * caller or shows the error and re-enables the button. The fields carry input and derived values
 * between these steps. Back returns certified "0".
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.RealNameRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 账户实名认证、设支付密码
 */
public class LibIdentifyNameActivity extends BaseActivity implements View.OnClickListener{


    /**
     * The typed name and ID number are captured on submit. On success they are replaced by the
     * masked values from the server, which reply() returns.
     */
    private String realName;
    private String certNo;
    /**
     * The raw password as typed; it is used only to derive the four password fields below.
     */
    private String passwordOriginal;

    /**
     * Filled in by the GET_SALT reply and posted by realName(). They are null if realName() runs
     * before that reply.
     */
    private String payPasswd;
    private String sinaPayPasswd;
    private String aesPayPasswd;
    private String sinaPayPasswd2;


    private InputText realNameInput;
    private InputText cerNumInput;
    private InputText payPasswordInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_identify_name_activity);

        findViewById(R.id.submitBtn).setOnClickListener(this);

        realNameInput = (InputText) findViewById(R.id.realName);
        cerNumInput = (InputText) findViewById(R.id.cerNum);
        payPasswordInput = (InputText) findViewById(R.id.payPassword);
    }

    /**
     * Posts the name, ID number and all four password forms together, so it must run only after
     * the salt step has set them.
     */
    private void realName() {
        showWaitDialog(getResources().getString(R.string.lib_real_name_wait));
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType", RequestInfo.REAL_NAME.getOperationType());
        postParams.put("trueName", realName);
        postParams.put("certNo", certNo);
        postParams.put("payPasswd", payPasswd);
        postParams.put("sinaPayPasswd", sinaPayPasswd);
        postParams.put("aesPayPasswd", aesPayPasswd);
        postParams.put("sinaPayPasswd2", sinaPayPasswd2);

        proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.REAL_NAME.getOperationType(), postParams, RealNameRes.class);
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        // Closes the dialog on every reply, so a salt failure does not leave it showing.
        hideWaitDialog();

        if(RequestInfo.REAL_NAME.getOperationType().equals(operationType)) {
            hideWaitDialog();
            RealNameRes res = (RealNameRes) baseVO;
            // The button is re-enabled before the code is checked, so the user can submit again
            // after a failure.
            findViewById(R.id.submitBtn).setEnabled(true);
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // The masked values overwrite the typed ones before reply, so the caller gets the
                // masked forms.
                realName = res.body.getMaskTrueName();
                certNo   = res.body.getMaskCertNo();
                reply("1");
            }else {
                showDialogNoteB(null, res.head.getMsg());
            }
        }else if(RequestInfo.GET_SALT.getOperationType().equals(operationType)) {
            GetSaltRes res = (GetSaltRes) baseVO;
            if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                String xsalt = res.body.getSalt();
                // An empty xuid gives empty values for the three sina and aes fields. payPasswd
                // below is still computed in both cases.
                if("".equals(res.body.getXuid())){
                    sinaPayPasswd = "";
                    aesPayPasswd = "";
                    sinaPayPasswd2 = "";
                }else{
                    // sinaPayPasswd2 and sinaPayPasswd use the same salt and suffix; they differ
                    // only in that sinaPayPasswd also appends the xuid.
                    sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(passwordOriginal+"CjoaxmJZnjG3OkEi", xsalt);
                    sinaPayPasswd = PasswordEncrypt.sinaEncrypt(passwordOriginal+"CjoaxmJZnjG3OkEi"+res.body.getXuid(), xsalt); //新浪支付密码
                    aesPayPasswd = PasswordEncrypt.setPasswordEncrypt(passwordOriginal,xsalt);  //aes支付密码
                }
                payPasswd = PasswordEncrypt.checkPasswordEncrypt(passwordOriginal, xsalt);

                // The certification request goes out only after a successful salt reply, with all
                // password fields already set.
                realName();
            }else {
                // On salt failure, the button comes back and the server message is shown; no
                // certification request is sent.
                findViewById(R.id.submitBtn).setEnabled(true);
                hideWaitDialog();
                showDialogNoteB(null, res.head.getMsg());
            }
        }
    }


    /**
     * Always sets RESULT_OK, so the caller must read "certified": "1" after certification, "0"
     * when the user backs out.
     */
    public void reply(String certified) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("realName", realName);
        intent.putExtra("certNo", certNo);

        intent.putExtra("certified", certified);
        intent.putExtra("back_activity", "IdentifyNameActivity");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closes the soft keyboard for each of the three input fields.
     */
    public void hideSoftInput() {
        closeSoftInput(realNameInput.getEditText());
        closeSoftInput(cerNumInput.getEditText());
        closeSoftInput(payPasswordInput.getEditText());
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty name, name format, empty ID number, ID format, password
        // format. The first one that fails shows its message and stops the submit.
        if (v.getId() == R.id.submitBtn) {

                realName = realNameInput.getText();

                certNo = cerNumInput.getText();
                passwordOriginal = payPasswordInput.getText();

                if ("".equals(realName)) {
                    showDialogNoteB(null,
                            getResources().getString(R.string.lib_activate_account_name_empty));
                } else if (!FormatVerify.checkName(realName)) {
                    showDialogNoteB(null, getResources().getString(R.string.lib_name_error_please_input_again));
                } else if ("".equals(certNo)) {
                    showDialogNoteB(null, getResources().getString(R.string.lib_enter_your_id_number));
                } else if (!FormatVerify.checkiDentityCard(certNo)) {
                    showDialogNoteB(null, getResources().getString(R.string.lib_cer_num_err));
                } else if (!FormatVerify.checkPayPassword(passwordOriginal)) {

                    showDialogNoteB(null, getResources().getString(R.string.lib_pay_password_empty));
                } else {
                    // Disabled until a reply re-enables it, so a second tap cannot start a second
                    // salt request.
                    findViewById(R.id.submitBtn).setEnabled(false);
                    getSalt(getString(R.string.lib_real_name_wait));
                }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Backing out returns "0" with whatever realName and certNo hold at that point, which
            // may be null or typed text.
            reply("0");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
