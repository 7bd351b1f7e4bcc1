/*
 * Response carrying signed content and its signature for a payment result.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 获取支付结果签名返回的响应
 * 
 */
public class GetSignRes extends BaseResult {

	private static final long serialVersionUID = 3916039171927987664L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2999123686710634085L;

		private String signContent; // 签名内容
		private String signature; // 签名

		public String getSignContent() {
			return signContent == null ? "" : signContent;
		}

		public String getSignature() {
			return signature == null ? "" : signature;
		}
	}

	/**
	 * This is private and read through getBody, which may return null; each string getter maps
	 * null to an empty string.
	 */
	private Body body;

	public Body getBody() {
		return body;
	}
}
