/*
 * A serializable result record with public fields that nothing here checks; refreshIndex starts
 * false, and the others stay null or 0 until assigned.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class ResultRes implements Serializable {
	private static final long serialVersionUID = 2956377660162281136L;
	public String type;              //"recharge":充值, "wb2cmer":网页端支付, "wb2cmerApp":wap端支付, "App":客户端支付,"wbtrans":转账, 
	public int merStatus;            //充值账户状态。0（无手机端账户）、1（手机端申请审核中）、2（已开通）3（已经绑定新版渠道）
	public Head head;
	public String signContent;
	public String signature;
	public boolean refreshIndex = false;

}
