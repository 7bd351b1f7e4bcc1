/*
 * Constants for launching the Lakala payment activity: its package and class names, and request
 * code 9 that tags the result.
 */
package com.raltator.whlib.thirdpay;

import java.io.Serializable;

public class LklWPPayment implements WPPayment, Serializable {

    private static final long serialVersionUID = 868324244262294455L;

    /**
     * LKLPayResDeal switches on this value, while UPPayResDeal uses 10, so their results are told
     * apart.
     */
    public static final int REQUEST_CODE = 9;

    public static final String PAYBY_LAKALA_PACKAGENAME  = "com.lakala.android";//拉卡拉支付服务包名
    public static final String PAYBY_LAKALA_CLASSNAME    = "com.lakala.android.payplatform.PayByLakalaActivity";//拉卡拉支付界面类名

}
