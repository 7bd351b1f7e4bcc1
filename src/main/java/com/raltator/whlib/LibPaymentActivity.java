/*
 * Shows the payee's profile from the FixedAmountQrCodeRes passed in the launching Intent and
 * collects a payment amount, which is either fixed by that response or typed by the user. onCreate
 * reads the "token" and "fixedAmountQrCodeRes" extras before showView fills the views, because
 * showView reads the response body. On submit, onClick picks the amount, checks its format and
 * sign, and dialog asks for confirmation. Only confirming starts LibMerchantPayActivity with the
 * token and amount. The back key goes through quitAffirm instead of closing the screen directly.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.whlib.data.FixedAmountQrCodeRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.myview.MySelectDialog;
import com.raltator.whlib.myview.NetworkImageView;
import com.raltator.whlib.tools.FormatVerify;

public class LibPaymentActivity extends BaseActivity implements View.OnClickListener {
    private Button submitBtn;
    private TextView nickeName;
    private TextView userAddress;
    private TextView attentionNumber;
    private TextView fansNumber;
    private FixedAmountQrCodeRes fixedAmountQrCodeRes;
    private NetworkImageView titleIcon;
    private InputText monkeyEditext;
    private String token;
    private String weiBoName;
    /**
     * Set only in onClick. It is read later by the confirm listener in dialog, so the amount
     * passed on is the one that passed both checks.
     */
    private String money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_payment_activity);

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        token = getIntent().getStringExtra("token");
        // If this extra is absent the field is null, and showView fails on its first getBody call.
        fixedAmountQrCodeRes = (FixedAmountQrCodeRes) getIntent().getSerializableExtra(
                "fixedAmountQrCodeRes");
        showView();
    }

    private void showView() {
        nickeName = (TextView) findViewById(R.id.nickeName);
        userAddress = (TextView) findViewById(R.id.userAddress);
        attentionNumber = (TextView) findViewById(R.id.attentionNumber);
        fansNumber = (TextView) findViewById(R.id.fansNumber);
        titleIcon = (NetworkImageView) findViewById(R.id.titleIcon);
        monkeyEditext = (InputText) findViewById(R.id.monkeyEditext);

        weiBoName = fixedAmountQrCodeRes.getBody().getWbNickName();
        nickeName.setText(weiBoName);
        // "0" marks a fixed amount: the amount row and divider are shown and the input field is
        // hidden. Any other value, including null, skips this branch and leaves the layout's
        // default visibility.
        if ("0".equals(fixedAmountQrCodeRes.getBody().getNeedIptAmt())) {
            findViewById(R.id.showAmount).setVisibility(View.VISIBLE);
            TextView amount = (TextView) findViewById(R.id.amount);
            amount.setText(fixedAmountQrCodeRes.getBody().getAmount());
            findViewById(R.id.monkeyEditext).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        userAddress.setText(fixedAmountQrCodeRes.getBody().getLocation());
        // Each count line is the resource label followed by two spaces and the count, as in label
        // + "  " + 12.
        attentionNumber.setText(getString(R.string.lib_attention_number) + "  "
                + fixedAmountQrCodeRes.getBody().getFollowCnt());
        fansNumber.setText(getString(R.string.lib_fans_number) + "  "
                + fixedAmountQrCodeRes.getBody().getFansCnt());
        titleIcon.fetchImage(fixedAmountQrCodeRes.getBody().getWbImg());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the system does not finish the activity.
            // quitAffirm gets code 200002 and the two messages to show.
            quitAffirm(200002, getString(R.string.lib_save_pay), getString(R.string.lib_operate_not_finish));
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.submitBtn) {
            // Uses the same "0" test as showView, so the amount validated here is the one the
            // screen displays.
            if ("0".equals(fixedAmountQrCodeRes.getBody().getNeedIptAmt())){
                money = fixedAmountQrCodeRes.getBody().getAmount();
            } else{
                money = monkeyEditext.getText();
            }
            // The format check runs first, so parseDouble only sees strings that passed it. A
            // value such as "0.00" that passes would parse to 0.0 and go to zoreDialog.
            if (!FormatVerify.checkAmount(money)) { // 格式校验
                showDialogNoteB(null, getString(R.string.lib_amount_note));
            } else if (Double.parseDouble(money) <= 0) {
                zoreDialog();
            } else {
                dialog();
            }
        }

    }

    private void dialog() {
        // The message is built by concatenating resource strings around the nickname and the
        // amount.
        String message = getString(R.string.lib_weibo_tranfer)+weiBoName+getString(R.string.lib_payment_month)+money+getString(R.string.libpayment_sure);
        MySelectDialog myDialog = new MySelectDialog(this);
        myDialog.setTitle(null);
        myDialog.setMsg(message);
        myDialog.setOkListenter(new MySelectDialog.OkBtnListenter() {

            @Override
            public void okListenter(View v) {
                // This activity is not finished, so it stays on the back stack behind the merchant
                // pay screen.
                Intent intent = new Intent(LibPaymentActivity.this, LibMerchantPayActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("money", money);
                startActivity(intent);
            }
        });
        myDialog.show();
    }
   
    private void zoreDialog(){
        MyNoteDialog myDialog = new MyNoteDialog(this);
        myDialog.setTitle(null);
        myDialog.setMsg(getString(R.string.lib_please_input_amount));
        // The OK listener is empty, so the dialog only informs the user and the amount can be
        // re-entered.
        myDialog.setOkListenter(new MyNoteDialog.OkBtnListenter() {
            @Override
            public void okListenter(View v) {
            }
        });
        myDialog.show();
    }

}
