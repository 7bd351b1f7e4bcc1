/*
 * Describes one payment channel: pay mode code and name, channel code and name, quick-pay type,
 * bound mobile, debit and credit support flags, and supported bank mode. The getters return empty
 * strings instead of null.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 支付渠道的详细信息(银行/通道)
 *
 */
public class PayChannelDetail implements Serializable {

	private static final long serialVersionUID = 5318072614923471160L;

	private String payModeCode;// 支付方式编码
	private String payModeName;// 支付方式的可阅读名称
	private String channelCode;// 渠道编码
	private String channelName;// 渠道名称(银行名)
	/**
	 * The quick-pay type is one of two string values, DIRECT or UNIONEXP.
	 */
	private String expressType;// 快捷类型 DIRECT / UNIONEXP
	private String mobile;// 绑定的手机号
	/**
	 * The debit and credit flags are the string "1" when supported, so compare them as text.
	 */
	private String debit;// 1:支持储蓄卡
	private String credit;// 1:支持信用卡
	/**
	 * 0 means mobile banking, 1 web banking and 2 both; the value is a string.
	 */
	private String code;// 0:手机网银 1:网页银行 2:都支持

	public String getPayModeCode() {
		return payModeCode == null ? "" : payModeCode;
	}

	public void setPayModeCode(String payModeCode) {
		this.payModeCode = payModeCode;
	}

	public String getPayModeName() {
		return payModeName == null ? "" : payModeName;
	}

	public void setPayModeName(String payModeName) {
		this.payModeName = payModeName;
	}

	public String getChannelCode() {
		return channelCode == null ? "" : channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName == null ? "" : channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * expressType, mobile, debit and credit have getters but no setters in this class.
	 */
	public String getExpressType() {
		return expressType == null ? "" : expressType;
	}

	public String getMobile() {
		return mobile == null ? "" : mobile;
	}

	public String getDebit() {
		return debit == null ? "" : debit;
	}

	public String getCredit() {
		return credit == null ? "" : credit;
	}

	public String getCode() {
		// Returns the code text as is, so a caller checking for web banking must accept both "1"
		// and "2".
		return code == null ? "" : code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
