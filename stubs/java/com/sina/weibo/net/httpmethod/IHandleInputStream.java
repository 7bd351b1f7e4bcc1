/*
 * Stand-in for the Weibo SDK's IHandleInputStream (outside code): reads a response body.
 */
package com.sina.weibo.net.httpmethod;

import java.io.IOException;
import java.io.InputStream;

public interface IHandleInputStream {
	Object onRecvInputStream(InputStream is) throws IOException;
}
