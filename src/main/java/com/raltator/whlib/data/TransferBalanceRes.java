/*
 * Response to a transfer balance query, giving the balance in yuan and the transfer limit.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 转账余额查询返回的响应
 * 
 */
public class TransferBalanceRes extends BaseResult {

	private static final long serialVersionUID = -4411110354591131516L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -4290883552867764663L;

		private String balance; // 余额 单位元
		private String quota; // 转账限额

		/**
		 * Both values are strings as sent, with null mapped to an empty string.
		 */
		public String getBalance() {
			return balance == null ? "" : balance;
		}

		public String getQuota() {
			return quota == null ? "" : quota;
		}
	}

	public Body body;
}
