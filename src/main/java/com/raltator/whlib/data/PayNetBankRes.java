/*
 * Response to an online-banking or third-party payment, with an int success flag.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 网银/第三方支付结果返回的响应
 * 
 */
public class PayNetBankRes extends BaseResult {

	private static final long serialVersionUID = 3295382278269955448L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -3599562927633413722L;

		/**
		 * An int that is 0 unless set; 1 means paid.
		 */
		public int success; // 1: 支付成功
	}

	public Body body;
}
