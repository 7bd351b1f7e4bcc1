/*
 * Response to turning password-free payment on or off, giving the resulting type.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 开通/关闭免密支付返回的响应
 * 
 */
public class SkipPayPassRes extends BaseResult {

	private static final long serialVersionUID = 1395869605590202526L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -766515332762847090L;

		private int skipPayPassType; // 免密支付类型

		public int getSkipPayPassType() {
			// An int with no null mapping; it is 0 when never set.
			return skipPayPassType;
		}
	}

	public Body body;
}
