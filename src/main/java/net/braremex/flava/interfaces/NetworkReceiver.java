/*
 * Turns system connectivity changes into an app broadcast with action network_change_detect, whose
 * networkInfo extra holds the result of EtcUtils.networkCheck for the stored activity. Other
 * actions are ignored, and any failure while building or sending is only printed. The no-argument
 * constructor leaves the activity null, which is then what networkCheck receives.
 */
package net.braremex.flava.interfaces;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.EtcUtils;

public class NetworkReceiver extends BroadcastReceiver {
	private Activity activity;

	public NetworkReceiver() {
	}

	public NetworkReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Writes the action, the component and every extra of an intent to the error log under the
	 * given title.
	 */
	private void logIntent(Intent intent, String actionLogTitle) {
		EtcTools.log_e(actionLogTitle, "action: " + intent.getAction());
		EtcTools.log_e(actionLogTitle, "component: "
				+ intent.getComponent());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				EtcTools.log_e(actionLogTitle, "key [" + key + "]: "
						+ extras.get(key));
			}
		} else {
			EtcTools.log_e(actionLogTitle, "no extras");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			try {
				Intent i = new Intent();
				i.setAction("network_change_detect");

				i.putExtra("networkInfo", EtcUtils.networkCheck(activity));
				context.sendBroadcast(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
