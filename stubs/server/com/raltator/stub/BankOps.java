/*
 * Stand-in server: the operations of net bank, bank selection and the third-party payments (see PayServer).
 */
package com.raltator.stub;

class BankOps {
	static void register(final PayServer s) {
	}
}
