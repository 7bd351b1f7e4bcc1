/*
 * runTime resets remain to max and posts the tick Runnable on the main looper. Each tick
 * decrements remain, then either reposts itself and reports the remaining count, or reports the
 * end. With max 3, the listener gets 2, then 1, then onCountDownFinished, one interval apart.
 */
package com.raltator.whlib.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时: 在UI线程上从max开始每隔一段时间减一, 每次通知剩余数, 减到0时通知结束
 */
public class CountDown {

	public interface OnCountDownListener {
		/** 每次计时, remainNum为剩余数 */
		void onCountDownRun(int maxNum, int remainNum);

		/** 计时结束 */
		void onCountDownFinished();
	}

	private final int max;
	private int remain;
	private long interval;
	private OnCountDownListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remain--;
			// With max of 1 or less, the first tick already finishes and no onCountDownRun is
			// sent.
			if (remain > 0) {
				handler.postDelayed(this, interval);
				if (listener != null)
					listener.onCountDownRun(max, remain);
			} else if (listener != null) {
				listener.onCountDownFinished();
			}
		}
	};

	public CountDown(int max) {
		this.max = max;
	}

	public void setListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	/**
	 * 从max重新开始倒计时, 正在进行的倒计时被取消
	 * @param interval 每次计时的间隔(毫秒)
	 */
	public void runTime(long interval) {
		handler.removeCallbacks(tick);
		this.interval = interval;
		remain = max;
		handler.postDelayed(tick, interval);
	}

	/** 取消正在进行的倒计时 */
	public void cancel() {
		handler.removeCallbacks(tick);
	}
}
