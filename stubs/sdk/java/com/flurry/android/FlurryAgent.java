// Stand-in for the Flurry Analytics SDK (not served in a usable form by any registry): only the calls this project makes; records nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}

	public static void onPageView() {
	}

	public static void setUserId(String userId) {
	}

	public static void setGender(byte gender) {
	}

	public static void setAge(int age) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setReportLocation(boolean report) {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void setLocation(float latitude, float longitude) {
	}
}
