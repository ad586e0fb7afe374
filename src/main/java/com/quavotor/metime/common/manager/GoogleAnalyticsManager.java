/*
 * Sends analytics events and user identity to Firebase Analytics through static helpers, each
 * fetching the FirebaseAnalytics instance for the given Context. trackEvent logs each call twice:
 * once under the action name with category and optional label and value in a bundle, and once as
 * one flattened event name with no parameters. Every Firebase call sits in its own try/catch, so
 * failures are printed and never reach the caller.
 */
package com.quavotor.metime.common.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalyticsManager {
	
	public static void trackEvent(Context context, String category, String action, String label, String value) {
		try {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle bundle = new Bundle();
			bundle.putString("Category", category);
			// A null or empty label or value is left out of the bundle rather than stored as an
			// empty string.
			if(!TextUtils.isEmpty(label))
				bundle.putString("Parameter1", label);
			if(!TextUtils.isEmpty(value))
				bundle.putString("Parameter2", value);
			firebaseAnalytics.logEvent(action, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is a separate try block, so the flattened event is still attempted if the bundled
		// one throws.
		try {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
			// With category "home", action "tap", label "banner" and an empty value, the name
			// becomes "home_tap_banner".
			String eventName = category+"_"+action;
			if(!TextUtils.isEmpty(label))
				eventName += "_"+label;
			if(!TextUtils.isEmpty(value))
				eventName += "_"+value;
			firebaseAnalytics.logEvent(eventName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public static void setUserProperty(Context context, String userPropertyKey, String userPropertyValue) {
		try {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
			firebaseAnalytics.setUserProperty(userPropertyKey, userPropertyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUserId(Context context, String userId) {
		try {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
			firebaseAnalytics.setUserId(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
