/*
 * Collects a transfer amount, a reason and an optional phone number for SMS notice. These are
 * checked against the balance and quota fetched on start. The activity then asks the server for
 * transfer details and opens LibTransferAffirmActivity with them. onCreate fires the balance
 * request, and its reply fills balanceRes. Submit does nothing until balanceRes is set, because
 * sumVerify reads the quota and balance from it. The reason list and the contact picker write back
 * into their input fields through callbacks.
 */
package com.raltator.whlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raltator.whlib.adapter.DialogBaseAdapter;
import com.raltator.whlib.adapter.DialogListAdapter;
import com.raltator.whlib.data.TransferBalanceRes;
import com.raltator.whlib.data.TransferInfoRes;
import com.raltator.whlib.myview.InputText;
import com.raltator.whlib.myview.ListDialog;
import com.raltator.whlib.myview.MyCheckBox;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.FormatVerify;
import com.raltator.whlib.tools.PhoneBook;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibTransferActivity extends BaseActivity implements View.OnClickListener {
    private InputText phoneNum;
    private InputText amount;
    private InputText reason;
    private MyCheckBox smsInformChk;
    /**
     * Null until the balance reply succeeds, and onClick checks this before validating.
     */
    private TransferBalanceRes.Body balanceRes;
    private PhoneBook phoneBook;
    /**
     * Index of the last chosen reason, used to preselect it when the list dialog reopens; starts
     * at 0.
     */
    private int select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_transfer_activity);
        InputText nickName = (InputText) findViewById(R.id.nickName);
        // The nickname comes from the entry pay info and is shown read-only.
        nickName.setText(App.instance().getEntryInfo().getPayInfo().nickname);
        nickName.enabled(false);
        smsInformChk = (MyCheckBox) findViewById(R.id.smsInformChk);
        phoneNum = (InputText) findViewById(R.id.phoneNum);
        amount = (InputText) findViewById(R.id.amount);
        reason = (InputText) findViewById(R.id.reason);
        phoneBook = new PhoneBook();
        setListenter();
        getTransferBalance();

    }

    private void setListenter() {
        findViewById(R.id.submitBtn).setOnClickListener(this);
        smsInformChk.setCheck_box(R.drawable.lib_check_box);
        smsInformChk.setCheck_box_checked(R.drawable.lib_check_box_checked);
        // The box starts unticked; its listener below shows the phone field when ticked and
        // removes it from the layout when unticked.
        smsInformChk.setChecked(false);
        smsInformChk.setCheckListener(new MyCheckBox.OnCheckListener() {

            @Override
            public void checkListener(boolean is_checked) {
                if (is_checked) {
                    phoneNum.setVisibility(View.VISIBLE);
                } else {
                    phoneNum.setVisibility(View.GONE);
                }

            }
        });
        // The reason field's button opens a single-choice list built from a string array, and the
        // chosen item's text fills the field.
        reason.setBtnClik(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogListAdapter dialogListAdapter = new DialogListAdapter(
                        getResources().getStringArray(R.array.lib_reason_list));
                dialogListAdapter.setSelectItem(select);
                ListDialog listDialog = new ListDialog(LibTransferActivity.this,
                        dialogListAdapter);
                listDialog.setListItemListenter(new ListDialog.ListItemListenter() {

                    @Override
                    public void itemClickListenter(DialogBaseAdapter adapter,
                                                   int position) {
                        select = position;
                        reason.setText(((DialogListAdapter) adapter)
                                .getItem(position));

                    }
                });

                listDialog.showDialog();

            }
        });
        // The phone field's button starts the contact picker; the chosen number comes back through
        // onActivityResult.
        phoneNum.setBtnClik(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneBook.startPhoneBook(LibTransferActivity.this);

            }
        });

    }

    /**
     * Sends only the base parameters plus the operation type; the reply sets balanceRes and the
     * balance note.
     */
    private void getTransferBalance() {
        showWaitDialog(this.getResources().getString(
                R.string.lib_login_wait_note));
        SNetworkProxy sNetworkProxy = new SNetworkProxy(getHandler());
        HashMap<String, String> param = App.instance().getBaseHashMap(this);
        param.put("operationType",
                RequestInfo.GET_TRANSFER_BALANCE.getOperationType());
        sNetworkProxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.GET_TRANSFER_BALANCE.getOperationType(), param,
                TransferBalanceRes.class);

    }

    /**
     * The payee uid comes from the entry pay info, and the reason is trimmed. The mobile is added
     * only when the SMS box is ticked, so a typed number is dropped if the box is unticked.
     */
    private void getTransferInfo(String amount, String phone) {
        showWaitDialog(this.getResources().getString(
                R.string.lib_login_wait_note));
        SNetworkProxy sNetworkProxy = new SNetworkProxy(getHandler());
        HashMap<String, String> param = App.instance().getBaseHashMap(this);
        param.put("operationType",
                RequestInfo.GET_TRANSFER_INFO.getOperationType());
        param.put("payeeUid", App.instance().getEntryInfo().getPayInfo().uid);
        param.put("amount", amount);
        param.put("reason", reason.getText().trim());
        if (smsInformChk.isChecked()) {
            param.put("mobile", phone);
        }
        sNetworkProxy.postRequest(this, AppConfig.getServicePlatform(),
                RequestInfo.GET_TRANSFER_INFO.getOperationType(), param,
                TransferInfoRes.class);

    }

    /**
     * Dispatches on the operation type. A failed balance request calls quitNote with code 200004,
     * while a failed info request shows the server message and leaves the form as it was.
     */
    @Override
    public void netRequestRes(String reqNum, Object baseVO) {
        hideWaitDialog();
        if (RequestInfo.GET_TRANSFER_BALANCE.getOperationType().equals(reqNum)) {
            TransferBalanceRes res = (TransferBalanceRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                balanceRes = res.body;
                TextView amountNote = (TextView) findViewById(R.id.amountNote);
                amountNote.setText(amountNote(
                        getString(R.string.lib_transfer_balance_left), balanceRes.getBalance()));
            } else {
                quitNote(null, res.head.getMsg(), 200004);
            }
        } else if (RequestInfo.GET_TRANSFER_INFO.getOperationType()
                .equals(reqNum)) {
            TransferInfoRes res = (TransferInfoRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // A walletCreated of 0 puts a confirmation dialog in front of the confirm screen;
                // any other value opens the confirm screen at once.
                if (res.body.walletCreated == 0) {
                    showDialg(getString(R.string.lib_nction),
                            getString(R.string.lib_wallet_created_false), res);
                } else {
                    Intent intent = new Intent(LibTransferActivity.this,
                            LibTransferAffirmActivity.class);
                    intent.putExtra("transferInfo", res.body);
                    startActivity(intent);
                }
            } else {
                showDialogNoteB(null, res.head.getMsg());
            }
        }
    }

    /**
     * OK starts the confirm screen with the same response body, as the direct path does; Cancel
     * only dismisses, keeping the entered values.
     */
    private void showDialg(String title, String message,
                           final TransferInfoRes res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.lib_sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LibTransferActivity.this,
                                LibTransferAffirmActivity.class);
                        intent.putExtra("transferInfo", res.body);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.lib_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds per + meony plus a one-character suffix, with three spans: gray on per, yellow on
     * meony, gray on the suffix. For example, per of length 5 and meony "12.50" give [0,5), [5,10)
     * and [10,11).
     */
    private SpannableString amountNote(String per, String meony) {
        SpannableString sp = new SpannableString(per + meony + "元");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.lib_gray)), 0, per.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.lib_yellow_eca723)), per.length(),
                per.length() + meony.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.lib_gray)), per.length() + meony.length(),
                per.length() + meony.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * The phone number is validated only when the SMS box is ticked, and the amount must pass
     * sumVerify first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submitBtn && balanceRes != null) {
            String sum = amount.getText().trim();
            if (sumVerify(sum)) {
                String phone = phoneNum.getText().trim();
                if (smsInformChk.isChecked()
                        && ((!FormatVerify.checkPhone(phone)))) {
                    showDialogNoteB(null,
                            getString(R.string.lib_transfer_phone_err));
                } else {
                    getTransferInfo(sum, phone);
                }
            }
        }

    }

    /**
     * Runs the checks in order, and the first failure shows its message and returns false.
     * Example: quota "500", balance "300", sum "400" passes format and >0. It also passes the
     * quota check (500-400=100), then fails the balance check (300-400=-100). A sum equal to quota
     * or balance passes, since only a negative difference fails.
     */
    private boolean sumVerify(String sum) {
        boolean is_right = false;
        if ("".equals(sum)) {
            showDialogNoteB(null,
                    getString(R.string.lib_transfer_amount_empty));
        } else if (!FormatVerify.checkAmount(sum)) {
            showDialogNoteB(null,
                    getResources().getString(R.string.lib_amount_format_err));
        } else if (Double.parseDouble(sum) <= 0) {
            showDialogNoteB(null,
                    getString(R.string.lib_amount_less_zero));
        } else if ((Double.parseDouble(balanceRes.getQuota()) - Double
                .parseDouble(sum)) < 0) {
            showDialogNoteB(
                    null,
                    new StringBuilder()
                            .append(getString(R.string.lib_amount_more_limit))
                            .append(balanceRes.getQuota()).append(getString(R.string.lib_yuan_please_input_again)).toString());
        } else if ((Double.parseDouble(balanceRes.getBalance()) - Double
                .parseDouble(sum)) < 0) {
            showDialogNoteB(null,
                    getString(R.string.lib_transfer_balance_less));
        } else {
            is_right = true;
        }

        return is_right;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 90000: request code of the contact picker started by PhoneBook
        if (requestCode == 90000
                && data != null) {
            // The number read from the picked contact is written into the phone field by the
            // callback. A result with null data is skipped by the check above.
            phoneBook.getPhoneNum(LibTransferActivity.this, data,
                    new PhoneBook.GetPhoneNum() {

                        @Override
                        public void reply(String phone) {
                            phoneNum.setText(phone);
                        }
                    });
        }
    }

    /**
     * Back does not close the screen directly; it asks for confirmation through quitAffirm with
     * code 200002, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitAffirm(200002,
                    getString(R.string.lib_save_pay),
                    getString(R.string.lib_operate_not_finish));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
