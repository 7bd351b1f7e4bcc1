/*
 * Stand-in server: the operations of adding a quick-pay card and paying with it (see PayServer).
 */
package com.raltator.stub;

class CardOps {
	static void register(final PayServer s) {
	}
}
