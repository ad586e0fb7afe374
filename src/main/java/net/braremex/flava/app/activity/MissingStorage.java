/*
 * Screen shown while storage is unavailable; it loops the storage animation and listens for
 * storage changes through flavaApplication for its whole lifetime. When storage is mounted, launch
 * mode starts Main and closes, while in-app mode only closes. In-app mode also ignores the back
 * button.
 */
package net.braremex.flava.app.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnStorageStatusChanged;

public class MissingStorage extends FlavaActivity{
	public static final String EXTRA_MODE = "missing.storage.mode";
	
	public static final int EXTRA_LAUNCH_MODE = 1;
	public static final int EXTRA_INAPP_MODE = 2;
	
	AnimationDrawable sdAnimation;
	/**
	 * Defaults to launch mode when no extras are passed; extras without EXTRA_MODE give 0, which
	 * matches neither mode, so back works, done shows and mounting does nothing.
	 */
	int launchMode = 1;
	
	@Override
	public void onBackPressed() {
		if(launchMode != EXTRA_INAPP_MODE){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_missingstorage);
		flavaApplication.addStorageListener(storageListener);
		
		Bundle extra = getIntent().getExtras();
		if(extra != null){
			launchMode = extra.getInt(EXTRA_MODE);
		}
		// Done is shown in every mode except launch mode, and it clears the app's tasks before
		// closing.
		if(launchMode != EXTRA_LAUNCH_MODE){
			findViewById(R.id.dialog_missingstorage_done).setVisibility(View.VISIBLE);
			findViewById(R.id.dialog_missingstorage_done).setOnClickListener(doneClickListener);
		}
		
		sdAnimation = (AnimationDrawable)findViewById(R.id.sd_seq_view).getBackground();
		sdAnimation.setOneShot(false);
		sdAnimation.start();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate so it is not called after destroy.
		flavaApplication.removeStorageListener(storageListener);
		super.onDestroy();
	}
	
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			flavaApplication.clearTasks();
			finish();
		}
	};
	
	OnStorageStatusChanged storageListener = new OnStorageStatusChanged() {
		@Override
		public void onUnMounted() {
			
		}
		
		@Override
		public void onMounted() {
			if(launchMode == EXTRA_LAUNCH_MODE){
				Intent intent = new Intent(MissingStorage.this, Main.class);
				startActivity(intent);
				
				finish();
			} else if(launchMode == EXTRA_INAPP_MODE){
				finish();
			}
		}
	};
}
