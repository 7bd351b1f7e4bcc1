/*
 * Launches the installed Lakala app to pay an order described by a LklPayRes.Body. Pay first runs
 * checkInst. It then normalises the amount with FilterAmount and converts yuan to fen with
 * dor2Fen. It packs the order fields into a Bundle under "payInformation" and starts the activity
 * with LklWPPayment.REQUEST_CODE, the code LKLPayResDeal.paySdkBack waits for. If the app is
 * missing, Pay re-enables the submit button and shows a notice instead.
 */
package com.raltator.whlib.thirdpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raltator.whlib.R;
import com.raltator.whlib.data.LklPayRes;

import java.math.BigDecimal;
import java.util.List;

public class LaKaLaWPIpn {

    /**
     * 第三方支付：界面调起
     *
     * @param laKaLaWPPayment
     * @param activity
     */
    public void Pay(LklPayRes.Body laKaLaWPPayment, Activity activity) {

        // The explicit component below only resolves if the package is present, so the launch is
        // guarded by the installation check.
        if (checkInst(activity)) {
            //如果已安装则调起界面
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(LklWPPayment.PAYBY_LAKALA_PACKAGENAME, LklWPPayment.PAYBY_LAKALA_CLASSNAME));
            Bundle bundle = new Bundle();
            // For example, "12.5" becomes "12.50" and then "1250", and "8" becomes "8.00" and then
            // "800"; the bundle carries the amount in fen as a string.
            String amount = FilterAmount(laKaLaWPPayment.getAmount());
            amount = dor2Fen(amount);
            bundle.putString("ver", laKaLaWPPayment.getVer());                          //ver
            bundle.putString("merId", laKaLaWPPayment.getMerId());                      //merId
            bundle.putString("orderId", laKaLaWPPayment.getOrderId());                  //orderId
            bundle.putString("amount", amount);                                         //amount
            bundle.putString("time", laKaLaWPPayment.getTime());                        //time
            bundle.putString("minCode", laKaLaWPPayment.getMinCode());                  //minCode
            bundle.putString("macType", laKaLaWPPayment.getMacType());                  //macType
            bundle.putString("mac", laKaLaWPPayment.getMac());                          //mac
            bundle.putString("expriredtime", laKaLaWPPayment.getExpriredtime());        //expriredtime
            bundle.putString("desc", laKaLaWPPayment.getDesc());                        //desc
            bundle.putString("randnum", laKaLaWPPayment.getRandnum());                  //randnum
            bundle.putString("productName", laKaLaWPPayment.getProductName());          //产品名称
            intent.putExtra("payInformation", bundle);
            // The result comes back to this activity tagged with request code 9.
            activity.startActivityForResult(intent, LklWPPayment.REQUEST_CODE);
        } else {
            //未安装: 提交按钮可再用
            activity.findViewById(R.id.submitBtn).setEnabled(true);
            // The submit button is re-enabled before the dialog opens, so the user can retry after
            // installing the app.
            new AlertDialog.Builder(activity).
                    setTitle("提示").
                    setMessage("还没有安装拉卡拉设备，请到官网安装").
                    setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        // The positive button needs no action because AlertDialog closes itself
                        // when it is clicked.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * 元数据进行处理
     *
     * @param amount
     * @return
     */
    private String dor2Fen(String amount) {
        // Throws NumberFormatException if the amount is not numeric; counted in decimal, so "0.53"
        // gives exactly 53, and intValue cuts off any fraction of a fen instead of rounding.
        int fen = new BigDecimal(amount).movePointRight(2).intValue();
        return String.valueOf(fen);
    }

    /**
     * 金额格式化
     */
    private String FilterAmount(String amountString) {
        // Pads the amount to at least two decimal places for display form; zeros added after the
        // point do not change the value dor2Fen computes.
        String amount = "";
        // amountString must not be null, or lastIndexOf throws.
        int posPoint = amountString.lastIndexOf(".");
        if (posPoint != -1) {
            String decimal = amountString.substring(posPoint + 1);
            // "3.4" becomes "3.40", while "3.45" becomes "3.4500"; any fraction longer than one
            // digit gets two zeros.
            if (decimal.length() == 1)
                amount = amountString + "0";
            else
                amount = amountString + "00";
        } else {
            amount = amountString + ".00";
        }
        return amount;
    }

    /**
     * 检测是否安装拉卡拉设备
     * 返回  true  是安装了
     * 返回  false 是没有安装
     *
     * @return
     */
    private boolean checkInst(Context context) {

        // Scans every installed package and matches the Lakala package name ignoring case,
        // returning at the first hit.
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pkgList = pManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo packageInfo = pkgList.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.lakala.android")) {
                return true;
            }
        }
        return false;
    }

}
