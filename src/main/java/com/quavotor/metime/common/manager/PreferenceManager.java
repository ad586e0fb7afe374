/*
 * Reads and writes String, int and boolean values in one private SharedPreferences file named by
 * PREFERENCE_NAME, so every method here shares a single store. Getters return the supplied
 * default, and setters and removers do nothing, when the Context is null. Every write goes through
 * commit(), which persists synchronously before returning.
 */
package com.quavotor.metime.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @file PreferenceManager.java
 * @brief Helper class for SharedPreferences access
 */
public class PreferenceManager {
	private static final String TAG = "PreferenceManager";
	private static final String PREFERENCE_NAME = "PreferenceManager";

	/**
	 * Reads a value from SharedPreferences
	 * @param key SharedPreferences use Key
	 * @param	def Default return value
	 * @return the stored value, or def
	 */
	public static String getPreferences(Context context, String key, String def) {
		// A null Context returns the caller's default without touching storage.
		if(context == null) {
			return def;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The default is returned when the key is missing. A key stored under another type makes
		// SharedPreferences throw ClassCastException rather than return the default.
		return pref.getString(key, def);
	}
	
	public static int getPreferences(Context context, String key, int def) {
		if(context == null) {
			return def;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, def);
	}
	
	public static boolean getPreferences(Context context, String key, boolean def) {
		if(context == null) {
			return def;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, def);
	}
	
	/**
	 * Stores a value in SharedPreferences
	 * @param key Key value
	 * @param value String type value
	 */
	public static void setPreferences(Context context, String key, String value) {
		if(context == null) {
			return;
		}
		// All writes open a fresh Editor on the same file, so separate calls are separate commits.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit() blocks until the value is written and returns a success flag, which is ignored
		// here.
		edit.commit();
	}

	public static void setPreferences(Context context, String key, int value) {
		if(context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static void setPreferences(Context context, String key, boolean value) {
		if(context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Checks whether SharedPreferences contains the given key
	 */
	public static boolean isContain(Context context, String key) {
		// Reports whether the key exists, whatever type its value was stored as.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return pref.contains(key);
	}
	
	public static void removePreferences(Context context, String key) {
		if(context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Removing a key that is absent changes nothing.
		edit.remove(key);
		edit.commit();
	}
	
	public static void removeAllPreferences(Context context) {
		if(context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// clear() wipes every key in this file, including those written by any other caller of
		// this class.
		edit.clear();
		edit.commit();
	}
}
