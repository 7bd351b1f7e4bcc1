/*
 * Stand-in server: the operations of the merchant cashier (payments, order polling, second factor, success page) (see PayServer).
 */
package com.raltator.stub;

class CashierOps {
	static void register(final PayServer s) {
	}
}
