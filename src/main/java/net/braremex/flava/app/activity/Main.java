/*
 * Hosts the main screen, wiring a main, left and right view controller and forwarding lifecycle,
 * back-key and activity-result callbacks to them in that order. onCreate may finish at once for a
 * clear-task launch. Otherwise it shows an spen-support dialog to some devices and restarts a
 * pending sync event. It also registers for network changes, may open RePlay and registers with
 * GCM. onDestroy releases the receivers, location tracking, bitmaps, recycled views and image
 * caches that the running screen used.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.connection.tasks.NotificationServiceUtil;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.interfaces.NetworkStatus;
import net.braremex.flava.types.Types.AutoScroll;
import net.braremex.flava.types.Types.FlavaEvent;
import net.braremex.flava.types.Types.LaunchMode;
import net.braremex.flava.types.Types.LeftViewMode;
import net.braremex.flava.types.Types.MainUi;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.flava.view.controller.LeftViewController;
import net.braremex.flava.view.controller.MainViewController;
import net.braremex.flava.view.controller.RightViewController2;
import net.braremex.flava.view.controller.ViewController;

public class Main extends FlavaActivity implements NetworkStatus {

	public static final String EXTRA_LAUNCH_MODE = "main.launch.mode";
	/**
	 * Shared across the app and reset to MAIN on every onCreate.
	 */
	public static LeftViewMode leftViewMode = LeftViewMode.MAIN;
	public static boolean isViewAnimating = false;
	public static boolean isLockMoveToMain = false;
	
	MainViewController mainViewController;
	LeftViewController leftViewController;
	RightViewController2 rightViewController;

	/**
	 * Holds main, left and right controllers in that order; null until onCreate reaches controller
	 * setup.
	 */
	ViewController[] viewControllers;

	private Activity activity = this;

	/**
	 * Sets the spen-support key before showing the dialog, so a later onCreate sees the key
	 * present and skips the Samsung check.
	 */
	private void connectTapjoy() {
		FlavaPreference.getInstance(activity).setBooleanPref( "flava_preference_spen_support", true);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_spen_dialog, null);
		builder.setView(layout);
		builder.show();
	}

	@Override
	public void finish() {
        // Clearing the stored orientation makes the first replay condition in a later onCreate do
        // nothing.
        flavaApplication.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		for( ViewController viewController :  viewControllers )
			viewController.onActivityResult(requestCode, resultCode, data);
		
		// Both codes must match; the controllers have already seen the result before the activity
		// finishes.
		if( resultCode == 10133 && requestCode == 10103 ){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so back does nothing here unless a controller acts on it.
		for( ViewController viewController :  viewControllers )
			viewController.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int launchMode = getIntent().getIntExtra(EXTRA_LAUNCH_MODE, LaunchMode.NORMAL.flag);
        // A clear-task launch only closes this activity; no controllers are built, which is why
        // onDestroy checks viewControllers for null.
        if(launchMode == LaunchMode.CLEAR_TASK.flag) {
            finish();
            return;
        }

        leftViewMode = LeftViewMode.MAIN;

		// Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice( this );

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest( this );

		setContentView( R.layout.act_main);


        ((FlavaApplication)getApplication()).getTracker(FlavaApplication.TrackerName.GLOBAL_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory("Flava").setAction("Start").setLabel("Flava_Start").build());


		// spen 지원
		if( FlavaPreference.getInstance( activity ).getBooleanPref( "flava_preference_is_new_user_flag" )){
			// New users get spen support switched on without the dialog.
			FlavaPreference.getInstance( activity ).setBooleanPref( "flava_preference_spen_support", true);
		}else if (FlavaPreference.getInstance( activity ).isContainKey("flava_preference_spen_support") == false) {
			String brand = Build.BRAND;
			String manufacturer = Build.MANUFACTURER;
			if (brand == null || manufacturer == null) {
				// A null brand or manufacturer ends onCreate here, so nothing below this point
				// runs.
				return;
			}
			// Matches case-insensitively, so "Samsung" in either field counts.
			if (brand.toLowerCase().contains("samsung") || manufacturer.toLowerCase().contains("samsung")) {
				connectTapjoy();
			}
		}
		
		registNetworkReceiver();
		addNetworkListener( this );
		
		if( SyncManager.getIntance(getApplicationContext()).isNowSynchronizing() ){
			Logger.p("already doing sync... throw start sync event");
			
			// Re-check shortly and throw the start sync event if still synchronizing
			Handler h = new Handler();
			// Waits 600 ms and throws START_SYNC only if the sync is still running then, so a sync
			// that ends meanwhile raises no event.
			h.postDelayed( new Runnable(){
				public void run(){
					if( SyncManager.getIntance(getApplicationContext()).isNowSynchronizing() ){
						UpdateAction.throwEvent( getApplicationContext(), FlavaEvent.START_SYNC );
					}
				}
			}, 600 );
		}
		
		// init view controllers
		DeviceResourceManager.getInstance(this);
		
		mainViewController = new MainViewController( this);
		mainViewController.register( findViewById( R.id.main ) );

		leftViewController = new LeftViewController( this);
		leftViewController.register((FrameLayout) findViewById(R.id.left));

		rightViewController = new RightViewController2( this);

		
		// The application keeps references to all three controllers for use outside this activity.
		flavaApplication.setViewControllers( mainViewController, leftViewController, rightViewController );
		
		viewControllers = new ViewController[] {
			mainViewController, leftViewController, rightViewController };

		// Recorded only when isFirstLaunch reports false.
		if( !FlavaCacheManager.getInstance( this ).isFirstLaunch() )
			FlavaCacheManager.getInstance( this ).recordFirstLaunch();

		// add RePlay code
		if( flavaApplication.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED )
		    ;
		else if (!(Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) ||
		        !(FlavaPreference.getInstance(this).isAutoReplay()) ||
		        !(mainViewController.getCurrentState() == AutoScroll.CLOSE) ||
		        !(flavaApplication.getForegroundActivity() != null) ) 
		    ;
		else if( !(flavaApplication.getForegroundActivity().getClass().toString().equals( this.getClass().toString())) )
		    ;
		else if( mainViewController.getTimelineAdapter().getTimelineNotes().size() > 0){ 
			startActivity(new Intent( this, RePlay.class));
		}else{
			UiNotificationUtil.showToast( this, R.string.st_no_items_yet_replay );
		}

		flavaApplication.requestGetRecentNotice();
		
		// Get GCM registration id
        String regId = GCMRegistrar.getRegistrationId( this );

        Logger.p( "GCMRegistrar.getRegistrationId()="+GCMRegistrar.getRegistrationId( this ) );
        // Check if regid already presents
        if (regId.equals("")) {
            Logger.p( "GCMRegistrar.register()" );
            
            // Registration is not present, register now with GCM
            GCMRegistrar.register( this, "YOUR_GCM_SENDER_ID" );
        } else {
            // Device is already registered on GCM
            Logger.p( "GCMRegistrar.isRegisteredOnServer()="+GCMRegistrar.isRegisteredOnServer( this ) );

            final Context context = this;
            final String id = regId;
            // Passes the existing id and a device built from it to the notification service.
            final com.gm.notification.model.Device name = NotificationServiceUtil.getDevice( this, regId );

            NotificationServiceUtil.register(context, id, name, false);
        }
	}

	@Override
	protected void onDestroy() {
		unregistNetworkReceiver();

		flavaApplication.cancelGetRecentNotice();
		
		if( LocationProvider.getInstance( getApplicationContext() ).isTrackingLocation() ){
			LocationProvider.getInstance( getApplicationContext() ).stop();
		}

		BitmapManager.getInstance().clear();
		
		// Guards against an onCreate that returned before the controllers were created.
		if( viewControllers != null ) {
			for( ViewController viewController : viewControllers )
				viewController.onDestroy();
		}
		
		// Runs after the controllers are destroyed, so the views they used are recycled last.
		Util.recursiveRecycle( this.getWindow().getDecorView() );
        System.gc();

		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if( keyCode == KeyEvent.KEYCODE_MENU ){
			
			// The menu key opens the timeline menu only while auto scroll is closed; the event
			// still reaches super.
			if( mainViewController.getCurrentState() == AutoScroll.CLOSE )
				UpdateAction.execute( this, MainUi.SHOW_TIMELINE_MENU );
		}
		
		boolean onKeyDown = super.onKeyDown(keyCode, event);
		
		return onKeyDown;
	}
	
	@Override
    public void onNetworkOFF() {
		
    }

	@Override
    public void onNetworkON() {
		
    }

	@Override
	protected void onPause() {
		super.onPause();

		for( ViewController viewController : viewControllers )
			viewController.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		for( ViewController viewController : viewControllers )
			viewController.onResume();
		
		// Location tracking restarts on every resume; onDestroy stops it if it is still running.
		LocationProvider.getInstance( this ).start(false, new Handler() );

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Only the main controller receives start and stop; pause and resume go to all three.
		mainViewController.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		mainViewController.onStop();
	}

}
