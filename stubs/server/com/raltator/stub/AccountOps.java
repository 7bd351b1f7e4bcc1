/*
 * Stand-in server: the operations of the account screens (sign-in, mobile, pay password, password-free, binding, real name) (see PayServer).
 */
package com.raltator.stub;

class AccountOps {
	static void register(final PayServer s) {
	}
}
