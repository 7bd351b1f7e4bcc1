/*
 * Known head codes as constants; callers compare head.code with getValue(), e.g. RESULT_SUCCESS
 * means 100000.
 */
package com.raltator.whlib.network;

/**
 * 服务器返回码
 */
public enum ResultNetworkInfo {
	RESULT_SUCCESS(100000), SESSION_TIMEOUT(200101), REPEAT_PAY_ERR(200102), ORDER_OUT_TIME_ERR(
			200103), SKIP_TIME_OVER(200104), CARD_INFO_ERR(200105);

	private int value;

	ResultNetworkInfo(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
