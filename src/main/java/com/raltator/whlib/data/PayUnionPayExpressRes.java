/*
 * Holds the reply to a UnionPay express payment. It is a BaseResult subclass whose serializable
 * Body keeps its status codes as strings, next to a message and a return URL. Each getter returns
 * an empty Body or empty string in place of null.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class PayUnionPayExpressRes extends BaseResult {
	
	private static final long serialVersionUID = 7237818192283923981L;
	private Body body;

	public Body getBody() {
		// A missing body gives a new empty Body on each call that is never stored.
		return body == null ? new Body() : body;
	}

	public void setBody(Body body) {
		this.body = body;
	}



	public static class Body  implements Serializable {

		private static final long serialVersionUID = -2374742756688828831L;
		private String needValidSecurityProduct;//1：需要介绍安全控件
		private String success;//1：支 付成功 -1：支 付失败 -2：未知状态
		private String successMsg;//支付成功 信息提示
		private String returnUrl;//返回的url
		
		public String getNeedValidSecurityProduct() {
			return needValidSecurityProduct == null ? "" : needValidSecurityProduct;
		}

		public void setNeedValidSecurityProduct(String needValidSecurityProduct) {
			this.needValidSecurityProduct = needValidSecurityProduct;
		}

		/**
		 * Null comes back as "", which matches none of "1", "-1" or "-2", and parsing it with
		 * Integer.parseInt would throw, so compare as strings.
		 */
		public String getSuccess() {
			return success == null ? "" : success;
		}

		public void setSuccess(String success) {
			this.success = success;
		}

		public String getSuccessMsg() {
			return successMsg == null ? "" : successMsg;
		}

		public void setSuccessMsg(String successMsg) {
			this.successMsg = successMsg;
		}

		public String getReturnUrl() {
			return returnUrl == null ? "" : returnUrl;
		}

		public void setReturnUrl(String returnUrl) {
			this.returnUrl = returnUrl;
		}

		
		
	}

}
