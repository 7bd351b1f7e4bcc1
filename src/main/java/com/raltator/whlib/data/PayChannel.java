/*
 * One payment mode with its display name, code and two public detail lists. The getters map a null
 * name or code to "", which lets AddDirectCardInfo compare the code against "KUAIJIE" without a
 * null check.
 */
package com.raltator.whlib.data;

import java.util.ArrayList;

/**
 * 支付渠道的bean
 *
 */
public class PayChannel extends BaseResult {

	private static final long serialVersionUID = -6948382545345300296L;

	private String payModeName;// 支付方式的可阅读名称
	private String payModeCode;// 支付方式编码
	public ArrayList<PayChannelDetail> payChannelDtlList;
	public ArrayList<PayChannelDetail> pcPayChannelDtlList;

	public String getPayModeName() {
		return payModeName == null ? "" : payModeName;
	}

	public void setPayModeName(String payModeName) {
		this.payModeName = payModeName;
	}

	public String getPayModeCode() {
		return payModeCode == null ? "" : payModeCode;
	}

	public void setPayModeCode(String payModeCode) {
		this.payModeCode = payModeCode;
	}

}
