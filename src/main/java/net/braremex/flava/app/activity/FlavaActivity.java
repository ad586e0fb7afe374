/*
 * Base activity that screens extend for shared lifecycle work. On create it stores the display
 * density in the shared FlavaApplication once and connects Tapjoy, and each start and stop opens
 * and closes the Flurry and Tapjoy sessions. On resume it may open the notice web page, then may
 * launch Passcode with request 106. A passed check, or the application's screen-lock-disabled
 * flag, sets notNeedLock so the next resume skips the prompt. Each completed resume stores
 * orientation, foreground state and this activity in the application for the next lock check, and
 * network broadcasts are passed to the NetworkStatus set by addNetworkListener.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.interfaces.NetworkReceiver;
import net.braremex.flava.interfaces.NetworkStatus;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FVProgressDialog;

public class FlavaActivity extends Activity implements OnClickNevigationBar {

	private NetworkStatus networkStatus;

	private BroadcastReceiver networkReceiver;
	private BroadcastReceiver networkChangeReceiver;
	private final String connectivityAction = ConnectivityManager.CONNECTIVITY_ACTION;

	public boolean needFinishDownAnimation = false;
	public FlavaApplication flavaApplication = null;
	public boolean notNeedLock = false;
	private FVProgressDialog progressDialog = null;

	public boolean superSkip = false;

	private TJPlacement rewardPlacement;
	private TJPlacement videoPlacement;
	private TJPlacement offersPlacement;

	private boolean connectStarted = false;


	/**
	 * Each call builds a new dialog and keeps only the latest one in progressDialog, so
	 * hideProgressDialog can dismiss only that one.
	 */
	public void showProgressDialog() {
		progressDialog = FVProgressDialog.show(this, null, null);
	}

	/**
	 * True from showProgressDialog until hideProgressDialog, whether or not the dialog is still on
	 * screen, since only the reference is checked.
	 */
	public boolean isShowingProgressDialog() {
		return (progressDialog != null);
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			// Dismissing is skipped while the activity is finishing, but the reference is still
			// cleared below, so later calls do nothing.
			if (progressDialog.isShowing() && !isFinishing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
			flavaApplication = (FlavaApplication) getApplication();
			flavaApplication.setLockDoubleClick(false);
			
			// -1 marks a density not yet measured, so the measurement runs once in the first
			// activity created and later activities reuse the stored value.
			if (flavaApplication.getDPI() == -1) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				((FlavaApplication) getApplication()).setDPI(metrics.densityDpi);
				Logger.p("DPI : " + metrics.densityDpi);
			}
		
		connectTapjoy();
	}
	
	private void connectTapjoy() {
		
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		
		Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
			
			@Override
			public void onConnectSuccess() {
			}
			
			@Override
			public void onConnectFailure() {
			}
		});
		Tapjoy.setDebugEnabled(true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i("-onRestart" + "\n" + this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The notice is one-shot: the flag is cleared right after the web page starts, so it opens
		// on a single resume.
		if (((FlavaApplication) getApplication()).isNeedShowNotice()) {
			Intent i = new Intent(this, FlavaWeb.class);
			FlavaWeb.WebItem item = new FlavaWeb.WebItem(
					R.drawable.title_icon_flava,
					R.string.st_notice,
					getString(R.string.url_notice));
			i.putExtra("extra.webitem",item);

			startActivity(i);
			overridePendingTransition(0, 0);
			((FlavaApplication) getApplication()).setNeedShowNotice(false);
		}
		
		// Prompts only when the passcode lock is on, this resume is not marked to skip, the
		// orientation matches the one stored on the last resume, and the last resumed activity was
		// of this same class. For example, returning to screen A from screen B leaves B as the
		// latest activity, so there is no prompt; resuming A after A itself was paused does
		// prompt.
		if (FlavaPreference.getInstance(this).passcodeLocked()
				&& flavaApplication.getLastestActivity() != null
				&& !notNeedLock
				&& Util.getOrientation(this) == flavaApplication.getOrientation()
				&& getClass().toString().equals(flavaApplication.getLastestActivity().getClass().toString())) {

			
			// When KEY_OLD_USER_CHK is stored and the account manager is not online, the passcode
			// is cleared and the method returns before the bookkeeping below. The application
			// keeps the state from the previous resume.
			if( FlavaPreference.getInstance(this).isContainKey("KEY_OLD_USER_CHK") )
			{
				FlavaAccountManager manager = FlavaAccountManager.getInstance(this);
				
				if( !manager.isOnline() )
				{
					FlavaPreference.getInstance(this).clearPasscode();
					return;
				}
			}
			
			Intent intent = new Intent(this, Passcode.class);
			// Request code 106 is matched in onActivityResult to tell a passed passcode check
			// apart from other results.
			intent.putExtra("extra.request.type", 106);
			startActivityForResult(intent, 106);
		}
		// Recorded after the lock check, so the next resume compares against this resume's
		// orientation and activity.
		flavaApplication.setOrientation(Util.getOrientation(this));
		flavaApplication.setInForeground(true);
		flavaApplication.setForegroundActivity(this);
		flavaApplication.setLastestActivity(this);
		// Cleared on every completed resume, so a skip granted by onActivityResult covers only the
		// resume that follows it.
		notNeedLock = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful passcode result, or a screen-lock-disabled flag set in the application,
		// skips the lock on the next onResume. The flag is reset so it applies once.
		if(requestCode == 106 && resultCode == RESULT_OK)
			notNeedLock = true;
		else if (flavaApplication.getScreenLockDisabled()){
			notNeedLock = true;
			flavaApplication.setScreenLockDisable(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.p("-onpause" + "\n" + this);
		// Paired with setInForeground(true) in onResume.
		flavaApplication.setInForeground(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i("-onStart" + "\n" + this);

		FlurryAgent.onStartSession(this);

		Tapjoy.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		Logger.i("-onStop" + "\n" + this);

		FlurryAgent.onEndSession(this);

		FlurryAgent.logEvent(getString(R.string.app_name));

		Tapjoy.onActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("-ondestroy" + "\n" + this);

	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that the fade-in and push-down-out animations replace the
		// default closing transition. It only applies once setFinishAnimation was called.
		if (needFinishDownAnimation)
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.push_down_out);
	}

	public void setFinishAnimation() {
		needFinishDownAnimation = true;
	}

	public void registNetworkReceiver() {
		// The system connectivity and Wi-Fi receiver is registered at most once while
		// networkReceiver is non-null. The custom-action receiver below is built and registered
		// again on every call.
		if (networkReceiver == null) {
			IntentFilter filter = new IntentFilter(connectivityAction);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

			networkReceiver = new NetworkReceiver(this);
			registerReceiver(networkReceiver, filter);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("network_change_detect");

		networkChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A true networkInfo extra reports the network on at once. A false one reports it
				// off only when EtcUtils.networkCheck also finds no connection.
				boolean networkCheck = intent.getBooleanExtra("networkInfo",
						false);
				if (networkCheck) {
					networkStatus.onNetworkON();
				} else {
					if (!EtcUtils.networkCheck(getApplicationContext())) {
						networkStatus.onNetworkOFF();
					}
				}
			}

		};

		registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * Must follow registNetworkReceiver, because Android's unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	public void unregistNetworkReceiver() {

		unregisterReceiver(networkReceiver);
		networkReceiver = null;

		unregisterReceiver(networkChangeReceiver);
	}

	public void addNetworkListener(NetworkStatus status) {
		// Only one listener is kept, and a later call replaces it. The receivers above call it
		// directly, so it must be set before their broadcasts arrive.
		this.networkStatus = status;
	}

	/**
	 * Empty defaults for the navigation bar interface.
	 */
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
	
	public void callShowOffers() {
		// A new Recommends placement is built and requested on each call. Its listener shows the
		// content as soon as it is ready and ignores the other callbacks.
		offersPlacement = new TJPlacement(this, "Recommends", new TJPlacementListener() {
			
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				
			}
			
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				
			}
			
			@Override
			public void onContentReady(TJPlacement placement) {
				placement.showContent();
			}
			
			@Override
			public void onContentShow(TJPlacement placement) {
				
			}
			
			@Override
			public void onContentDismiss(TJPlacement placement) {
				
			}
			
			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,
					String productId) {
				
			}
			
			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request,
					String itemId, int quantity) {
				
			}
		});
		
		offersPlacement.requestContent();
	}
}
