/*
 * Response to an order status query. The getters return empty strings for missing values, so a
 * success check compares against "1" without a null check.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 订单状态查询返回的响应
 * 
 */
public class CheckOrderRes extends BaseResult {

	private static final long serialVersionUID = 2191575365069103949L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -4295500321478930739L;

		private String success; // 1: 支付成功
		private String successMsg; // 成功提示信息

		public String getSuccess() {
			return success == null ? "" : success;
		}

		public String getSuccessMsg() {
			return successMsg == null ? "" : successMsg;
		}
	}

	/**
	 * Unlike the getters, the body has no null guard, so getBody can return null.
	 */
	private Body body;

	public Body getBody() {
		return body;
	}
}
