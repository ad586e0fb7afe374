/*
 * Routes the app's entry point to the right first screen. A launch carrying the clear-task mode
 * goes straight to Main. Otherwise, on the application's first start, the intro layout shows for
 * one second before the startup checks run; on later starts the checks run at once. The checks
 * handle an offline account, then storage, then the walk-through, then the passcode. Each path
 * starts exactly one next activity and finishes this one.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

public class FlavaLauncher extends Activity {

	/**
	 * Set only by showIntro, so the intro-to-main animation in checkPasscodeAndLaunchMain plays
	 * only after the intro layout was actually shown.
	 */
	boolean playIntroTransition = false;
	
	/**
	 * Holds the one-second delayed startup check; onDestroy clears it so checkStartupState never
	 * runs on a destroyed activity.
	 */
	private final Handler introHandler = new Handler();
	
	void checkStartupState() {
		
		Logger.i("trace - flava - check external logout");
		
		// When the account is offline, any running sync is interrupted, and
		// removeUserInfoWithOutDB runs only if checkServerDatabase returns true.
		if(!FlavaAccountManager.getInstance(this).isOnline()) {
			if(SyncManager.getIntance(this).isNowSynchronizing()) {
				SyncManager.getIntance(this).interruptSync();
			}
			if(DBHandler.getInstance(this).checkServerDatabase()) {
				FlavaAccountManager.getInstance(this).removeUserInfoWithOutDB();
			}
		}
		
		Logger.i("trace - flava - check external storage");
		
		// Without usable storage the launch stops here, before the walk-through or passcode checks
		// can start other screens.
		if(!DeviceResourceManager.getInstance(this).isEnableStorage()) {
			Intent intent = new Intent(this, MissingStorage.class);
			startActivity(intent);
			finish();
			return;
		}
		
		Logger.i("trace - flava - check walk through");
		
		// Reset on every launch, before either branch below.
		FlavaPreference.getInstance(this).setBooleanPref("key_popup_is_show", false);
		
		if(!FlavaCacheManager.getInstance(this).isPassedWalkThrough()) {
			Intent intent = new Intent(this, WalkThrough.class);
			startActivity(intent);
			finish();
		} else {
			checkPasscodeAndLaunchMain();
		}
	}
	
	void checkPasscodeAndLaunchMain() {
		
		Logger.i("trace - flava - check passcode");
		
		if(!FlavaPreference.getInstance(this).passcodeLocked()) {
			
			Logger.i("trace - flava - check request sync ans start");
			
			//check request sync
			SyncManager.getIntance(FlavaLauncher.this).sync();
			
			//start main activity
			Intent intent = new Intent(this, Main.class);
			// CLEAR_TOP makes an existing Main instance in the task the top, rather than stacking
			// a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			finish();
			
			// Called after finish so the custom animation replaces the default one for this exit.
			if(playIntroTransition) {
				overridePendingTransition(R.anim.main_in, R.anim.intro_out);
			}
		} else {
			Intent intent = new Intent(this, Passcode.class);
			// Passcode receives request type 110923 through this extra, while FlavaMapActivity
			// sends 106 for its resume lock.
			intent.putExtra("extra.request.type", 110923);
			startActivity(intent);
			finish();
		}
	}
	
	void showIntro() {
		// The model name is compared case-insensitively, and the toast is only a warning: the
		// intro still shows.
		if(Build.MODEL.toLowerCase().equals("Nexus S".toLowerCase()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			UiNotificationUtil.showToast(FlavaLauncher.this, R.string.st_warning_need_ics);
		setContentView(R.layout.act_intro);
		
		playIntroTransition = true;
		
		// After 1000 ms the same checks run that a non-first start runs immediately.
		introHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkStartupState();
			}
		}, 1000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FileIO.checkFilePath(this);
		
		// getInt returns 0 when the key is absent, so only an explicit CLEAR_TASK flag skips the
		// checks, and the mode is forwarded to Main.
		if(getIntent().getExtras() != null && getIntent().getExtras().getInt("main.launch.mode") == Types.LaunchMode.CLEAR_TASK.flag) {
			Intent intent = new Intent(this, Main.class);
			intent.putExtra("main.launch.mode", Types.LaunchMode.CLEAR_TASK.flag);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		Logger.i("trace - flava - launch");
		if(((FlavaApplication)getApplication()).isFirstStart()) {
			showIntro();
		} else {
			checkStartupState();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler.
		introHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
