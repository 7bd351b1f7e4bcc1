/*
 * Stand-in for the Weibo SDK's HTTP layer (outside code), a small working replacement: it really
 * sends the request through Apache httpclient, with the Bundle's entries as headers, and hands the
 * response to the caller's handler. The int flags of the original API are accepted and not used.
 * The platform's own org.apache.http.conn.ssl classes shadow httpclient's, so HTTPS goes through
 * the platform's SSLSocketFactory instead of httpclient's SSLConnectionSocketFactory.
 */
package com.sina.weibo.net.httpmethod;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class WeiboHttpRequest {

	/** POSTs the text body to url and returns what the handler makes of the response. */
	public Object postStringEntity(Context context, String url, String body, Bundle headers, int flags,
			IHandleHttpMessage handler) throws WeiboIOException, BackgroudForbiddenException {
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);
		post.setEntity(new ByteArrayEntity(body.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		handler.onRecvHttpRequst(post);
		try (CloseableHttpClient client = newClient()) {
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
		try (CloseableHttpClient client = newClient()) {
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

	private static CloseableHttpClient newClient() {
		LayeredConnectionSocketFactory tls = new LayeredConnectionSocketFactory() {
			public Socket createSocket(HttpContext context) throws IOException {
				return new Socket();
			}

			public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
					InetSocketAddress local, HttpContext context) throws IOException {
				socket.connect(remote, timeout);
				return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
			}

			public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
					throws IOException {
				SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
						target, port, true);
				ssl.startHandshake();
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession()))
					throw new IOException("host name does not match: " + target);
				return ssl;
			}
		};
		return HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", tls).build()))
				.build();
	}

	private static void addHeaders(HttpRequestBase request, Bundle headers) {
		if (headers == null)
			return;
		for (String key : headers.keySet()) {
			request.setHeader(key, headers.getString(key));
		}
	}
}
