// Stand-in for the OneSignal 3.x SDK (its 3.x artifacts cannot be resolved here): only the calls this project makes.
package com.onesignal;

public class OSNotificationAction {
	public ActionType type;
	public String actionID;

	public enum ActionType {
		Opened,
		ActionTaken
	}
}
