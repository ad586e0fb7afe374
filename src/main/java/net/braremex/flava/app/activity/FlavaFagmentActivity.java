/*
 * Base activity that shares lifecycle state with FlavaApplication. The first activity created
 * records the screen density. Every resume may start the Passcode screen, then records this
 * activity as the latest, foreground activity along with the current orientation, and pause clears
 * the foreground flag. A successful passcode result (request 106) sets notNeedLock, which skips
 * the next lock check; onResume clears that flag at its end.
 */
package net.braremex.flava.app.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class FlavaFagmentActivity extends FragmentActivity
{
	public boolean needFinishDownAnimation = false;
	public FlavaApplication flavaApplication = null;
	public boolean notNeedLock = false;
	public boolean superSkip = false;

	@Override
	public void finish()
	{
		// The transition override comes after super.finish() so that it applies to the closing
		// transition.
		super.finish();
		if (needFinishDownAnimation)
			overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 106: passcode unlock request
		if (requestCode == 106)
		{
			// onActivityResult runs before the following onResume, so this flag suppresses the
			// lock prompt exactly once.
			if (resultCode == RESULT_OK)
				notNeedLock = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		flavaApplication = (FlavaApplication) getApplication();
		flavaApplication.setLockDoubleClick(false);

		// -1 means the density has not been measured yet, so only the first activity created
		// stores it.
		if (flavaApplication.getDPI() == -1)
		{
			DisplayMetrics matrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(matrics);
			flavaApplication.setDPI(matrics.densityDpi);
			Logger.p("DPI : " + matrics.densityDpi);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.i("-ondestroy\n" + this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.p("-onpause\n" + this);
		flavaApplication.setInForeground(false);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Logger.i("-onRestart\n" + this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FlavaPreference flavaPreference = FlavaPreference.getInstance(this);

		// The prompt appears only when the same activity class was also the last one resumed and
		// the orientation is unchanged, so moving to another activity or rotating the screen does
		// not trigger it.
		if (flavaPreference.passcodeLocked() && flavaApplication.getLastestActivity() != null && !notNeedLock && Util.getOrientation(this) == flavaApplication.getOrientation() && this.getClass().toString().equals(flavaApplication.getLastestActivity().getClass().toString()))
		{
			Intent intent = new Intent(this, Passcode.class);
			intent.putExtra("extra.request.type", 106);
			startActivityForResult(intent, 106);
		}
		// These are updated after the check so that the comparison above uses the values from the
		// previous resume.
		flavaApplication.setOrientation(Util.getOrientation(this));
		flavaApplication.setInForeground(true);
		flavaApplication.setForegroundActivity(this);
		flavaApplication.setLastestActivity(this);

		notNeedLock = false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.i("-onStart\n" + this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.i("-onStop\n" + this);
	}

	/**
	 * Must be called before finish() for the fade transition to be applied.
	 */
	public void setFinishAnimation()
	{
		needFinishDownAnimation = true;
	}

}
