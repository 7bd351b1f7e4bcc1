/*
 * Stand-in for the Weibo SDK's HTTP layer (outside code), a small working replacement: it really
 * sends the request through Apache httpclient, with the Bundle's entries as headers, and hands the
 * response to the caller's handler. The int flags of the original API are accepted and not used.
 */
package com.sina.weibo.net.httpmethod;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class WeiboHttpRequest {

	/** POSTs the text body to url and returns what the handler makes of the response. */
	public Object postStringEntity(Context context, String url, String body, Bundle headers, int flags,
			IHandleHttpMessage handler) throws WeiboIOException, BackgroudForbiddenException {
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);
		post.setEntity(new ByteArrayEntity(body.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		handler.onRecvHttpRequst(post);
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(post);
			return handler.onRecvHttpResponse(response);
		} catch (IOException e) {
			throw new WeiboIOException(url, e);
		}
	}

	/** Opens url with the given method and hands the body stream to the handler. */
	public Object openUrlStrem(Context context, String url, String method, Bundle params, Bundle headers,
			int flags, IHandleInputStream handler) throws WeiboIOException, BackgroudForbiddenException {
		HttpRequestBase request = "POST".equalsIgnoreCase(method) ? new HttpPost(url) : new HttpGet(url);
		addHeaders(request, headers);
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			try (InputStream is = response.getEntity().getContent()) {
				return handler.onRecvInputStream(is);
			}
		} catch (IOException e) {
			throw new WeiboIOException(url, e);
		}
	}

	private static void addHeaders(HttpRequestBase request, Bundle headers) {
		if (headers == null)
			return;
		for (String key : headers.keySet()) {
			request.setHeader(key, headers.getString(key));
		}
	}
}
