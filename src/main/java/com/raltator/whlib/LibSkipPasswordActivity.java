/*
 * Lets the user turn skipping the payment password on or off after confirming the current payment
 * password. Submitting a non-empty password starts a salt request. The salt reply is handled under
 * GET_SALT in netRequestRes, which derives the encrypted password fields. It then sends the open
 * request if the checkbox is ticked (it starts ticked) or the close request if not. A successful
 * open or close reply, or the back key, stores the result type and the plain password on the
 * shared entry info and finishes with RESULT_OK.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.SkipPayPassRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibSkipPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the quota text; the value is spliced into the note, and meonyModify
     * calls length() on it, so callers must supply it.
     */
    public static final String QUOTA = "quota";

    private String quota;
    private MyCheckBox skipCheck;
    private InputText payPasswordInput;
    /**
     * Type returned by the server on a successful open or close, or -2 when leaving by the back
     * key; gotoNext copies it to the entry info.
     */
    private int skipPayPassType;

    /**
     * These four fields are shared state: the salt reply fills them, and both openSkipPayPass and
     * colseSkipPayPass send them, so those requests must only follow a successful salt reply.
     */
    private String payPasswd;
    private String aesPayPasswd;
    private String sinaPayPasswd;
    private String sinaPayPasswd2;
    /**
     * Plain text from the input, kept so the salt reply can encrypt it and gotoNext can store it.
     */
    private String passwordOriginal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_skip_password_activity);

        quota = getIntent().getStringExtra(QUOTA);

        skipCheck = (MyCheckBox) findViewById(R.id.skipCheck);
        payPasswordInput = ((InputText) findViewById(R.id.password));
        TextView v = (TextView) findViewById(R.id.note);
        // The note reads prefix + quota + suffix, with the quota in its own color.
        SpannableString sp = meonyModify(
                this.getString(R.string.lib_skip_password_per_note),
                quota,
                getResources()
                        .getString(R.string.lib_lose_payment_password_function));
        v.setText(sp);

        setListener();
    }

    /**
     * Adds the operation type and the four password fields to the base parameters; the reply comes
     * back to netRequestRes keyed by the same operation type.
     */
    private void openSkipPayPass() {
        showWaitDialog(this.getResources().getString(R.string.lib_wait_note));
        SNetworkProxy sNetworkProxy = new SNetworkProxy(getHandler());
        HashMap<String, String> param = App.instance().getBaseHashMap(this);
        param.put("operationType",
                RequestInfo.OPEN_SKIP_PAY_PASS.getOperationType());
        param.put("payPasswd", payPasswd);
        param.put("aesPayPasswd", aesPayPasswd);
        param.put("sinaPayPasswd", sinaPayPasswd);
        param.put("sinaPayPasswd2", sinaPayPasswd2);

        sNetworkProxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.OPEN_SKIP_PAY_PASS.getOperationType(), param,
                SkipPayPassRes.class);
    }

    /**
     * Same request shape as openSkipPayPass, differing only in the operation type.
     */
    private void colseSkipPayPass() {
        showWaitDialog(this.getResources().getString(R.string.lib_wait_note));

        SNetworkProxy sNetworkProxy = new SNetworkProxy(getHandler());
        HashMap<String, String> param = App.instance().getBaseHashMap(this);
        param.put("operationType",
                RequestInfo.COLSE_SKIP_PAY_PASS.getOperationType());
        param.put("payPasswd", payPasswd);
        param.put("aesPayPasswd", aesPayPasswd);
        param.put("sinaPayPasswd", sinaPayPasswd);
        param.put("sinaPayPasswd2", sinaPayPasswd2);
        sNetworkProxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.COLSE_SKIP_PAY_PASS.getOperationType(), param,
                SkipPayPassRes.class);
    }

    /**
     * reqNum is the operation type a request was posted with, so each branch matches one of this
     * activity's requests. The wait dialog is hidden for every reply, and any failure code shows
     * the server message and keeps the screen open.
     */
    @Override
    public void netRequestRes(String reqNum, Object baseVO) {
        hideWaitDialog();

        if (RequestInfo.OPEN_SKIP_PAY_PASS.getOperationType().equals(reqNum)) {
            SkipPayPassRes res = (SkipPayPassRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                skipPayPassType = res.body.getSkipPayPassType();
                gotoNext();

            } else {
                showDialogNoteB(null, res.head.getMsg());

            }
        } else if (RequestInfo.COLSE_SKIP_PAY_PASS.getOperationType().equals(
                reqNum)) {
            SkipPayPassRes res = (SkipPayPassRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                skipPayPassType = res.body.getSkipPayPassType();
                gotoNext();
            } else {
                showDialogNoteB(null, res.head.getMsg());

            }
        } else if (RequestInfo.GET_SALT.getOperationType().equals(reqNum)) {

            GetSaltRes res = (GetSaltRes) baseVO;

            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {

                String salt = res.body.getSalt();

                // An empty xuid blanks the sina and aes fields, but payPasswd below is still
                // computed from the salt.
                if ("".equals(res.body.getXuid())) {
                    sinaPayPasswd = "";
                    aesPayPasswd = "";
                    sinaPayPasswd2 = "";
                } else {
                    // The two sina variants differ only in whether the xuid is appended after the
                    // fixed suffix before encrypting with the salt.
                    sinaPayPasswd2 = PasswordEncrypt.sinaEncrypt(
                            passwordOriginal + "PAY_PASSWD_PEPPER_PLACEHOLDER", salt);
                    sinaPayPasswd = PasswordEncrypt.sinaEncrypt(
                            passwordOriginal + "PAY_PASSWD_PEPPER_PLACEHOLDER"
                                    + res.body.getXuid(), salt);

                    aesPayPasswd = PasswordEncrypt.setPasswordEncrypt(
                            passwordOriginal, salt);
                }
                payPasswd = PasswordEncrypt.checkPasswordEncrypt(
                        passwordOriginal, salt);

                // This step sends the second request, and the checkbox picks which one: ticked
                // opens, unticked closes.
                if (skipCheck.isChecked()) {
                    openSkipPayPass();
                } else {
                    colseSkipPayPass();
                }
            } else {
                showDialogNoteB(null, res.head.getMsg());
            }

        }

    }

    /**
     * Both the submit button and the root view report to onClick, but only submitBtn has a branch
     * there.
     */
    private void setListener() {
        findViewById(R.id.submitBtn).setOnClickListener(this);
        findViewById(R.id.skip_password_activity).setOnClickListener(this);

        skipCheck.setCheck_box(R.drawable.lib_skip_check);
        skipCheck.setCheck_box_checked(R.drawable.lib_skip_checked);
        // Starting ticked means a submit without touching the box sends the open request.
        skipCheck.setChecked(true);

        skipCheck.setCheckListener(new MyCheckBox.OnCheckListener() {

            @Override
            public void checkListener(boolean is_checked) {
                // Any toggle of the box also hides the soft keyboard over the password field.
                hideSoftInput();

            }
        });
    }

    public void hideSoftInput() {
        closeSoftInput(payPasswordInput.getEditText());
    }

    /**
     * An empty password only shows a dialog; otherwise the salt request begins the chain described
     * in netRequestRes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submitBtn) {
            passwordOriginal = payPasswordInput.getText();
            if ("".equals(passwordOriginal)) {
                showDialogNoteB(null, this.getResources().getString(
                        R.string.lib_pay_password_empty));
            } else {
                getSalt(getString(R.string.lib_wait_note));
            }
        }
    }

    /**
     * Writes the type and plain password to App's entry info before finishing, so the caller can
     * read them after the result arrives. After a back press with no submit, passwordOriginal is
     * still null here.
     */
    private void gotoNext() {
        App.instance().getEntryInfo().skipPayPassType = skipPayPassType;

        App.instance().getEntryInfo()
                .setSkipPassword(passwordOriginal);
        Intent data = new Intent();
        data.putExtra("back_activity",
                "SkipPasswordActivity");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Applies three spans over per + meony + late: one color on per and late, a second on meony.
     * For example, per "ab" and meony "100" give spans [0,2), [2,5) and [5,end).
     */
    private SpannableString meonyModify(String per, String meony, String late) {
        SpannableString sp = new SpannableString(per + meony + late);
        sp.setSpan(new ForegroundColorSpan(0xFF323232), 0, per.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF507EA4), per.length(),
                per.length() + meony.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF323232),
                per.length() + meony.length(), sp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Back does not cancel; it sets type -2 and goes through gotoNext, so the caller still gets
     * RESULT_OK. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            skipPayPassType = -2;
            gotoNext();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
