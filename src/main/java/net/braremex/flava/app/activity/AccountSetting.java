/*
 * Shows the account settings screen: the username and email, a change-password row that opens a
 * web page, a data-backup row, and a deactivate button that deletes the account on the server.
 * Deletion runs in DeleteAccountTask. Its worker step calls the user service and clears local user
 * data on success. Its main-thread step then unlocks the UI, resumes sync and clears server
 * metadata, either directly or after a logout callback. A flag on flavaApplication marks deletion
 * in progress. startDeactivating and stopDeactivating set it together with the progress UI, and
 * onCreate, back and the center icon all read it.
 */
package net.braremex.flava.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreException;
import com.gm.common.thrift.service.UserService;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaServerUrl;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.FlavaButton;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.SettingSimpleRow;
import net.braremex.flava.view.SyncManagementView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class AccountSetting extends FlavaActivity {

	NavigationBarView navigationBar;

	final int mode = 1;
	/**
	 * Set only after a successful deletion, just before finish, so finish picks the exit animation
	 * back to the intro screen.
	 */
	private boolean accountDeleted = false;
	FlavaButton deactivateButton;

	/**
	 * Locks the screen and sets the application-wide flag. If the activity is recreated
	 * mid-deletion, onCreate sees the flag and re-enters this state.
	 */
	void startDeactivating(){
		showProgressDialog();
		navigationBar.progressShow();
		deactivateButton.setEnabled(false);
		flavaApplication.setNowDeactivate(true);
	}

	/**
	 * Exact reverse of startDeactivating; every end of a deletion attempt calls it to release the
	 * lock.
	 */
	void stopDeactivating(){
		hideProgressDialog();
		navigationBar.progressHide();
		deactivateButton.setEnabled(true);
		flavaApplication.setNowDeactivate(false);
	}


	/**
	 * overridePendingTransition must follow super.finish() to replace the default close animation.
	 */
	@Override
	public void finish() {

		super.finish();

		if (accountDeleted) {
			overridePendingTransition(R.anim.main_in, R.anim.intro_out);
		} else {
			overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
		}

	}

	/**
	 * Ignored while the deletion flag is set, so the user cannot leave the screen before the task
	 * reports back.
	 */
	@Override
	public void onBackPressed() {
		if(!flavaApplication.isNowDeactivate()){
			finish();
		}
	}

	@Override
	public void onClickCenterIcon() {

		super.onClickCenterIcon();
		if(!flavaApplication.isNowDeactivate()){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_setting);

		navigationBar = (NavigationBarView) findViewById(R.id.nevi);
		navigationBar.setOnClickNevigationBar(this);

		((SettingSimpleRow) findViewById(R.id.view_account_setting_account_username)).setHiddenLabel(FlavaAccountManager.getInstance(this).getAccount().name);
		((SettingSimpleRow) findViewById(R.id.view_account_setting_account_email)).setHiddenLabel(FlavaAccountManager.getInstance(this).getEmail());

		// Offline taps set result 15133 and close instead of opening the web page, leaving the
		// caller to react.
		SettingSimpleRow simpleRow = ((SettingSimpleRow) findViewById(R.id.view_account_setting_account_change_password));
		simpleRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FlavaAccountManager.getInstance(AccountSetting.this).isOnline()) // 온라인 상황일때만 변경가능
				{
					Intent intent = new Intent(AccountSetting.this, FlavaWeb.class);
					intent.putExtra("extra.webitem",
							new FlavaWeb.WebItem(
									R.drawable.title_icon_flava,
									R.string.st_change_password,
									FlavaServerUrl.changePassword(FlavaAccountManager.getInstance(AccountSetting.this).getAccount().name)));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
				}
				else
				{
					setResult(15133);
					finish();
				}
			}
		});

		SettingSimpleRow settingSimpleRow = ((SettingSimpleRow) findViewById(R.id.view_account_setting_data_backup));
		settingSimpleRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSetting.this, DataBackupActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
			}
		});

		// Inflated without a parent and then added to the SyncManagementView container below;
		// deactivateButton must exist before the startDeactivating or stopDeactivating call at the
		// end of onCreate.
		deactivateButton = (FlavaButton) LayoutInflater.from(this).inflate(R.layout.view_button_deactivate, null);
		deactivateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Written before the online check, so it is recorded on the offline path as well.
				FlavaPreference.getInstance(AccountSetting.this).setBooleanPref("KEY_OLD_USER_CHK", true);
				if(!FlavaAccountManager.getInstance(AccountSetting.this).isOnline()){
					setResult(15133);
					finish();
				}
				else{
					// Two non-cancelable confirmation dialogs are chained; deletion starts only
					// from the second dialog's confirm button.
					AlertDialog.Builder dialog = new AlertDialog.Builder(AccountSetting.this);
					dialog.setTitle(R.string.st_deactivate_warning_title);
					dialog.setMessage(getString(R.string.st_deactivate_warning_1).trim());
					dialog.setCancelable(false);
					dialog.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							AlertDialog.Builder dialog2 = new AlertDialog.Builder(AccountSetting.this);
							dialog2.setTitle(R.string.st_deactivate);
							dialog2.setMessage(R.string.st_deactivate_warning_2);
							dialog2.setCancelable(false);
							dialog2.setPositiveButton(R.string.st_confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									((SettingSimpleRow) findViewById(R.id.view_account_setting_account_change_password)).setEnabled(false);
									// Sync is interrupted before deletion starts and again inside
									// the task. The success and failure paths undo this with
									// resetInterruptSync.
									SyncManager.getIntance(AccountSetting.this).interruptSync();

									// Runs before execute so the flag and locked UI are in place
									// before the background work begins.
									startDeactivating();

									new DeleteAccountTask().execute();

								}
							});

							dialog2.setNegativeButton(R.string.st_confirm_cancel, null);
							dialog2.show();

						}
					});
					dialog.setNegativeButton(R.string.st_confirm_cancel, null);
					dialog.show();
				}
			}
		});
        ((SyncManagementView) findViewById(R.id.view_account_setting_account_deactivate_btn)).addView(deactivateButton);

		// Restores the locked or unlocked UI from the shared flag. A new instance therefore
		// matches a deletion still running from an earlier one.
		if(flavaApplication.isNowDeactivate()){
			startDeactivating();
		}
		else{
			stopDeactivating();
		}

		FlurryAgent.logEvent(Types.FlurryAction.Setting_PV_Account.toString());
	}

	/**
	 * doInBackground delegates to deleteAccount on a worker thread, and onPostExecute delegates to
	 * onDeleteResult on the main thread.
	 */
	class DeleteAccountTask extends AsyncTask<Void, Void, Boolean>{

		protected Boolean deleteAccount(Void... params){

			// Stays false if deleteUser throws CoreException or TException, so a thrown error and
			// a server refusal both take the failure path.
			boolean result = false;
			SyncManager.getIntance(AccountSetting.this).interruptSync();

			UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
			try {
				result = client.deleteUser(FlavaAccountManager.getInstance(AccountSetting.this).getAuthToken());

			} catch (CoreException e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}

			// Local user info and the bitmap cache are cleared only when the server reports
			// success.
			if (result) {
				FlavaAccountManager.getInstance(AccountSetting.this).removeUserInfo();
				BitmapManager.getInstance().clear();
			}
			return result;
		}

		protected void onDeleteResult(final Boolean result){
			super.onPostExecute(result);

			// Failure undoes every step taken at the start: unlocks the UI, resumes sync and
			// re-enables the password row, then alerts. The activity stays open.
			if (!result) {
				stopDeactivating();
				SyncManager.getIntance(AccountSetting.this).resetInterruptSync();
				((SettingSimpleRow) findViewById(R.id.view_account_setting_account_change_password)).setEnabled(true);
				UiNotificationUtil.showAlertDialog(AccountSetting.this, getString(R.string.st_deactivate), getString(R.string.st_fail_to_deactivate));
			} else {

				FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_AccountDelete.toString());

				// If removeUserInfo left no account, cleanup runs here; otherwise the account is
				// logged out first and the same cleanup runs in onLogout.
				if (FlavaAccountManager.getInstance(AccountSetting.this).getAccount() == null) {
					stopDeactivating();
					SyncManager.getIntance(AccountSetting.this).resetInterruptSync();
					DBHandler.getInstance(AccountSetting.this).clearServerMeta();
					// Local user info is removed without touching the database only when
					// checkServerDatabase returns true.
					if (DBHandler.getInstance(AccountSetting.this).checkServerDatabase()) {
						FlavaAccountManager.getInstance(AccountSetting.this).removeUserInfoWithOutDB();
					}
					UpdateAction.execute(AccountSetting.this, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);

					// result is true on this branch, so accountDeleted is set before finish, which
					// then chooses the intro-style exit.
					if (result) {
						accountDeleted = true;
						FlavaPreference.getInstance(AccountSetting.this).clearPasscode();
						finish();
					}
				} else {
					FlavaAccountManager.getInstance(AccountSetting.this).logout(FlavaAccountManager.getInstance(AccountSetting.this).getAccount(), new OnUpdatedMemberStatus() {

						@Override
						public void onLogout() {

							stopDeactivating();
							SyncManager.getIntance(AccountSetting.this).resetInterruptSync();
							DBHandler.getInstance(AccountSetting.this).clearServerMeta();
							if (DBHandler.getInstance(AccountSetting.this).checkServerDatabase()) {
								FlavaAccountManager.getInstance(AccountSetting.this).removeUserInfoWithOutDB();
							}
							UpdateAction.execute(AccountSetting.this, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);

							if (result) {
								accountDeleted = true;
								FlavaPreference.getInstance(AccountSetting.this).clearPasscode();
								finish();
							}
						}

						@Override
						public void onLogin() {

						}

						// Logout cancelled: the UI is unlocked and the password row re-enabled,
						// but accountDeleted stays false and the screen stays open.
						@Override
						public void onCancelled() {
							stopDeactivating();
							((SettingSimpleRow) findViewById(R.id.view_account_setting_account_change_password)).setEnabled(true);
						}

					});
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			return deleteAccount(voids);
		}

		@Override
		protected void onPostExecute(Boolean result){
			onDeleteResult(result);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		/**
		 * Runs instead of onPostExecute when the task is cancelled; restores the UI and shows the
		 * same failure alert as a failed deletion.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			((SettingSimpleRow) findViewById(R.id.view_account_setting_account_change_password)).setEnabled(true);
			stopDeactivating();
			UiNotificationUtil.showAlertDialog(AccountSetting.this, getString(R.string.st_deactivate), getString(R.string.st_fail_to_deactivate));
		}
	}

}
