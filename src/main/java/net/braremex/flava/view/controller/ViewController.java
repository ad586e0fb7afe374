/*
 * Base for controllers that receive the host activity's lifecycle and result events; it keeps the
 * activity and its application, and the hooks other than onDestroy do nothing by default.
 */
package net.braremex.flava.view.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import net.braremex.flava.FlavaApplication;

/**
 *	ViewController 는 슈퍼클래스이다.
 *	Activity 에서 사용되어지는 Event 들이Overriding 되어있다.
 */
public abstract class ViewController {
	public Activity activity;
	public FlavaApplication flavaApplication;

	// Constructor
	public ViewController(Activity activity) {
		this.activity = activity;
		flavaApplication = (FlavaApplication) activity.getApplication();
	}
	
	// Event for Activity
	public void onResume(){}
	public void onStart() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {
		// References are dropped on destroy, so subclasses must not use activity or
		// flavaApplication afterwards.
		activity = null;
		flavaApplication = null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public void register() {
	}
	
	public void onBackPressed(){}
	
	public void onConfigurationChanged(Configuration newConfig) {}
}
