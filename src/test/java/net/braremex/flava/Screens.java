package net.braremex.flava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import net.braremex.flava.connection.tasks.ClientCallHelper;
import net.braremex.flava.types.Types;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs a program as the launcher does and follows it from screen to screen, as a user sees it. */
public class Screens {

	/** Lets delayed work and background answers land: pumps the main looper for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps the main looper until the condition holds (background answers land there), at most 10 s. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting: " + what);
			settle(0);
		}
	}

	/** How many times Flava has sent the event's broadcast in this test. */
	public static long sent(Types.FlavaEvent event) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> event.getAction().equals(intent.getAction())).count();
	}

	/** Whether no sync of Flava's is running (a sync is marked running from its start until it sends END_SYNC). */
	public static boolean syncsEnded() {
		return !SyncManager.getIntance(RuntimeEnvironment.getApplication()).isNowSynchronizing();
	}

	/**
	 * Whether Flava has nothing on its way: no sync, no background task or server call running and
	 * no answer waiting on the main looper. A test waits for this before it stops the backend, so
	 * that no answer of its own lands in the next test.
	 */
	public static boolean requestsAnswered() {
		if (!syncsEnded() || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				|| serialTaskOnItsWay() || !shadowOf(Looper.getMainLooper()).isIdle())
			return false;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(ClientCallHelper.class.getName()))
					return false;
		return true;
	}

	/**
	 * Whether a task started with AsyncTask.execute() has not yet handed its result to the main
	 * looper: the serial executor holds the one it runs from its start (before a pool thread takes
	 * it up) until it is done.
	 */
	private static boolean serialTaskOnItsWay() {
		try {
			Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
			active.setAccessible(true);
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				return active.get(AsyncTask.SERIAL_EXECUTOR) != null;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity with the intent, then follows every screen it opens until one stays. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		return follow(start(intent));
	}

	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		settle(1500);
		return controller.get();
	}

	/** The screen the activity leads to: the last one started from it (and from those it starts). */
	public static Activity follow(Activity activity) throws ClassNotFoundException {
		for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
			if (next.getComponent() == null)
				continue;
			activity = start(next);
		}
		return activity;
	}

	/** The texts shown on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * The app keeps its managers in static fields, made with the Application of the test that first
	 * asked; the test host makes a new Application for every test. Dropping them after a test lets
	 * the next test's program start as a fresh process would.
	 */
	public static void forgetSingletons() throws Exception {
		for (String name : SINGLETONS.split(" ")) {
			Class<?> type = Class.forName(name);
			for (Field field : type.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
		}
	}

	private static final String SINGLETONS = "net.braremex.flava.AttachmentManager net.braremex.flava.BitmapManager"
			+ " net.braremex.flava.FlavaCacheManager net.braremex.flava.FlavaMediaController net.braremex.flava.FlavaPreference"
			+ " net.braremex.flava.MainViewControllerOrientationWatcher net.braremex.flava.ReplayMusicPreference"
			+ " net.braremex.flava.SoundManager net.braremex.flava.SyncManager net.braremex.flava.app.account.FlavaAccountManager"
			+ " net.braremex.flava.app.widget.WidgetPreference net.braremex.flava.connection.ClientFactory"
			+ " net.braremex.flava.connection.FlavaConnection net.braremex.flava.connection.GoogleApi"
			+ " net.braremex.flava.connection.YahooApi net.braremex.flava.connection.tasks.CloudSvcManager"
			+ " net.braremex.flava.connection.tasks.DatabackupSvcManager net.braremex.flava.connection.tasks.FamSvcManager"
			+ " net.braremex.flava.connection.tasks.StoreSvcManager net.braremex.flava.connection.tasks.UserSvcManager"
			+ " net.braremex.flava.db.DBHandler net.braremex.flava.device.DeviceResourceManager"
			+ " net.braremex.flava.device.LocationProvider net.braremex.mmmh.MmmhBitmapManager";

	public static String describe(Activity activity) {
		return activity.getClass().getName() + " " + texts(activity);
	}
}
