package com.raltator.whlib.thirdpay;

/**
 * 第三方支付的支付信息(银联 UPPlayWPPayment, 拉卡拉 LklWPPayment)
 */
public interface WPPayment {
}
