// Stand-in for the OneSignal 3.x SDK (its 3.x artifacts cannot be resolved here): only the calls this project makes.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	public JSONObject additionalData;
}
