/*
 * Holds the reply to a credit payment request. It is a BaseResult subclass whose serializable Body
 * carries the outcome flags, a message and a return URL. Its getters never return null and hand
 * back an empty Body or empty string instead.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class PayCreditRes extends BaseResult{

	private static final long serialVersionUID = 5378735665857206800L;
	private Body body;

	public Body getBody() {
		// When no body has been set, a new empty Body is built on each call and not stored, so
		// values set on it do not reach this object.
		return body == null ? new Body() : body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body implements Serializable{
		private static final long serialVersionUID = -5139685803018550200L;
		private String successMsg;
		private String  returnUrl;
		/**
		 * Plain ints default to 0 when unset, so a missing success value reads the same as a sent
		 * 0.
		 */
		private int success;
		private int skipPayPassType;
		
		public String getReturnUrl() {
			return returnUrl == null ? "" : returnUrl;
		}
		public void setReturnUrl(String returnUrl) {
			this.returnUrl = returnUrl;
		}
		public String getSuccessMsg() {
			return successMsg == null ? "" : successMsg;
		}
		public void setSuccessMsg(String successMsg) {
			this.successMsg = successMsg;
		}
		public int getSuccess() {
			return success;
		}
		public void setSuccess(int success) {
			this.success = success;
		}
		public int getSkipPayPassType() {
			return skipPayPassType;
		}
		public void setSkipPayPassType(int skipPayPassType) {
			this.skipPayPassType = skipPayPassType;
		}
	}
	 
}
