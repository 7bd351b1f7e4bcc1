/*
 * Handles the result for request code 10 by reading the "pay_result" extra, ignoring case. On
 * "success" it shows a wait dialog and posts a net-bank pay-result request for the business id. On
 * "fail" it re-enables the submit button and shows a failure dialog, and on "cancel" it only
 * re-enables the button. Any other value does nothing.
 */
package com.raltator.whlib.thirdpay;

import android.content.Intent;

import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.R;
import com.raltator.whlib.network.RequestInfo;

import java.util.HashMap;

public class UPPayResDeal extends PayResDealBase {

    public UPPayResDeal(BaseActivity activity) {
        super(activity);
    }

    public void paySdkBack(int requestCode, int resultCode, Intent data, String bussinessId) {

        switch (requestCode) {
            // The code 10 is a literal here, distinct from the Lakala code 9.
            case 10:
                // Null data, missing extras or a missing "pay_result" raise an exception that the
                // catch swallows, so that case does nothing.
                try {
                    String str_result = data.getExtras().getString("pay_result");
                    if (str_result.equalsIgnoreCase("success")) {
                        HashMap<String, String> postParams = App.instance().getBaseHashMap(activity);
                        postParams.put("operationType", RequestInfo.PAY_NET_BANK_RESULT.getOperationType());
                        postParams.put("bussinessId", bussinessId);
                        activity.showWaitDialog(activity.getResources().getString(R.string.lib_wait_note));
                        payNetBankResult(postParams, activity);
                    } else if (str_result.equalsIgnoreCase("fail")) {
                        activity.findViewById(R.id.submitBtn).setEnabled(true);
                        activity.showDialogNoteB("", activity.getString(R.string.lib_pay_failed));
                    } else if (str_result.equalsIgnoreCase("cancel")) {
                        activity.findViewById(R.id.submitBtn).setEnabled(true);
                    }
                } catch (Exception e) {
                    // 无支付结果时忽略
                }
                break;
        }
    }
}
