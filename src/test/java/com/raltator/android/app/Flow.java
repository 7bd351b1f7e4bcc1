package com.raltator.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.stub.PayServer;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.myview.InputText;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric as Android would join its screens: every Activity the app starts
 * is created on top of the one that started it, a finished one is taken off and its result handed
 * to the one below (onActivityResult), and the network (the stand-in server on loopback) is waited
 * for. Intents for other apps (the Weibo client, the UnionPay plugin, the installer, ...) are kept
 * in {@link #outside} for the test or the launcher to answer.
 */
public class Flow {
	/** An Activity of the app on the stack. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen parent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen parent, int requestCode) {
			this.controller = controller;
			this.parent = parent;
			this.requestCode = requestCode;
		}
	}

	/** An Intent for another app, and the screen that waits for its result. */
	public static class Outside {
		public final Intent intent;
		final Screen parent;
		final int requestCode;

		Outside(Intent intent, Screen parent, int requestCode) {
			this.intent = intent;
			this.parent = parent;
			this.requestCode = requestCode;
		}
	}

	public final PayServer server;
	private final List<Screen> stack = new ArrayList<Screen>();
	public final List<Outside> outside = new ArrayList<Outside>();
	/** Every screen class reached, in order. */
	public final List<Class<?>> reached = new ArrayList<Class<?>>();
	/** The result CashierActivity handed to its caller, once it finished. */
	public Intent result;
	public int resultCode;

	/** Exceptions that ended a thread of the app's; the crash handler would have ended the process. */
	private final List<Throwable> crashes = new ArrayList<Throwable>();

	public Flow(PayServer server) {
		this.server = server;
		System.setProperty("servicePlatform", server.url());
		System.setProperty("imageUrl", server.base() + "/logo/");
		synchronized (quiet) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
				if (e.getValue().length == 0)
					quiet.add(e.getKey());
		}
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			synchronized (crashes) {
				crashes.add(e);
			}
		});
	}

	/** Starts the stand-in server and CashierActivity as a calling app starts it. */
	public static Flow start(Bundle extras) throws Exception {
		Flow flow = new Flow(PayServer.start());
		flow.launch(CashierActivity.class, cashier(extras));
		return flow;
	}

	/** The Intent a calling app starts CashierActivity with. */
	public static Intent cashier(Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (extras != null)
			intent.putExtras(extras);
		return intent;
	}

	/** The result CashierActivity handed to its caller, as JSON. */
	public org.json.JSONObject resultJson() throws org.json.JSONException {
		if (result == null)
			throw new AssertionError("no result yet; on top: " + top());
		return new org.json.JSONObject(result.getStringExtra("result"));
	}

	/** The head code of the result CashierActivity handed to its caller. */
	public int resultCodeOfHead() throws org.json.JSONException {
		return resultJson().getJSONObject("head").getInt("code");
	}

	/** The extras a calling app gives CashierActivity. */
	public static Bundle payInfo(String payInfoJson) {
		Bundle b = new Bundle();
		b.putString("first", payInfoJson);
		b.putString("wb_nick_name", "");
		b.putInt("mode", 0);
		return b;
	}

	/** The extras a calling app gives CashierActivity for seed member uid signed in (token "tk" + uid; none if null). */
	public static Bundle payInfo(String payInfoJson, String uid) {
		Bundle b = payInfo(payInfoJson);
		if (uid != null) {
			b.putString("uid", uid);
			b.putString("token", "tk" + uid);
		}
		return b;
	}

	/** Creates cls with intent as the first screen, and settles. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, parcelled(intent));
		push(c, null, -1);
		settle();
		return c.get();
	}

	private void push(ActivityController<? extends Activity> c, Screen parent, int requestCode) {
		if (!stack.isEmpty())
			top(stack).controller.pause().stop();
		stack.add(new Screen(c, parent, requestCode));
		reached.add(c.get().getClass());
		c.setup();
	}

	private static Screen top(List<Screen> stack) {
		return stack.get(stack.size() - 1);
	}

	public Activity top() {
		return stack.isEmpty() ? null : top(stack).controller.get();
	}

	/** The top screen, which must be of class cls. */
	public <T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		if (!cls.isInstance(a))
			throw new AssertionError("expected " + cls.getSimpleName() + " on top, found "
					+ (a == null ? "nothing" : a.getClass().getSimpleName()) + "; reached " + reached + "; sent "
					+ server.received + "; dialog " + dialog());
		return cls.cast(a);
	}

	/** The message of the newest alert dialog on show, or null. */
	public static String dialog() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
	}

	/** The message of the newest alert dialog on show, or null; the dialog is dismissed, so a later message must be new. */
	public static String closeDialog() {
		String msg = dialog();
		if (msg != null)
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return msg;
	}

	/** Clicks a button (DialogInterface.BUTTON_...) of the newest alert dialog, and settles. */
	public void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** Clicks the positive button of the newest alert dialog, and settles. */
	public void ok() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The bare ListView the newest dialog shows (the cashier's channel dialog, a picker). */
	public static ListView dialogList() {
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The view with this id on the top screen. */
	public View view(int id) {
		return top().findViewById(id);
	}

	/** The text of a TextView or InputText on the top screen. */
	public String text(int id) {
		View v = view(id);
		return v instanceof InputText ? ((InputText) v).getText() : ((TextView) v).getText().toString();
	}

	/** Types text into an InputText or TextView on the top screen. */
	public void type(int id, String text) {
		View v = view(id);
		if (v instanceof InputText)
			((InputText) v).setText(text);
		else
			((TextView) v).setText(text);
	}

	/** Clicks a view on the top screen, and settles. */
	public void click(int id) {
		click(view(id));
	}

	/** Taps a view, as Android delivers a tap only to a view shown and enabled, and settles. */
	public void click(View v) {
		if (!v.isShown() || !v.isEnabled())
			throw new AssertionError("tapped a view that is " + (v.isShown() ? "disabled" : "not shown") + ": " + v);
		v.performClick();
		settle();
	}

	/** A string resource, as the top screen reads it. */
	public String str(int id) {
		return top().getString(id);
	}

	/** Presses and releases Back on the top screen, as Android dispatches the key, and settles. */
	public void back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Picks the row of this pay mode in a channel list, and settles. */
	public void pick(ListView list, String payModeCode) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (payModeCode.equals(((PayChannelDetail) list.getAdapter().getItem(i)).getPayModeCode())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no " + payModeCode);
	}

	/** Answers the Weibo sign-in as seed member uid (token "tk" + uid), as the Weibo client would. */
	public void signIn(String uid) {
		answer(SsoHandler.ACTION_AUTHORIZE, Activity.RESULT_OK, new Intent().putExtra("uid", uid).putExtra("access_token", "tk" + uid));
	}

	/** All screens on the stack, bottom first. */
	public List<Activity> screens() {
		List<Activity> list = new ArrayList<Activity>();
		for (Screen s : stack)
			list.add(s.controller.get());
		return list;
	}

	/** The newest Intent for another app with this action (or for this package), or null. */
	public Outside outside(String action) {
		for (int i = outside.size() - 1; i >= 0; i--) {
			Intent intent = outside.get(i).intent;
			if (action.equals(intent.getAction())
					|| intent.getComponent() != null && action.equals(intent.getComponent().getPackageName()))
				return outside.get(i);
		}
		return null;
	}

	/** Answers the newest Intent for another app with this action, as that app would. */
	public void answer(String action, int resultCode, Intent data) {
		Outside o = outside(action);
		if (o == null)
			throw new AssertionError("nothing asked for " + action);
		outside.remove(o);
		if (o.requestCode >= 0 && stack.contains(o.parent))
			shadowOf(o.parent.controller.get()).callOnActivityResult(o.requestCode, resultCode, data);
		settle();
	}

	/** Runs the main looper, the network and the screens' starts and finishes until all is still. */
	public void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int round = 0; round < 3000; round++) {
			synchronized (crashes) {
				if (!crashes.isEmpty())
					throw new AssertionError("the app crashed", crashes.remove(0));
			}
			looper.idle();
			if (follow())
				continue;
			if (busy()) {
				sleep(5);
				continue;
			}
			looper.idle();
			if (follow() || busy() || !looper.isIdle())
				continue;
			// a thread just started may not have entered the app's code yet: still only if it stays so
			sleep(20);
			if (!busy() && looper.isIdle())
				return;
		}
		throw new AssertionError("the app did not settle; reached " + reached);
	}

	/** Recreates the top screen as Android does after a configuration change, and settles. */
	public void recreate() {
		top(stack).controller.recreate();
		settle();
	}

	/** Advances the clock (count-downs, expiries, polling) and settles after each second. */
	public void wait(int seconds) {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			settle();
		}
	}

	/** Takes in the Activities started and removes the finished ones; true if anything changed. */
	private boolean follow() {
		boolean changed = false;
		Screen starter = stack.isEmpty() ? null : top(stack);
		ShadowActivity.IntentForResult started;
		while (starter != null
				&& (started = shadowOf(starter.controller.get()).getNextStartedActivityForResult()) != null) {
			changed = true;
			Class<? extends Activity> cls = appActivity(started.intent);
			if (cls == null) {
				outside.add(new Outside(started.intent, starter, started.requestCode));
			} else {
				if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
					clearTop(cls);
				push(Robolectric.buildActivity(cls, parcelled(started.intent)), starter, started.requestCode);
				starter = top(stack);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			Activity a = s.controller.get();
			if (!a.isFinishing())
				continue;
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (wasTop)
				s.controller.pause();
			s.controller.stop().destroy();
			ShadowActivity shadow = shadowOf(a);
			if (i == 0 && a instanceof CashierActivity) {
				resultCode = shadow.getResultCode();
				result = shadow.getResultIntent();
			}
			boolean back = wasTop && !stack.isEmpty() && s.parent == top(stack);
			if (back)
				s.parent.controller.restart();
			if (s.requestCode >= 0 && stack.contains(s.parent))
				shadowOf(s.parent.controller.get()).callOnActivityResult(s.requestCode, shadow.getResultCode(),
						parcelled(shadow.getResultIntent()));
			if (wasTop && !stack.isEmpty()) {
				if (!back)
					top(stack).controller.restart();
				top(stack).controller.resume();
			}
		}
		return changed;
	}

	/** FLAG_ACTIVITY_CLEAR_TOP: the screen of cls on the stack and those above it finish (a standard one is made anew). */
	private void clearTop(Class<? extends Activity> cls) {
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).controller.get().getClass() == cls) {
				for (int j = i; j < stack.size(); j++)
					stack.get(j).controller.get().finish();
				return;
			}
		}
	}

	/** A copy of intent made through a Parcel, as Android hands an Intent to a screen or a result to its opener. */
	private static Intent parcelled(Intent intent) {
		if (intent == null)
			return null;
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> appActivity(Intent intent) {
		if (intent.getComponent() == null)
			return null;
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Threads that run no Java code when the flow starts (the JVM's own). */
	private static final java.util.Set<Thread> quiet = new java.util.HashSet<Thread>();
	/** When a thread was first seen running no Java code. */
	private static final Map<Thread, Long> starting = new java.util.HashMap<Thread, Long>();

	/**
	 * True while a thread of the app's own (a request, a download) is still running, or a thread
	 * has just started and runs no Java code yet.
	 */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread())
				continue;
			if (e.getValue().length == 0 && !quiet.contains(e.getKey())) {
				Long since = starting.putIfAbsent(e.getKey(), System.currentTimeMillis());
				if (since == null || System.currentTimeMillis() - since < 500)
					return true;
				quiet.add(e.getKey());
			}
			// A thread just started by new Thread(..).start(), not yet in its own code, counts too.
			boolean justStarted = e.getKey().getName().matches("Thread-\\d+") && e.getKey().getState() == Thread.State.RUNNABLE;
			for (StackTraceElement frame : e.getValue()) {
				String cls = frame.getClassName();
				if (cls.startsWith("com.raltator.") && !cls.startsWith("com.raltator.stub.")
						&& !cls.startsWith("com.raltator.android.app.Flow"))
					return true;
				justStarted &= cls.startsWith("java.lang.Thread");
			}
			if (justStarted)
				return true;
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes every screen and stops the server. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed
			}
		}
		stack.clear();
		// the closed screens' timers (count-downs, expiries, polling) end with them
		java.util.List<android.os.Message> pending = new ArrayList<android.os.Message>();
		try {
			java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
			java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			synchronized (Looper.getMainLooper().getQueue()) {
				for (Object m = head.get(Looper.getMainLooper().getQueue()); m != null; m = next.get(m))
					pending.add((android.os.Message) m);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (android.os.Message m : pending) {
			if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("com.raltator."))
				m.getTarget().removeCallbacks(m.getCallback());
			else if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.raltator."))
				m.getTarget().removeCallbacksAndMessages(null);
		}
		// the process ends with the flow: its cached credit sign-in goes too
		StaticVariable.creditUid = StaticVariable.creditToken = null;
		StaticVariable.LOGIN_FALG = false;
		// the UnionPay plugin a test installed goes too
		com.unionpay.UPPayAssistEx.setInstalledForTest(false);
		server.stop();
	}
}
