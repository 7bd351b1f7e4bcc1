/*
 * Response to phone binding or SMS-code checking, giving the masked mobile number and whether the
 * number is already bound to another account.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 绑定手机/校验短信验证码返回的响应
 * 
 */
public class BindingPhoneRes extends BaseResult {

	private static final long serialVersionUID = 1615659596466767352L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2132119618617863593L;

		private String maskMobile; // 掩码后的手机号
		/**
		 * This is an int, so it is 0 unless the response sets it; 1 means bound elsewhere.
		 */
		public int mobileBindedByOther; // 1: 手机号已被其他账户绑定

		public String getMaskMobile() {
			return maskMobile == null ? "" : maskMobile;
		}
	}

	public Body body;
}
