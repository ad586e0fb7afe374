package com.quavotor.metime.common.manager;

import android.content.Context;

import org.json.JSONObject;

public class PushManager {
	
	/**
	 * Stores the received push message.
	 * @param context
	 * @param pushMsg
	 */
	public static void receivedMessage(Context context, JSONObject pushMsg) {
		if(pushMsg!=null) {
			// Only the latest message is kept; a new one overwrites an unread one.
			PreferenceManager.setPreferences(context, "APPLICATION_PUSH_MSG_RECEIVED", pushMsg.toString());
		}
	}
	
	/**
	 * Returns the stored push message and clears it.
	 * @param context
	 * @return PUSH MESSAGE
	 */
	public static String actionMessage(Context context) 
	{
		String pushMsg = PreferenceManager.getPreferences(context, "APPLICATION_PUSH_MSG_RECEIVED", null);
		if(pushMsg!=null) {
			try {
				// Cleared before returning, so each stored message is handed out at most once;
				// null means none is waiting.
				PreferenceManager.setPreferences(context, "APPLICATION_PUSH_MSG_RECEIVED", null);
				return pushMsg;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return null;
	}
	
}
