/*
 * Sends form-encoded POST requests carrying the App session cookie and turns JSON object responses
 * into typed objects through ParseComm. On a 200 reply, each set-cookie header updates the stored
 * session before the body is read as UTF-8 text. Non-200 replies, bodies that do not start with a
 * brace, parse errors and exceptions all lead postRequest to return null.
 */
package com.raltator.whlib.network;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.httpmethod.BackgroudForbiddenException;
import com.sina.weibo.net.httpmethod.IHandleHttpMessage;
import com.sina.weibo.net.httpmethod.WeiboHttpRequest;
import com.raltator.whlib.App;
import com.raltator.whlib.data.parse.ParseComm;
import com.raltator.whlib.tools.LOG;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求层
 * 
 * 
 */
public class SNetWork {
	private static final String TAG = "SNetWork";

	public SNetWork() {

	}
	
	/**
	 * Decodes the whole entity as UTF-8 whatever charset the response declares, reading 4096
	 * characters at a time until the reader reports end of stream.
	 */
	public static String getContentAsText(HttpResponse response) throws UnsupportedEncodingException, IllegalStateException, IOException{
		char[] buffer = new char[4096];
		StringBuilder builder = new StringBuilder();
		
		InputStreamReader reader = new InputStreamReader(response.getEntity().getContent(),"UTF-8");
		int read = 0;
		while ((read = reader.read(buffer)) > 0) {
			builder.append(buffer, 0, read);
		}
		return builder.toString();
	}

	public static Object postRequest(Context context, String url,
			HashMap<String, String> fields, final Class<?> classType) throws WeiboIOException, BackgroudForbiddenException {
		try {
			WeiboHttpRequest wr = new WeiboHttpRequest();
			Bundle bundle = new Bundle();
			String session = App.instance().getSession();
			if (session != null && !"".equals(session)) {
				bundle.putString("Cookie", session);
			}
			bundle.putString("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// HashMap iteration order is not defined, so parameter order can vary; for example,
			// fields {a=1, b=x y} may encode as "a=1&b=x+y" or "b=x+y&a=1".
			Iterator<String> it = fields.keySet().iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();
				pairs.add(new BasicNameValuePair(key, fields.get(key)));
			}
			String paramString = URLEncodedUtils.format(pairs, "UTF-8");

			return wr.postStringEntity(context, url,
					paramString, bundle, 0x38a, new IHandleHttpMessage() {
						@Override
						public Object onRecvHttpResponse(HttpResponse response)
								throws IOException {
							int resCode = response.getStatusLine()
									.getStatusCode();
							if (resCode == 200) {
								Header[] headers = response
										.getHeaders("set-cookie");
								// Each header overwrites the stored session, so with several
								// set-cookie headers only the last one is kept; "sid=abc; Path=/"
								// is stored as "sid=abc".
								for (int i = 0; i < headers.length; i++) {
									String session = headers[i].getValue();
									// 只保留 name=value 部分，去掉 cookie 属性
									int end = session.indexOf(";");
									App.instance().setSession(
											end < 0 ? session : session.substring(0, end));
								}

								String responseStr = getContentAsText(response);
								// Dispatches on the first character only, so a body with leading
								// whitespace falls through to null.
								if (responseStr.startsWith("{")) {
									try {
										JSONObject json = new JSONObject(
												responseStr);
										// The ParseComm result becomes the return value of
										// postRequest itself, passed back through
										// postStringEntity.
										return ParseComm.parse(json, classType);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (responseStr.startsWith("[")) {
									// 数组形式的响应暂不处理
								} 
								return null;
							}
							// Non-200 replies leave the stored session untouched and the body
							// unread.
							return null;
						}

						@Override
						public void onRecvHttpRequst(HttpRequest paramHttpRequest)  {
							// Only logs that a request object was received; it does not modify it.
							LOG.e(TAG, "paramHttpRequest");
						}
					});
		} catch (Exception e) {
			// Any Exception thrown while building or sending the request is logged and turned into
			// a null result.
			LOG.e(TAG, "" + e);
		}
		return null;
	}
}
