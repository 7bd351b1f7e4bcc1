/*
 * Answers a version query from bound clients over a Messenger. A client binds, sends MSG_GET_VER
 * with replyTo set to its own Messenger, and gets back MSG_BACK_VER whose Bundle carries "version"
 * and "source" from AppConfig. The most recent replyTo is kept in cMessenger until onDestroy
 * clears it.
 */
package com.raltator.whlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.Toast;

import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.utils.AppConfig;

public class PayService extends Service{

	private Messenger mMessenger ;
	private Messenger cMessenger ;
	
	private final static String TAG = "PayService";
	@Override
	public void onCreate() {
		// The Messenger must exist before onBind hands out its binder, so it is built here and not
		// lazily.
		mMessenger = new Messenger(new IncomingHandler());
	}
	
	private static final int MSG_GET_VER = 0x0001;
	private static final int MSG_BACK_VER = 0x0002;
	
	private class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_VER:

				try {
					// Each request replaces the stored reply target; a request sent without
					// replyTo gets no answer.
					cMessenger = msg.replyTo;
					if (cMessenger != null) {
						Bundle bundle = new Bundle();
						Message responseMsg = new Message();
						responseMsg.what = MSG_BACK_VER;
						bundle.putString("version", AppConfig.version);
						bundle.putInt("source", AppConfig.source);
						responseMsg.setData(bundle);
						cMessenger.send(responseMsg); // Send the response to the client
					}
				} catch (Exception e) {
					// A failed send, for example to a client that has gone away, is only logged,
					// and the handler keeps running.
					LOG.e(TAG, "" + e);
				}
				break;
			default:
				// Unknown message codes fall through to the default Handler behaviour.
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		Log.i(TAG, "onBind");
		// A short toast is shown every time a client binds.
		Toast.makeText(getApplicationContext(), "binding", Toast.LENGTH_SHORT).show();
		return mMessenger.getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		cMessenger = null;
		super.onDestroy();
	}

}
