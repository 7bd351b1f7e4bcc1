/*
 * Checks CountDown's timing on the main looper by recording each listener call as "max:remain" or
 * "finished". Robolectric's ShadowLooper moves the clock forward. CountDown(3) with runTime(1000)
 * reports 3:2 at 1 s, 3:1 at 2 s, and finished at 3 s instead of 3:0. The tests also cover setting
 * the listener late and restarting, both mid-run and after the end.
 */
package com.raltator.whlib.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

	/**
	 * A new list per test, since JUnit builds a new instance for each test method.
	 */
	private final List<String> events = new ArrayList<String>();

	private final CountDown.OnCountDownListener listener = new CountDown.OnCountDownListener() {
		@Override
		public void onCountDownRun(int maxNum, int remainNum) {
			events.add(maxNum + ":" + remainNum);
		}

		@Override
		public void onCountDownFinished() {
			events.add("finished");
		}
	};

	@Test
	public void ticksOncePerSecondThenFinishes() {
		CountDown countDown = new CountDown(3);
		countDown.setListener(listener);
		countDown.runTime(1000);

		// At 999 ms nothing has fired; one more millisecond reaches exactly 1000 ms and the first
		// tick.
		ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(), events);
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("3:2"), events);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("3:2", "3:1", "finished"), events);
		// Five more seconds add nothing, so the countdown stops after finishing.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(3, events.size());
	}

	@Test
	public void listenerSetAfterStartGetsTheTicks() {
		CountDown countDown = new CountDown(2);
		countDown.runTime(1000);
		// Set after runTime, yet it still gets every tick, so the listener is read when each tick
		// fires.
		countDown.setListener(listener);

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("2:1", "finished"), events);
	}

	@Test
	public void runTimeAgainRestartsFromMax() {
		CountDown countDown = new CountDown(3);
		countDown.setListener(listener);
		countDown.runTime(1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("3:2", "3:1"), events);

		// At 2 s, with 1 remaining, a restart begins again from 3:2. Exactly three more events
		// follow, so the old schedule no longer fires.
		countDown.runTime(1000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("3:2", "3:1", "3:2", "3:1", "finished"), events);

		// 结束后也可以再次开始
		events.clear();
		// After finishing, runTime starts a full countdown again.
		countDown.runTime(1000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("3:2", "3:1", "finished"), events);
	}
}
