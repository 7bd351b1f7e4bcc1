/*
 * Response to binding a card and paying, giving success, whether a security product must be
 * validated, which product, and the verified mobile number.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 绑卡快捷支付返回的响应
 * 
 */
public class PayKuaijieUmpRes extends BaseResult {

	private static final long serialVersionUID = -591782469024494851L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -1824729776967747111L;

		private String success; // 1: 支付成功
		/**
		 * The value "1" means a security product must be validated, and getSecurityProduct then
		 * names it as Mobile or WeiboVS.
		 */
		private String needValidSecurityProduct; // 1: 需要启用安全产品
		private String securityProduct; // 需要验证的安全产品 Mobile / WeiboVS
		private String bindedMobile; // 认证手机号

		public String getSuccess() {
			return success == null ? "" : success;
		}

		public String getNeedValidSecurityProduct() {
			return needValidSecurityProduct == null ? "" : needValidSecurityProduct;
		}

		public String getSecurityProduct() {
			return securityProduct == null ? "" : securityProduct;
		}

		public String getBindedMobile() {
			return bindedMobile == null ? "" : bindedMobile;
		}
	}

	/**
	 * The body is public and may be null; only its getters guard against null.
	 */
	public Body body;
}
