/*
 * String codes that name the pay methods a channel can use, such as balance, quick pay, credit
 * card, UnionPay gateway and mobile banking; callers can compare received codes with these fields
 * instead of literals.
 */
package com.raltator.whlib.data;

/**
 * Codes must match exactly: MOBILE_CARD keeps its underscore while the other multi-word codes are
 * written without separators.
 */
public class ChannelConstant {
	
	/**
	 * 账户余额支付
	 */
	public static final String BALANCE = "BALANCE";
	
	/**
	 * POS卡支付
	 */
	public static final String POS_CARD = "POSCARD";
	
	/**
	 * 快捷支付
	 */
	public static final String KUAIJIE = "KUAIJIE";

	/**
	 * 银联网关支付
	 */
	public static final String UNIONE_XP = "UNIONEXP";

	/**
	 * 信用卡支付
	 */
	public static final String CREDIT = "CREDIT";

	/**
	 * 已绑卡支付
	 */
	public static final String BINDED_KUAI_JIE = "BINDEDKUAIJIE";

	/**
	 * 移动通讯卡支付
	 */
	public static final String MOBILE_CARD = "MOBILE_CARD";

	/**
	 * 其他方式支付
	 */
	public static final String OTHER = "OTHER";

	/**
	 * 直接银联支付
	 */
	public static final String UNION_PAY = "UNIONPAY";

	/**
	 * 手机银行
	 */
	public static final String SHOU_JI_YING_HANG = "SHOUJIYINHANG";
}
