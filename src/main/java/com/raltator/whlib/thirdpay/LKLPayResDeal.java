/*
 * Handles what the Lakala payment screen sends back. For the request code
 * LklWPPayment.REQUEST_CODE, a "transactionOk" extra of "true" shows a wait dialog and posts a
 * net-bank pay-result request for the business id through the inherited payNetBankResult. Every
 * other outcome only re-enables the submit button so the user can try again. Other request codes
 * are ignored.
 */
package com.raltator.whlib.thirdpay;

import android.content.Intent;

import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.R;
import com.raltator.whlib.network.RequestInfo;

import java.util.HashMap;

public class LKLPayResDeal extends PayResDealBase {

    public LKLPayResDeal(BaseActivity activity) {
        super(activity);
    }

    public void paySdkBack(int requestCode, int resultCode, Intent data, String bussinessId) {

        switch (requestCode) {
            case LklWPPayment.REQUEST_CODE:
                if (data != null) {
                    String isTransactionOk = data.getStringExtra("transactionOk");
                    // The comparison is case-sensitive, so only the exact string "true" counts as
                    // success; "TRUE" or a missing extra falls through to re-enabling the button.
                    if (isTransactionOk != null && isTransactionOk.equals("true")) {
                        HashMap<String, String> postParams = App.instance().getBaseHashMap(activity);
                        postParams.put("operationType", RequestInfo.PAY_NET_BANK_RESULT.getOperationType());
                        postParams.put("bussinessId", bussinessId);
                        activity.showWaitDialog(activity.getResources().getString(R.string.lib_wait_note));
                        payNetBankResult(postParams, activity);
                    } else if (isTransactionOk != null && isTransactionOk.equals("false")) {
                        activity.findViewById(R.id.submitBtn).setEnabled(true);
                    } else {
                        activity.findViewById(R.id.submitBtn).setEnabled(true);
                    }
                } else {
                    activity.findViewById(R.id.submitBtn).setEnabled(true);
                }
                break;
        }
    }
}
