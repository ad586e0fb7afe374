/*
 * Shows the in-app store in the right pane: the controller attaches a StoreFragment to the
 * R.id.right container and forwards activity results and appearance events to it.
 */
package net.braremex.flava.view.controller;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.widget.FrameLayout;

import net.braremex.flava.R;
import net.braremex.flava.iab.InappType;
import net.braremex.flava.iab.StoreFragment;

public class RightViewController2 extends ViewController{

	/*
	 *	Member variables
	 */
	Activity hostActivity;
	FrameLayout container;
	
	StoreFragment storeFragment;
	
	public RightViewController2(Activity hostActivity) {
		super(hostActivity);
		
		this.hostActivity = hostActivity;
		initStoreFragment();
	}

	/*
	 *	StoreFragment initializing method
	 */
	private void initStoreFragment(){
		// A fragment already in the container is reused, so a new controller does not add a second
		// one; only when none exists is one created, sized to the right pane width, and committed.
		storeFragment = (StoreFragment)hostActivity.getFragmentManager().findFragmentById(R.id.right);
		if(storeFragment == null){
			int fragmentWidth = (int)hostActivity.getResources().getDimensionPixelSize(R.dimen.remain_main_width_right);
			// Argument is width of right view
			storeFragment = StoreFragment.newInstance(fragmentWidth);
			FragmentTransaction trans = hostActivity.getFragmentManager().beginTransaction();
			trans.replace(R.id.right, storeFragment, InappType.InApp.FRAGMENT_TAG_RIGHT.getField());
			trans.show(storeFragment);
			trans.commit();
		}
	}

	public boolean getUserInteraction() {
		// With no fragment, user interaction is reported as allowed.
		if (storeFragment != null) {
			return storeFragment.getUserInteraction();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(storeFragment != null){
			storeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/*
	 * Override function - onResume
	 */
	@Override
    public void onResume() {
        super.onResume();
    }

	public void viewDidAppear() {
		if (storeFragment != null) {
			storeFragment.viewDidAppear();
		}
	}
}
