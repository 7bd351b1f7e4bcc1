/*
 * Weibo verification levels, each with a fixed numeric code from getType() that differs from its
 * ordinal; for example, RED_V is 220, not 3.
 */
package com.raltator.whlib.data;

/**
 * 微博认证类型(wbVerifiedType)
 *
 */
public enum WBVerifiendType {
	NO_V(-1), // 未认证
	YELLOW_V(0), // 个人认证
	BLUE_V(1), // 机构认证
	RED_V(220); // 达人

	private int type;

	WBVerifiendType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
