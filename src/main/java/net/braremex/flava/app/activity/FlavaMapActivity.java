/*
 * Base activity for map screens that keeps FlavaApplication's shared state current: foreground
 * flag, foreground activity, stored orientation and latest activity. On resume, when the passcode
 * lock is on, it opens Passcode with request 106. This happens only if the latest recorded
 * activity has the same class as this one and the orientation matches the stored value. A
 * successful Passcode result suppresses the prompt for exactly the next resume.
 */
package net.braremex.flava.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.maps.MapActivity;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class FlavaMapActivity extends MapActivity implements OnClickNevigationBar {
	public FlavaApplication flavaApplication = null;
	/**
	 * When set through setFinishAnimation, finish plays the fade-in and push-down exit animations.
	 */
	public boolean needFinishAnimation = false;
	public void setFinishAnimation()
	{
		needFinishAnimation = true;
	}
	
	@Override
	public void finish() {
		super.finish();
		if(needFinishAnimation)
			overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// Tells MapActivity that no route is being displayed.
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flavaApplication = (FlavaApplication)getApplication();
		flavaApplication.setInForeground(true);
		flavaApplication.setForegroundActivity(this);
		
		flavaApplication.setOrientation(Util.getOrientation(FlavaMapActivity.this));
	}

	@Override
	protected void onDestroy() {
		flavaApplication.setInForeground(false);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.p("-onpause\n" + this);
        flavaApplication.setInForeground(false);
	}

	/**
	 * Set when Passcode request 106 returns RESULT_OK, so the resume that follows does not ask
	 * again; onResume resets it at its end.
	 */
	public boolean notNeedLock = false;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 106 && resultCode == RESULT_OK) {
			notNeedLock = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(FlavaPreference.getInstance(this).passcodeLocked()) {

			// Prompts only when returning to the same screen class as the last one resumed, in the
			// same orientation; a rotation changes orientation, so it does not trigger the lock.
			if(flavaApplication.getLastestActivity() != null && !notNeedLock && 
					(Util.getOrientation(FlavaMapActivity.this) == flavaApplication.getOrientation()) &&
					getClass().toString().equals(flavaApplication.getLastestActivity().getClass().toString())
					) {
				Intent intent = new Intent(this, Passcode.class);
				intent.putExtra("extra.request.type", 106);
				startActivityForResult(intent, 106);
			}
		}
		
		// These are updated after the lock test so the comparison above uses the values from the
		// previous resume.
		flavaApplication.setOrientation(Util.getOrientation(FlavaMapActivity.this));
		flavaApplication.setInForeground(true);
		flavaApplication.setForegroundActivity(this);
		flavaApplication.setLastestActivity(this);
		notNeedLock = false;
	}
	
	@Override
	public void onCLickRightButton() {}
	@Override
	public void onClickCenterIcon() {}
	@Override
	public void onClickCenterText() {}
	@Override
	public void onClickSubRightButton() {}
}
