/*
 * Stand-in for the Weibo SDK's BackgroudForbiddenException (outside code): declared by the request
 * methods; this replacement never forbids a background request.
 */
package com.sina.weibo.net.httpmethod;

public class BackgroudForbiddenException extends Exception {
	private static final long serialVersionUID = 1L;
}
