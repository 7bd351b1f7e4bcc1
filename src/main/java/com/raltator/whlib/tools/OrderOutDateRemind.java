/*
 * Schedules one expiry prompt on the main looper. check() cancels any pending prompt and posts
 * remind for the parsed expiry time. When it fires, an activity that is not finishing shows the
 * expiry message through quitNote.
 */
package com.raltator.whlib.tools;

import android.os.Handler;
import android.os.Looper;

import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 订单过期提醒: 到了订单的过期时间仍停留在支付页时, 提示订单已过期并退出(200004, 与服务端返回订单超时相同)
 */
public class OrderOutDateRemind {

	private final BaseActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable remind = new Runnable() {
		@Override
		public void run() {
			if (!activity.isFinishing())
				activity.quitNote(null, activity.getString(R.string.lib_order_expire), 200004);
		}
	};

	public OrderOutDateRemind(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按订单过期时间安排提醒, 替换之前的提醒
	 * @param expiredTime 过期时间, 北京时间"yyyy-MM-dd HH:mm:ss"; 为空表示不过期
	 */
	public void check(String expiredTime) {
		handler.removeCallbacks(remind);
		if ("".equals(expiredTime))
			return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			long delay = format.parse(expiredTime).getTime() - System.currentTimeMillis();
			// A time already past gives a negative delay, which is clamped to 0 so the prompt
			// shows at once; an expiry 30 s ahead gives 30000 ms.
			handler.postDelayed(remind, Math.max(delay, 0));
		} catch (ParseException e) {
			LOG.e("OrderOutDateRemind", "" + e);
		}
	}
}
