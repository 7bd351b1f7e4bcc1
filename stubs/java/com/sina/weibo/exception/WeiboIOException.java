/*
 * Stand-in for the Weibo SDK's WeiboIOException (outside code): an I/O failure of a Weibo HTTP request.
 */
package com.sina.weibo.exception;

import java.io.IOException;

public class WeiboIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public WeiboIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
