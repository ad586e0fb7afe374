// Stand-in for the OneSignal 3.x SDK (its 3.x artifacts cannot be resolved here): only the calls this project makes.
// No push service: tags are kept in SharedPreferences, and openNotification(..) stands in for the user
// opening a push, handing it to the handler set with startInit(..).setNotificationOpenedHandler(..).init().
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps tags in a static JSONObject that init() replaces with the copy saved in SharedPreferences,
 * so tags set before init() are dropped; every tag change after init() writes the whole object
 * back, and getTags hands a copy to the main looper.
 */
public final class OneSignal {
	private static final String PREFS = "onesignal_stand_in";
	private static final String KEY_TAGS = "tags";

	private static Context context;
	private static NotificationOpenedHandler openedHandler;
	private static JSONObject tags = new JSONObject();

	public enum LOG_LEVEL {
		NONE
	}

	public enum OSInFocusDisplayOption {
		Notification
	}

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public interface GetTagsHandler {
		void tagsAvailable(JSONObject tags);
	}

	public static class Builder {
		private final Context context;
		private NotificationOpenedHandler handler;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			this.handler = handler;
			return this;
		}

		public void init() {
			OneSignal.context = context.getApplicationContext();
			OneSignal.openedHandler = handler;
			try {
				tags = new JSONObject(OneSignal.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TAGS, "{}"));
			} catch (JSONException e) {
				tags = new JSONObject();
			}
		}
	}

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	/**
	 * Test hook, not in the real SDK: acts as if the user opened a push carrying additionalData.
	 * Calls the opened handler on the calling thread; returns false if no handler has been set.
	 */
	public static boolean openNotification(JSONObject additionalData) {
		if (openedHandler == null) {
			return false;
		}
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.notification = new OSNotification();
		result.notification.payload = new OSNotificationPayload();
		result.notification.payload.additionalData = additionalData;
		result.action = new OSNotificationAction();
		result.action.type = OSNotificationAction.ActionType.Opened;
		openedHandler.notificationOpened(result);
		return true;
	}

	/**
	 * Empty in this stub, like the next four setters, while the OneSignal SDK applies these
	 * logging, location, in-focus display, sound and vibration settings.
	 */
	public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
	}

	public static void setLocationShared(boolean enable) {
	}

	public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
	}

	public static void enableSound(boolean enable) {
	}

	public static void enableVibrate(boolean enable) {
	}

	public static synchronized void sendTag(String key, String value) {
		try {
			tags.put(key, value);
		} catch (JSONException e) {
			return;
		}
		saveTags();
	}

	public static synchronized void sendTags(String json) {
		try {
			JSONObject values = new JSONObject(json);
			Iterator<String> keys = values.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				tags.put(key, values.get(key).toString());
			}
		} catch (JSONException e) {
			return;
		}
		saveTags();
	}

	public static synchronized void deleteTag(String key) {
		tags.remove(key);
		saveTags();
	}

	public static synchronized void deleteTags(String jsonArrayOfKeys) {
		try {
			JSONArray keys = new JSONArray(jsonArrayOfKeys);
			for (int i = 0; i < keys.length(); i++) {
				tags.remove(keys.getString(i));
			}
		} catch (JSONException e) {
			return;
		}
		saveTags();
	}

	public static void getTags(final GetTagsHandler handler) {
		final JSONObject copy;
		synchronized (OneSignal.class) {
			try {
				copy = new JSONObject(tags.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.tagsAvailable(copy);
			}
		});
	}

	private static void saveTags() {
		if (context != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TAGS, tags.toString()).apply();
		}
	}
}
