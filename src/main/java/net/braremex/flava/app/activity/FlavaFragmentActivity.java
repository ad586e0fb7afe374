/*
 * Base FragmentActivity that repeats FlavaActivity's density caching and passcode lock bookkeeping
 * for fragment screens, without Tapjoy, Flurry, the notice page or network receivers. On resume it
 * launches Passcode with request 106 under the same same-class, same-orientation test. A RESULT_OK
 * answer sets notNeedLock to skip the next prompt, and each resume records orientation, foreground
 * state and this activity in the shared FlavaApplication.
 */
package net.braremex.flava.app.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class FlavaFragmentActivity extends FragmentActivity implements OnClickNevigationBar {

	public boolean needFinishDownAnimation = false;
	public FlavaApplication flavaApplication = null;
	public boolean notNeedLock = false;
	public boolean superSkip = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			flavaApplication = (FlavaApplication) getApplication();
			flavaApplication.setLockDoubleClick(false);
			// -1 means the density was not yet stored, so whichever base activity is created first
			// measures it.
			if (flavaApplication.getDPI() == -1)
			{
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				((FlavaApplication)getApplication()).setDPI(metrics.densityDpi);
				Logger.p("DPI : " + metrics.densityDpi);
			}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i("-onRestart" + "\n" + this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Same test as FlavaActivity, but with no account check: every resume that matches prompts
		// for the passcode.
		if (FlavaPreference.getInstance(this).passcodeLocked()
				&& flavaApplication.getLastestActivity() != null
				&& !notNeedLock
				&& Util.getOrientation(this) == flavaApplication.getOrientation()
				&& getClass().toString().equals(flavaApplication.getLastestActivity().getClass().toString())) {
			Intent intent = new Intent(this, Passcode.class);
			intent.putExtra("extra.request.type", 106);
			startActivityForResult(intent, 106);
		}
		flavaApplication.setOrientation(Util.getOrientation(this));
		flavaApplication.setInForeground(true);
		flavaApplication.setForegroundActivity(this);
		flavaApplication.setLastestActivity(this);
		// Reset so that a skip granted by onActivityResult covers only one resume.
		notNeedLock = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a passed passcode check skips the next prompt. The application's
		// screen-lock-disabled flag is not read here.
		if(requestCode == 106 && resultCode == RESULT_OK)
			notNeedLock = true;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.p("-onpause" + "\n" + this);
		flavaApplication.setInForeground(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.i("-onStart" + "\n" + this);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("-onStop" + "\n" + this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("-ondestroy" + "\n" + this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish, and only once setFinishAnimation was called.
		if( needFinishDownAnimation )
			overridePendingTransition(android.R.anim.fade_in,
				R.anim.push_down_out);
	}
	
	public void setFinishAnimation()
	{
		needFinishDownAnimation = true;
	}
	
	@Override
	public void onClickCenterText() {
		
	}

	@Override
	public void onClickCenterIcon() {
		
	}

	@Override
	public void onCLickRightButton() {
		
	}

	@Override
	public void onClickSubRightButton() {
		
	}
}
