/*
 * Stand-in for the Weibo SDK's IHandleHttpMessage (outside code): receives the request before it is
 * sent and the whole response after.
 */
package com.sina.weibo.net.httpmethod;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface IHandleHttpMessage {
	Object onRecvHttpResponse(HttpResponse response) throws IOException;

	void onRecvHttpRequst(HttpRequest request);
}
