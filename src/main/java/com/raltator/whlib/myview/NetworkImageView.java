/*
 * Shows an image fetched from a URL, first trying the persistent CacheStore keyed by that URL
 * string and otherwise downloading it on a new background thread. The worker sends the current App
 * session as a Cookie header, buffers the whole response, decodes it, posts the bitmap to mHandler
 * and then stores the raw bytes in the cache. mHandler applies the bitmap and forwards FETCH_END
 * to the optional caller handler set through setHandler. Turning isCacheStore off only skips cache
 * reads, because downloads are still written to the cache.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.weibo.net.httpmethod.IHandleInputStream;
import com.sina.weibo.net.httpmethod.WeiboHttpRequest;
import com.raltator.whlib.App;
import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.utils.CacheStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络加载图片
 */
public class NetworkImageView extends ImageView {
	private static final String TAG = "NetworkImageView";
	/**
	 * Serves both as the message code mHandler handles internally and as the empty message sent to
	 * the caller's handler once a bitmap has been set.
	 */
	public static final int FETCH_END = 10001;
	
	/**
	 * 图片显示后发送FETCH_END消息到handler，一般使用该handler更新UI
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 是否使用缓存中已读取的图片
	 */
	private boolean isCacheStore = true;
	

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context) {
		super(context);
	}
	

	public void fetchImage(final String urlString) {
		// A null or empty URL returns silently, so the caller's handler gets no FETCH_END in that
		// case.
		if (urlString == null || "".equals(urlString)) return;
		
		// The cache is queried even when isCacheStore is false; the flag only decides whether a
		// hit is used.
		byte[] buff = CacheStore.persistentStore().get(urlString);
		if (isCacheStore && buff != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			// A cache hit is applied synchronously on the calling thread, so FETCH_END reaches the
			// caller before fetchImage returns.
			setImageBitmap(bitmap);
			if (handler != null) {
				handler.sendEmptyMessage(FETCH_END);
			}
			return;
		}
		
		new Thread(new Runnable() {			
			public void run() {			
				try {
					WeiboHttpRequest wr = new WeiboHttpRequest();
					Bundle bundle = new Bundle();
					String session = App.instance().getSession();
					if (session != null && !"".equals(session)) {
						bundle.putString("Cookie", session);
					}
					
					bundle.putString("Accept", "image/*");
					wr.openUrlStrem(getContext(), urlString, "GET", null, bundle, 0x388,
							new IHandleInputStream() {

								@Override
								public Object onRecvInputStream(InputStream is)
										throws IOException {
									// The whole body is read into memory first so the same bytes
									// can be decoded and cached.
									byte[] buff = getContentAsBytes(is);
									Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
									Message msg = new Message();
									msg.what = FETCH_END;
									msg.obj = bitmap;
									mHandler.sendMessage(msg);
									// Runs after the bitmap is posted and regardless of
									// isCacheStore, so a later fetch of the same URL can be served
									// from the cache.
									CacheStore.persistentStore().put(urlString, buff);
									
									return bitmap;
								}
							

							});
				} catch (Exception e) {
					// Failures are only logged and send no FETCH_END, so the caller's handler
					// never hears about a failed download.
					LOG.e(TAG, "" + e);
				}

			}
		}).start();
	}
	
	/**
	 * Being a field initializer, this Handler binds to the Looper of the thread that constructs
	 * the view, which is why setImageBitmap runs there rather than on the download thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FETCH_END:
				setImageBitmap((Bitmap)msg.obj);
				if (handler != null) {
					handler.sendEmptyMessage(FETCH_END);
				}
				break;		
			}
		}
		
	};
	
	public byte[] getContentAsBytes(InputStream is) throws IllegalStateException, IOException{
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream ops = new ByteArrayOutputStream(4096);
		int read = 0;
		// Copies in chunks of up to 4096 bytes until read returns -1; a 10000-byte stream
		// typically takes three writes of 4096, 4096 and 1808 bytes.
		while ((read = is.read(buffer)) > 0) {
			ops.write(buffer, 0, read);
		}
		return ops.toByteArray();
	}

	/**
	 * When null, images are still shown but no FETCH_END notification is sent.
	 */
	private Handler handler;

	public boolean isCacheStore() {
		return isCacheStore;
	}

	public void setCacheStore(boolean isCacheStore) {
		this.isCacheStore = isCacheStore;
	}
}
