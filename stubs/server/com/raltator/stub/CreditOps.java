/*
 * Stand-in server: the operations of credit payment (see PayServer).
 */
package com.raltator.stub;

class CreditOps {
	static void register(final PayServer s) {
	}
}
