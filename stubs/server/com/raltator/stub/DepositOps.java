/*
 * Stand-in server: the operations of recharge (see PayServer).
 */
package com.raltator.stub;

class DepositOps {
	static void register(final PayServer s) {
	}
}
