package com.quavotor.metime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.andexert.library.RippleView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavotor.metime.common.dialog.DialogLodingProgress;
import com.quavotor.metime.intro.IntroActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import net.braremex.flava.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Follows Metime from screen to screen as a user meets them: starts what a screen opens and hands
 * a finished screen's result back to the screen that asked for it.
 */
public class MetimeFlow {
	private final Map<Activity, Object[]> callers = new IdentityHashMap<Activity, Object[]>();
	private static TimeZone machineZone;

	/**
	 * Runs the app as on a phone set to GMT+9, the zone in which TimeUtil.getLocalDate reads the server's times: then an answer
	 * made a moment ago is today's on the screens that compare days in the phone's zone, at any hour on a machine in any zone.
	 */
	public static void inThePhonesZone() {
		machineZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+9"));
	}

	/** Puts the machine's zone back for whatever runs next in this JVM. */
	public static void inTheMachinesZone() {
		TimeZone.setDefault(machineZone);
	}

	/** The launcher's start: IntroActivity. */
	public Activity launch() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IntroActivity.class));
	}

	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			pump();
			return answered(activity);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen the activity opened (waiting for it), checking it is of the given type. */
	public <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		until(type.getSimpleName() + " opened from " + from.getClass().getSimpleName(), () -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			while (next[0] != null && next[0].getComponent() == null)
				next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		assertTrue("opened " + next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
		Activity activity = start(next[0]);
		callers.put(activity, new Object[] { from, next[0] });
		return type.cast(activity);
	}

	/** Waits for the screen to finish, then hands its result to the screen that started it. */
	public Activity back(Activity finished) {
		until(finished.getClass().getSimpleName() + " finishes", finished::isFinishing);
		Object[] caller = callers.get(finished);
		Activity parent = (Activity) caller[0];
		shadowOf(parent).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		pump();
		return answered(parent);
	}

	/** Pumps the main looper until the condition holds (answers from the stand-in land there). */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting: " + what);
			pump();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Waits, as a user does before going on, until the screen's requests are answered: its progress
	 * dialog is gone and Today's bell, asked for without one, is shown or hidden.
	 */
	public static <T extends Activity> T answered(T screen) {
		until(screen.getClass().getSimpleName() + "'s requests are answered", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof DialogLodingProgress && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen)
					return false;
			View bell = screen.findViewById(R.id.noti_button);
			return bell == null || bell.getVisibility() != View.INVISIBLE;
		});
		return screen;
	}

	public static void pump() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The latest dialog of the type, once one shows. */
	public static <T extends Dialog> T dialog(Class<T> type) {
		Object[] found = new Object[1];
		until("a " + type.getSimpleName() + " shows", () -> {
			found[0] = null;
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (type.isInstance(dialog) && dialog.isShowing())
					found[0] = dialog;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** What a RippleView does once its ripple has been drawn out (the test host draws nothing). */
	public static void tap(RippleView ripple) {
		try {
			Field listener = RippleView.class.getDeclaredField("onCompletionListener");
			listener.setAccessible(true);
			((RippleView.OnRippleCompleteListener) listener.get(ripple)).onComplete(ripple);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		pump();
	}

	/** Asks the stand-in directly, as any client would, what it holds: the JSON answer. */
	public static JsonObject ask(String url, String jsonBody) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (jsonBody != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
