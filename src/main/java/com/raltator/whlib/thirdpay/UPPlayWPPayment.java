/*
 * A mutable holder for the UnionPay plugin's inputs; nothing is validated here, so empty or null
 * fields pass on as set.
 */
package com.raltator.whlib.thirdpay;

/**
 * 银联插件支付信息, 交给 UPPayWPIpn.Pay
 */
public class UPPlayWPPayment implements WPPayment {

    public String spId;

    public String sysprovider;

    /** 支付数据 */
    public String orderInfo;
}
