package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 绑定快捷卡并支付的请求参数
 *
 */
public class PayKuaijieUmpReq implements Serializable {

	private static final long serialVersionUID = -7850123574604420912L;

	public String bankCode; // 银行渠道编码
	public String cardType; // 1:储蓄卡 2:信用卡
	public String bankNo; // 银行卡号
	public String validYear; // 有效期年
	public String validMonth; // 有效期月
	public String cvv;
	public String mobile; // 银行预留手机号
	public String validCode; // 手机验证码
	public String trueName; // 真实姓名
	public String shenFenZheng; // 身份证号
	public String agreeOpen; // 1:同意开通 0:不同意
	public String token;
	public String passwordOriginal; // 用户输入的原始密码
	public String payPasswd; // 校验用的支付密码
	public String payPasswdSet; // 设置的新支付密码
	public String aesPayPasswd;
	public String sinaPayPasswd;
	public String sinaPayPasswd2;
}
