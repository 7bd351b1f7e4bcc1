/*
 * Response with merchant information: a token, a type where "credit" means credit payment, one
 * label-value display line, a credit limit and a mobile number.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 商户信息接口返回的响应
 * 
 */
public class RecvMerchantRes extends BaseResult {

	private static final long serialVersionUID = -1296713223219570675L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 749482529152857292L;

		private String token;
		private String type; // credit: 信用支付
		private String line1Label;
		private String line1Value;
		private String limit; // 信用额度
		private String mobile;

		public String getToken() {
			return token == null ? "" : token;
		}

		/**
		 * Returns an empty string when no type is sent, so a check against "credit" simply fails.
		 */
		public String getType() {
			return type == null ? "" : type;
		}

		public String getLine1Label() {
			return line1Label == null ? "" : line1Label;
		}

		public String getLine1Value() {
			return line1Value == null ? "" : line1Value;
		}

		public String getLimit() {
			return limit == null ? "" : limit;
		}

		public String getMobile() {
			return mobile == null ? "" : mobile;
		}
	}

	/**
	 * The body is public with no null guard.
	 */
	public Body body;
}
