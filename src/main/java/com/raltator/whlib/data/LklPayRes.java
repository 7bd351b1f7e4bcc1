/*
 * Response to a Lakala payment order, holding the business id, merchant and order ids, the amount
 * in yuan, timing values, MAC type and value, expiry, description, random number and product name.
 * Every field is a string, and every getter maps null to an empty string.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 拉卡拉支付下单返回的响应
 * 
 */
public class LklPayRes extends BaseResult {

	private static final long serialVersionUID = 532362323211357547L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -397166456149109409L;

		private String bussinessId; // 流程号
		private String ver;
		private String merId; // 商户号
		private String orderId; // 订单号
		/**
		 * The amount stays a yuan string exactly as sent; nothing here converts it.
		 */
		private String amount; // 金额 单位元
		private String time;
		private String minCode;
		private String macType;
		private String mac;
		private String expriredtime; // 过期时间
		private String desc;
		private String randnum;
		private String productName; // 产品名称

		public String getBussinessId() {
			return bussinessId == null ? "" : bussinessId;
		}

		public String getVer() {
			return ver == null ? "" : ver;
		}

		public String getMerId() {
			return merId == null ? "" : merId;
		}

		public String getOrderId() {
			return orderId == null ? "" : orderId;
		}

		public String getAmount() {
			return amount == null ? "" : amount;
		}

		public String getTime() {
			return time == null ? "" : time;
		}

		public String getMinCode() {
			return minCode == null ? "" : minCode;
		}

		public String getMacType() {
			return macType == null ? "" : macType;
		}

		public String getMac() {
			return mac == null ? "" : mac;
		}

		public String getExpriredtime() {
			return expriredtime == null ? "" : expriredtime;
		}

		public String getDesc() {
			return desc == null ? "" : desc;
		}

		public String getRandnum() {
			return randnum == null ? "" : randnum;
		}

		public String getProductName() {
			return productName == null ? "" : productName;
		}
	}

	/**
	 * The body is private with no null guard; getBody returns null when the response had no body.
	 */
	private Body body;

	public Body getBody() {
		return body;
	}
}
