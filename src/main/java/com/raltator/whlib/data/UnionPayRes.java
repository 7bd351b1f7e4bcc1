/*
 * Deserialized reply to a UnionPay order request: the head comes from BaseResult, and body carries
 * the values the payment plugin is given.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 银联支付下单返回的响应
 * 
 */
public class UnionPayRes extends BaseResult {

	private static final long serialVersionUID = -1918362038707116498L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -3226470989041677040L;

		private String spId;
		private String sysProvide;
		private String payData; // 订单信息
		private String bussinessId; // 流程号

		/**
		 * Each getter turns a missing field into "", so callers never receive null.
		 */
		public String getSpId() {
			return spId == null ? "" : spId;
		}

		public String getSysProvide() {
			return sysProvide == null ? "" : sysProvide;
		}

		public String getPayData() {
			return payData == null ? "" : payData;
		}

		public String getBussinessId() {
			return bussinessId == null ? "" : bussinessId;
		}
	}

	public Body body;
}
