/*
 * Encodes log-upload bytes with the JDK's standard Base64 encoder, returning bytes rather than a
 * String.
 */
package com.raltator.android.app.statistics;

/**
 * 日志上传用的Base64编码
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
