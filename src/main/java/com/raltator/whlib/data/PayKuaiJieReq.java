/*
 * Holds the request parameters for a quick payment: channel, pay mode, quick-pay type, token, the
 * payment password in several fields, and an optional mobile check with its code.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 快捷支付的请求参数
 *
 */
public class PayKuaiJieReq implements Serializable {

	private static final long serialVersionUID = 6419263380547018837L;

	public String channelCode; // 渠道编码
	public String payModeCode; // 支付方式
	public String expressType; // 快捷类型
	public String token;
	public String payPasswd; // 支付密码
	public String aesPayPasswd;
	public String sinaPayPasswd;
	public String sinaPayPasswd2;
	/**
	 * This defaults to false, so the mobile and validCode fields are paired with a true value
	 * here.
	 */
	public boolean checkMobile = false; // 是否需要验证手机号，true：需要
	public String mobile; // 当前使用的手机号
	public String validCode; // 手机验证码
}
