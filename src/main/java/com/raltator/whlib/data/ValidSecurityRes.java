/*
 * Holds the result of a security check: a BaseResult subclass whose public body carries a success
 * flag, a token, and a message with its title.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class ValidSecurityRes extends BaseResult {

	private static final long serialVersionUID = -1444161175973637300L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2570963481102797561L;
		private String success; // 0失败 1成功
		private String token; // 成功获取
		private String successMsg; // 提醒信息
		private String successTitle; // 提醒标题
		
		public String getSuccessTitle() {
			// Falls back to a fixed default title when unset, unlike the other getters here, which
			// return an empty string.
			return successTitle == null ? "提醒" : successTitle;
		}

		public void setSuccessTitle(String successTitle) {
			this.successTitle = successTitle;
		}

		public String getSuccessMsg() {
			return successMsg == null ? "" : successMsg;
		}

		public void setSuccessMsg(String successMsg) {
			this.successMsg = successMsg;
		}
		
		public String getSuccess() {
			return success == null ? "" : success;
		}
		public void setSuccess(String success) {
			this.success = success;
		}
		public String getToken() {
			return token == null ? "" : token;
		}
		public void setToken(String token) {
			this.token = token;
		}
	}

	public Body body;
}
