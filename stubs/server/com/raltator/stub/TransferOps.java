/*
 * Stand-in server: the operations of transfer and the payment limit (see PayServer).
 */
package com.raltator.stub;

class TransferOps {
	static void register(final PayServer s) {
	}
}
