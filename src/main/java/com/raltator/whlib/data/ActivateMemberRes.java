/*
 * Response to member activation; it adds nothing to the inherited head.
 */
package com.raltator.whlib.data;

/**
 * 激活会员(设置支付密码)返回的响应, 只用到响应头
 * 
 */
public class ActivateMemberRes extends BaseResult {

	private static final long serialVersionUID = 5082394470158616233L;
}
