/*
 * Holds process-wide static fields shared by any class in the process.
 */
package com.raltator.whlib.data;

/**
 * 进程内共享的静态变量: 信用支付登录时缓存的微博uid和token
 *
 */
public class StaticVariable {

	public static String creditUid;

	public static String creditToken;

	// 是否使用缓存的uid和token登录
	public static boolean LOGIN_FALG = false;
}
