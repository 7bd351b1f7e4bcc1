/*
 * Response to account opening, which combines real-name verification and an SMS-code check. It
 * reports each result, whether the mobile is bound to another account, and the masked name and ID
 * number.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 开户(实名认证并校验短信验证码)返回的响应
 * 
 */
public class RealNameValidSmsRes extends BaseResult {

	private static final long serialVersionUID = 3529400919144716879L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -3509439390356926495L;

		/**
		 * The real-name result and the SMS result are strings where "1" means passed, so a missing
		 * value reads as an empty string.
		 */
		private String realNameResult; // 实名认证结果 1: 通过
		private String validSmsCodeResult; // 短信验证结果 1: 通过
		/**
		 * This is a string here but an int in BindingPhoneRes, so compare it against the text "1".
		 */
		private String mobileBindedByOther; // 1: 手机号已被其他账户绑定
		private String maskTrueName; // 掩码后的姓名
		private String maskCertNo; // 掩码后的身份证号

		public String getRealNameResult() {
			return realNameResult == null ? "" : realNameResult;
		}

		public String getValidSmsCodeResult() {
			return validSmsCodeResult == null ? "" : validSmsCodeResult;
		}

		public String getMobileBindedByOther() {
			return mobileBindedByOther == null ? "" : mobileBindedByOther;
		}

		public String getMaskTrueName() {
			return maskTrueName == null ? "" : maskTrueName;
		}

		public String getMaskCertNo() {
			return maskCertNo == null ? "" : maskCertNo;
		}
	}

	public Body body;
}
