/*
 * Lets the user set a payment password and activate membership. Submit trims and validates the
 * input and calls getSalt. When the GET_SALT reply succeeds, payPasswd is replaced by its salted
 * encrypted form and ACTIVATE_MEMBER is posted; activateMember is called only from that branch. On
 * success the member status is set to 1 and a note dialog leads to reply, which returns RESULT_OK
 * with a "result" flag and finishes. The agreement checkbox controls whether submit is enabled,
 * and the visibility checkbox switches the input between plain and masked text.
 */
package com.raltator.whlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.data.ActivateMemberRes;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.PayTypeConstant;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PayPerRequire;
import com.raltator.whlib.tools.PayTools;
import com.raltator.whlib.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class LibSetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    
    private InputText payPasswordInput;
    private TextView agreevisibleTxt;
    private MyCheckBox visibleChk;
    private MyCheckBox agreeVisibleChk;
    /**
     * Holds the trimmed plain text from onClick until a successful GET_SALT reply overwrites it
     * with the encrypted value.
     */
    private String payPasswd;
    private Display display;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_set_pay_password_activity);
        payPasswordInput = (InputText) findViewById(R.id.payPassword);
        visibleChk = (MyCheckBox) findViewById(R.id.visibleChk);
        TextView noteName = (TextView) findViewById(R.id.noteName);
        noteName.setText(getString(R.string.lib_ensure_safety_8_20_password));
        agreeVisibleChk = (MyCheckBox) findViewById(R.id.agreeVisibleChk);
        setListenter();
        agreeVisibleChk.setChecked(true);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display =  manager.getDefaultDisplay();
        // On displays 480 pixels wide or narrower, the three note texts are passed to
        // PayTools.setNoteSize together.
        if(display.getWidth() <= 480){
            ArrayList<TextView> views = new ArrayList<TextView>();
            TextView passwordVisiable = (TextView)findViewById(R.id.visibleTxt);
            TextView agreement = (TextView)findViewById(R.id.agreevisibleTxt);
            TextView agreame_ment = (TextView)findViewById(R.id.agreame_ment);
            views.add(passwordVisiable);
            views.add(agreement);
            views.add(agreame_ment);
            PayTools.setNoteSize(views);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListenter() {
        agreevisibleTxt = (TextView) findViewById(R.id.agreevisibleTxt);
        agreevisibleTxt.setOnClickListener(this);
        agreevisibleTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        findViewById(R.id.set_pay_password_activity).setOnClickListener(this);

        visibleChk.setCheck_box(R.drawable.lib_check_box);
        visibleChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
        visibleChk.setChecked(true);
        // Hides the keyboard first, then maps checked to visible-password input and unchecked to
        // masked input. Both input types keep TYPE_CLASS_TEXT.
        visibleChk.setCheckListener(new MyCheckBox.OnCheckListener() {
            @Override
            public void checkListener(boolean isChecked) {
                hideSoftInput();
                if (isChecked) {
                    payPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    payPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        agreeVisibleChk.setCheck_box(R.drawable.lib_check_box);
        agreeVisibleChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
        agreeVisibleChk.setChecked(true);
        agreeVisibleChk.setCheckListener(new MyCheckBox.OnCheckListener() {
            @Override
            public void checkListener(boolean isChecked) {
                // Submit follows the agreement box, so unticking it blocks submission until it is
                // ticked again.
                findViewById(R.id.submitBtn).setEnabled(isChecked);
            }
        });
    }

    private void activateMember() {
        showWaitDialog(getResources().getString(R.string.lib_wait_note));
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
    
        postParams.put("operationType", RequestInfo.ACTIVATE_MEMBER.getOperationType());
        postParams.put("payPasswd", payPasswd);
        proxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.ACTIVATE_MEMBER.getOperationType(),
                postParams, ActivateMemberRes.class);
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        hideWaitDialog();
        // Replies to ACTIVATE_MEMBER and CREATE_AND_ACTIVATE_MEMBER are handled the same way,
        // although this class posts only ACTIVATE_MEMBER.
        if (RequestInfo.ACTIVATE_MEMBER.getOperationType().equals(operationType)
                || RequestInfo.CREATE_AND_ACTIVATE_MEMBER.getOperationType().equals(operationType)) {
            ActivateMemberRes res = (ActivateMemberRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // The member status is updated before the dialog appears, so it is already 1
                // whichever dialog button the user presses.
                App.instance().getEntryInfo().setMemberStatus(1);
                myDialogNote(null, getResources().getString(R.string.lib_password_set_successfully));
            } else {
                findViewById(R.id.submitBtn).setEnabled(true);
                showDialogNoteB(null, res.head.getMsg());
            }
        }else if(RequestInfo.GET_SALT.getOperationType()
                .equals(operationType)) {
            GetSaltRes res = (GetSaltRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // If activation then fails, payPasswd holds the encrypted form. The next submit
                // re-reads the raw input in onClick, so the password is never encrypted twice.
                payPasswd = PasswordEncrypt.setPasswordEncrypt(payPasswd,
                        res.body.getSalt());
                activateMember();
            } else {
                findViewById(R.id.submitBtn).setEnabled(true);
                showDialogNoteB(null, res.head.getMsg());
            }
        }
    }

    @Override
    public void netRequestErr(String operationType, int errCode) {
        super.netRequestErr(operationType, errCode);
        findViewById(R.id.submitBtn).setEnabled(true);
    }

    public void hideSoftInput() {
        closeSoftInput(payPasswordInput.getEditText());
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();
        int viewId = v.getId();
        if (viewId == R.id.submitBtn) {
            // Trimming means leading and trailing spaces never become part of the password.
            payPasswd = payPasswordInput.getText().trim();
            String msg = FormatVerify.checkSetPayPassword(payPasswd, this);
            // checkSetPayPassword returns the literal "true" when the password is valid; any other
            // string is the message to show.
            if (!"true".equals(msg)) {
                showDialogNoteB(null, msg);
            } else {
                // Disabling submit stops a second tap from starting a parallel salt-and-activate
                // sequence. It is re-enabled only on failure.
                findViewById(R.id.submitBtn).setEnabled(false);
                getSalt(getString(R.string.lib_wait_note));
            }
        } else if (viewId == R.id.agreevisibleTxt) {
            Intent intent = new Intent(this, LibHelpActivity.class);
            intent.putExtra("title", getResources().getString(R.string.lib_wbp_user_service));
            startActivity(intent);
        }
    }
    
    /**
     * Always returns RESULT_OK. The outcome travels in the "result" extra, and "back_activity"
     * tells the caller which screen replied.
     */
    public void reply(boolean isSucc){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("result", isSucc);
        intent.putExtra("back_activity", "LibSetPayPasswordActivity");
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For RECHARGE, back asks for confirmation with code 200002. For any other pay type it
            // replies false and finishes at once.
            if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE) {
                quitAffirm(200002, getString(R.string.lib_save_pay),
                        getString(R.string.lib_give_up_deposit));
            } else {
                reply(false);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void myDialogNote(String title, String msg) {
        MyNoteDialog dialog = new MyNoteDialog(this);
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setOkListenter(new MyNoteDialog.OkBtnListenter() {
            @Override
            public void okListenter(View v) {
                // RECHARGE replies at once. Otherwise the screen replies only when setPassWdPayPer
                // returns true; when it returns false the screen stays open until onActivityResult
                // receives request code 6004.
                if(App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE){
                    reply(true);
                }else{
                    if(PayPerRequire.setPassWdPayPer(LibSetPayPasswordActivity.this)){
                        reply(true);
                    }
                }
            }
        });
        // Cancel repeats the OK logic, so dismissing the dialog does not leave the flow
        // unanswered.
        dialog.setCancelListenter(new MyNoteDialog.CancelListenter() {
            @Override
            public void cancelListenter(View v) {
                if(App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE){
                    reply(true);
                    }else{
                        if(PayPerRequire.setPassWdPayPer(LibSetPayPasswordActivity.this)){
                            reply(true);
                        }
                    }
            }
        });
        dialog.show();
    }
   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 6004 counts as success, whatever resultCode is, and other request
        // codes are ignored.
        if(requestCode == 6004){
            reply(true);
        }
    }
}
