/*
 * Account section of the settings screen. Its layout has a signed-in group and a signed-out group,
 * and the view shows one of them by FlavaAccountManager's online state and fills the username and
 * storage rows from it. The online field holds the state on screen, so refresh only redraws on a
 * change. The sign-out button is inflated on its own and put inside a SyncManagementView. It
 * shares one listener with the sign-in and sign-up buttons and is enabled or disabled together
 * with them. The username, capacity and store rows open other screens when online, and finish the
 * host activity otherwise.
 */
package net.braremex.flava.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.AccountSetting;
import net.braremex.flava.app.activity.FlavaWeb;
import net.braremex.flava.iab.StorePageActivity;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;

public class SettingAccountView extends FrameLayout{

	/**
	 * The online state currently on screen, which refresh compares against to skip redraws.
	 */
	boolean online = false;
	/**
	 * These pixel sizes are read from dimension resources in initView.
	 */
	int offlineHeight = 0;
	int onlineHeight = 0;
	int signupRowWidth = 0;
	/**
	 * This button is not part of the inflated layout, so it is kept here instead of found by id.
	 * logouting and logoutEnd cast it to FlavaButton to change its text.
	 */
	View signOutButton;
	
	

	public SettingAccountView(Context context) {
		super(context);
		initView(null);
	}

	public SettingAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public SettingAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	
	/**
	 * Dividing as a double keeps the fraction: a usage of 250 with a capacity of 1000 gives 0.25,
	 * set as progress 25. The int cast truncates, so 0.999 shows as 99.
	 */
	private void updateStorageProgress(){
		double percent = (FlavaAccountManager.getInstance(getContext()).getUsage() / (double)FlavaAccountManager.getInstance(getContext()).getCapacity());
		ProgressBar bar = (ProgressBar)findViewById(R.id.view_setting_storage_progress);
		bar.setProgress((int)(percent*100));
	}
	
	/**
	 * Switches to the signed-in group when refresh sees the state become online. It fills both
	 * rows and re-enables the buttons, and it expects getAccount() to return an account.
	 */
	void refreshAccountInfo(){
		((SettingSimpleRow)findViewById(R.id.view_setting_account_username)).setHiddenLabel(FlavaAccountManager.getInstance(getContext()).getAccount().name);
		((SettingSimpleRow)findViewById(R.id.view_setting_account_capacity)).setHiddenLabel(Util.sizeToFormattedStr(FlavaAccountManager.getInstance(getContext()).getUsage(),FlavaAccountManager.getInstance(getContext()).getCapacity()));
		updateStorageProgress();
		findViewById(R.id.view_setting_account_login_already).setVisibility(View.VISIBLE);
		findViewById(R.id.view_setting_account_login_not_yet).setVisibility(View.GONE);
		buttonUnLock();
	}
	

	/**
	 * Runs from every constructor before anything else. All later methods rely on the child views
	 * and signOutButton created here. The attrs argument is not read.
	 */
	void initView(AttributeSet attrs){
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_setting_account, null));
		onlineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ui_setting_account_online_height);
		offlineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ui_setting_account_offline_height);
		signupRowWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ui_signup_row_width);
		
		
		signOutButton = LayoutInflater.from(getContext()).inflate(R.layout.view_button_signout, null);
		
		((SyncManagementView)findViewById(R.id.view_setting_account_signout)).addView(signOutButton);
		
		
		// The field starts from the manager's real state, so a first refresh call with the same
		// value leaves the view alone.
		online = FlavaAccountManager.getInstance(getContext()).isOnline();
		if(online){
			showLoggedInViews();
			((SettingSimpleRow)findViewById(R.id.view_setting_account_username)).setHiddenLabel(FlavaAccountManager.getInstance(getContext()).getAccount().name);
			((SettingSimpleRow)findViewById(R.id.view_setting_account_capacity)).setHiddenLabel(Util.sizeToFormattedStr(FlavaAccountManager.getInstance(getContext()).getUsage(),FlavaAccountManager.getInstance(getContext()).getCapacity()));
			updateStorageProgress();
		}else{
			showLoggedOutViews();
			((SettingSimpleRow)findViewById(R.id.view_setting_account_username)).setHiddenLabel("");
		}
		
		
		((SettingSimpleRow)findViewById(R.id.view_setting_account_username)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Online status is read fresh at click time rather than from the field. The
				// context is cast to Activity, so this view must be created with an Activity
				// context or the click throws ClassCastException. Request code 1733 marks the
				// result for the activity's onActivityResult.
				if(FlavaAccountManager.getInstance(getContext()).isOnline()){
					((Activity)getContext()).startActivityForResult(new Intent(getContext(), AccountSetting.class), 1733);
					((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
				}else{
					((Activity)getContext()).finish();
				}
			}
		});
		
		((SettingSimpleRow)findViewById(R.id.view_setting_account_capacity)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FlavaAccountManager.getInstance(getContext()).isOnline()){
					FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_UsageGuide.toString());
					
					Intent intent = new Intent(getContext(), FlavaWeb.class);
					// The URL joins base, param1, usage, param2 and capacity in that order, so a
					// usage of 250 and a capacity of 1000 end the URL with param1 250, then param2
					// 1000.
					FlavaWeb.WebItem item = new FlavaWeb.WebItem(R.drawable.title_icon_flava, R.string.st_title_capacity, 
							getContext().getString(R.string.url_usage) 
							+ getContext().getString(R.string.url_usage_param_1)	+ FlavaAccountManager.getInstance(getContext()).getUsage()
							+ getContext().getString(R.string.url_usage_param_2) + FlavaAccountManager.getInstance(getContext()).getCapacity());
					// The item travels as the "extra.webitem" extra, which FlavaWeb must read
					// under the same key.
					intent.putExtra("extra.webitem",item);
					
					getContext().startActivity(intent);
					((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
				}else{
					((Activity)getContext()).finish();
				}
			}
		});
		
		((SettingSimpleRow)findViewById(R.id.view_setting_store)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FlavaAccountManager.getInstance(getContext()).isOnline()){
					Intent intent = new Intent(getContext(), StorePageActivity.class);
					getContext().startActivity(intent);
					((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
				}else{
					((Activity)getContext()).finish();
				}
			}
		});
	}
	
	/**
	 * Shows the signed-out group, restores the sign-out label through logoutEnd and leaves all
	 * three buttons enabled.
	 */
	void handleLogout(){
		findViewById(R.id.view_setting_account_login_not_yet).setVisibility(View.VISIBLE);
		findViewById(R.id.view_setting_account_login_already).setVisibility(View.GONE);
		logoutEnd();
		buttonUnLock();
	}
	
	/**
	 * Disables the three buttons but keeps the sign-out label, unlike logouting.
	 */
	public void buttonLock(){
		findViewById(R.id.view_setting_account_signin_btn).setEnabled(false);
		findViewById(R.id.view_setting_account_signup_btn).setEnabled(false);	
		signOutButton.setEnabled(false);
	}
	
	public void buttonUnLock(){
		findViewById(R.id.view_setting_account_signin_btn).setEnabled(true);
		findViewById(R.id.view_setting_account_signup_btn).setEnabled(true);	
		signOutButton.setEnabled(true);
	}
	
	void showLoggedInViews(){
		findViewById(R.id.view_setting_account_login_not_yet).setVisibility(View.GONE);
		findViewById(R.id.view_setting_account_login_already).setVisibility(View.VISIBLE);
	}
	
	void showLoggedOutViews(){
		findViewById(R.id.view_setting_account_login_not_yet).setVisibility(View.VISIBLE);
		findViewById(R.id.view_setting_account_login_already).setVisibility(View.GONE);
	}
	
	public void logoutEnd(){
		((FlavaButton)signOutButton).setText(R.string.st_signout);
		findViewById(R.id.view_setting_account_signin_btn).setEnabled(true);
		findViewById(R.id.view_setting_account_signup_btn).setEnabled(true);	
		signOutButton.setEnabled(true);
	}
	
	/**
	 * Shows the in-progress sign-out label and disables all three buttons. logoutEnd reverses both
	 * steps.
	 */
	public void logouting(){
		((FlavaButton)signOutButton).setText(R.string.st_signout_ing);
		findViewById(R.id.view_setting_account_signin_btn).setEnabled(false);
		findViewById(R.id.view_setting_account_signup_btn).setEnabled(false);	
		signOutButton.setEnabled(false);
	}
	
	/**
	 * Only a change redraws: with the field false, refresh(true) calls refreshAccountInfo, and a
	 * second refresh(true) does nothing.
	 */
	public void refresh(boolean online){
		if(this.online != online){
			this.online = online;
			if(this.online){
				refreshAccountInfo();
			}else{
				handleLogout();
			}
		}
	}
	
	public void refreshSyncManagementView(){
		SyncManagementView smv = ((SyncManagementView)findViewById(R.id.view_setting_account_signout));
		if(smv != null){
			smv.refresh();
		}
	}

	/**
	 * Hands the listener to the capacity row's hidden button, not to the row itself.
	 */
	public void setOnClickHiddenButton(OnClickListener listener){
		((SettingSimpleRow)findViewById(R.id.view_setting_account_capacity)).setOnClickHiddenButton(listener);
	}
	
	/**
	 * This view itself gets no listener. The listener goes to the sign-in, sign-up and sign-out
	 * buttons, so it can tell them apart only by the view it receives.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener){
		findViewById(R.id.view_setting_account_signin_btn).setOnClickListener(listener);
		findViewById(R.id.view_setting_account_signup_btn).setOnClickListener(listener);
		signOutButton.setOnClickListener(listener);
	}
	
	/**
	 * Checks the manager's current state, not the cached field, before it touches the usage row.
	 */
	public void updateUsage(){
		if(FlavaAccountManager.getInstance(getContext()).isOnline()){
			((SettingSimpleRow)findViewById(R.id.view_setting_account_capacity)).setHiddenLabel(Util.sizeToFormattedStr(FlavaAccountManager.getInstance(getContext()).getUsage(),FlavaAccountManager.getInstance(getContext()).getCapacity()));
			updateStorageProgress();
		}
	}
}
