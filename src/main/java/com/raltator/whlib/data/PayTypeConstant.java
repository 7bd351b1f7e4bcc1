/*
 * Integer codes for each kind of payment flow, numbered 1 through 6 without gaps.
 */
package com.raltator.whlib.data;

public class PayTypeConstant {
	public static final int RECHARGE_APP = 1;
	public static final int MER_PAY = 2;
	public static final int MER_PAY_APP = 3;
	public static final int TRANSFER = 4;
	public static final int RECHARGE = 5;
	public static final int VPOS = 6;
}
