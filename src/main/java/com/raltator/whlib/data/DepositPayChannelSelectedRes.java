/*
 * Response after choosing a deposit channel, giving the pay mode, member name, bank name and the
 * per-transaction maximum and minimum limits. All values stay strings.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 充值选择渠道后返回的响应
 * 
 */
public class DepositPayChannelSelectedRes extends BaseResult {

	private static final long serialVersionUID = -3058788307337272479L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -2310006635629486879L;

		private String payModeCode; // 支付方式
		private String memberName; // 用户名
		private String channelName; // 银行名称
		private String quota; // 单笔最高限额
		private String minQuota; // 单笔最低限额

		public String getPayModeCode() {
			return payModeCode == null ? "" : payModeCode;
		}

		public String getMemberName() {
			return memberName == null ? "" : memberName;
		}

		public String getChannelName() {
			return channelName == null ? "" : channelName;
		}

		/**
		 * The limits are returned as sent, with no parsing; a missing limit becomes an empty
		 * string, which callers must handle before converting to a number.
		 */
		public String getQuota() {
			return quota == null ? "" : quota;
		}

		public String getMinQuota() {
			return minQuota == null ? "" : minQuota;
		}
	}

	public Body body;
}
