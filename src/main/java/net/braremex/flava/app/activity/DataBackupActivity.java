/*
 * Shows the server's data-backup state and lets the user act on it. onCreate starts refreshStatus,
 * whose success callback sets the status text, the button label and color, and backupState. The
 * button's click listener reads backupState: it calls requestBackup when idle, calls
 * requestBackupLink when done, and does nothing while in progress. Each server call sends the
 * account's auth token and reports through an OnClientCallback. On an expired or invalid auth code
 * it starts a background relogin whose Runnable calls the same method again. Other failures show a
 * toast chosen by the cause type.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gm.archiving.model.ArchivingErrCode;
import com.gm.archiving.model.ArchivingException;
import com.gm.archiving.model.ProgressStatus;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.DatabackupSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.view.NavigationBarView;

import org.apache.thrift.TException;

public class DataBackupActivity extends FlavaActivity {
	/**
	 * Screen states held in backupState. refreshStatus maps the server's ProgressStatus onto them,
	 * and a successful requestBackup sets STATE_IN_PROGRESS.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_IN_PROGRESS = 1;
	private static final int STATE_DONE = 2;
	
	/**
	 * Keeps a reference to this activity so the anonymous callbacks can hand it to the dialog
	 * builder and the relogin item, where a bare this would be the callback.
	 */
	private Activity activity = this;
	
	private NavigationBarView navigationBar;
	private TextView statusText;
	private Button actionButton;
	
	/**
	 * Remains STATE_IDLE until a status reply or a successful request changes it, so a click
	 * before then calls requestBackup.
	 */
	private int backupState = STATE_IDLE; 

	/**
	 * Calls forceExpire for the current token. Success is only logged and leaves the screen
	 * unchanged.
	 */
	private void connectTapjoy() {
		FlavaAccountManager am = FlavaAccountManager
				.getInstance(getApplicationContext());
		String authToken = am.getAuthToken();

		DatabackupSvcManager.getInstance().forceExpire(authToken,
				new OnClientCallback() {

					@Override
					public void onSuccess(Object data) {
						handleSuccess((Boolean) data);
					}

					@Override
					public void onException(Exception e) {
						hideProgressDialog();

						// Stays null when the cause is neither an ArchivingException nor a
						// TException, so such failures show no toast.
						String msg = null;
						if (e.getCause() instanceof ArchivingException) {
							ArchivingException ae = (ArchivingException) e
									.getCause();
							if (ae.getWhat() == ArchivingErrCode.AUTH_EXPIRED
									|| ae.getWhat() == ArchivingErrCode.INVALID_AUTH) {
								// For the two auth codes, a background relogin runs and its
								// Runnable calls connectTapjoy again; the return skips the toast
								// because the retry reports its own outcome.
								TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(activity,new Runnable() {
									@Override
									public void run() {
										connectTapjoy();
									}
								}));
								
								return;
							} else {
								e.printStackTrace();
								msg = getString(R.string.st_err_unknown);
							}

						} else if (e.getCause() instanceof TException) {
							e.printStackTrace();
							msg = getString(R.string.st_err_server);
						}

						if (msg != null)
							EtcTools.showToast(getApplicationContext(), msg);
					}

					public void handleSuccess(Boolean data) {
						EtcTools.log_e("forceExpire Success -> " + data);
					}
				});
	}

	/**
	 * The confirm button closes the screen through the overridden finish, so the exit animation
	 * plays.
	 */
	private void showBackupDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.st_data_backup_dialog_title));

		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.st_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.show();
	}

	/**
	 * Shows the progress dialog and asks the server for the backup status. Every failure path ends
	 * in finish(), except the relogin branch, which returns and retries after the relogin.
	 */
	private void refreshStatus() {
		showProgressDialog();

		FlavaAccountManager am = FlavaAccountManager.getInstance(getApplicationContext());
		String authToken = am.getAuthToken();

		DatabackupSvcManager.getInstance().getStatus(authToken,
				new OnClientCallback() {

					@Override
					public void onSuccess(Object data) {
						handleSuccess((ProgressStatus) data);
					}

					@Override
					public void onException(Exception e) {
						hideProgressDialog();

						String msg = null;
						if (e.getCause() instanceof ArchivingException) {
							ArchivingException ae = (ArchivingException) e
									.getCause();
							if (ae.getWhat() == ArchivingErrCode.AUTH_EXPIRED
									|| ae.getWhat() == ArchivingErrCode.INVALID_AUTH) {
								// After relogin, refreshStatus runs again and shows the progress
								// dialog anew; the return below also skips finish, so the screen
								// stays open for the retry.
								TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(activity,new Runnable() {
									@Override
									public void run() {
										refreshStatus();
									}
								}));
								
								return;
							} else {
								e.printStackTrace();
								msg = getString(R.string.st_err_unknown);
							}
						} else if (e.getCause() instanceof TException) {
							e.printStackTrace();
							msg = getString(R.string.st_err_server);
						}

						if (msg != null)
							EtcTools.showToast(getApplicationContext(), msg);

						finish();
					}

					public void handleSuccess(ProgressStatus data) {
						EtcTools.log_e("getStatus Success -> " + data.getValue());

						// 이전 요청이 끝난상태
						if (data.getValue() == ProgressStatus.DONE.getValue()) {
							statusText.setText(getString(R.string.st_data_backup_text2));
							actionButton.setText(getString(R.string.st_data_send_again));
							actionButton.setTextColor(getResources().getColor(R.color.data_backup_color));
							backupState = STATE_DONE;
							
						// 요청을 할수 있는 상태
						} else if (data.getValue() == ProgressStatus.NONE.getValue()
								|| data.getValue() == ProgressStatus.EXPIRED.getValue()) {
							statusText.setText(getString(R.string.st_data_backup_text1));
							actionButton.setText(getString(R.string.st_data_request));
							actionButton.setTextColor(getResources().getColor(R.color.data_backup_color));
							backupState = STATE_IDLE;
							
						// 이전에 요청을 한 상태
						} else {
							statusText.setText(getString(R.string.st_data_backup_text1));
							actionButton.setText(getString(R.string.st_data_backup_ing));
							actionButton.setTextColor(getResources().getColor(R.color.data_backup_ing_color));
							backupState = STATE_IN_PROGRESS;
							
							// Only this branch disables the button. The click listener would
							// ignore STATE_IN_PROGRESS anyway, and disabling also keeps clicks
							// from reaching it.
							actionButton.setEnabled(false);
						}

						// Both views are shown only after their text and color are set from a
						// status reply.
						statusText.setVisibility(View.VISIBLE);
						actionButton.setVisibility(View.VISIBLE);
						hideProgressDialog();
					}
				});
	}

	/**
	 * On success the button switches to the in-progress label and color, and a dialog whose
	 * confirm closes the screen reports that the request was accepted.
	 */
	private void requestBackup() {
		showProgressDialog();

		FlavaAccountManager am = FlavaAccountManager.getInstance(getApplicationContext());
		String authToken = am.getAuthToken();

		DatabackupSvcManager.getInstance().request(authToken,
				new OnClientCallback() {

					@Override
					public void onSuccess(Object data) {
						handleSuccess((Boolean) data);
					}

					@Override
					public void onException(Exception e) {
						hideProgressDialog();

						// The stack trace is printed for every failure here, including the auth
						// case that leads to relogin.
						e.printStackTrace();

						String msg = null;
						if (e.getCause() instanceof ArchivingException) {
							ArchivingException ae = (ArchivingException) e
									.getCause();
							if (ae.getWhat() == ArchivingErrCode.AUTH_EXPIRED
									|| ae.getWhat() == ArchivingErrCode.INVALID_AUTH) {
								TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(activity,new Runnable() {
									@Override
									public void run() {
										requestBackup();
									}
								}));
								
								return;
							} else {
								msg = getString(R.string.st_err_unknown);
							}
						} else if (e.getCause() instanceof TException) {
							msg = getString(R.string.st_err_server);
						}

						// Unlike refreshStatus, a failure here keeps the screen open with
						// backupState still idle, so the user can press the button again.
						if (msg != null)
							EtcTools.showToast(getApplicationContext(), msg);
					}

					public void handleSuccess(Boolean data) {
						EtcTools.log_e("request Success -> " + data);
						hideProgressDialog();
						actionButton.setText(getString(R.string.st_data_backup_ing));
						actionButton.setTextColor(getResources().getColor(R.color.data_backup_ing_color));
						backupState = STATE_IN_PROGRESS;
						
						actionButton.setEnabled(false);
						
						
						showBackupDialog(getString(R.string.st_data_request_complete));
					}
				});
	}

	/**
	 * Runs when backupState is STATE_DONE and calls requestLink. On success it shows a completion
	 * dialog that closes the screen, and backupState is left unchanged.
	 */
	private void requestBackupLink() {
		showProgressDialog();

		FlavaAccountManager am = FlavaAccountManager.getInstance(getApplicationContext());
		String authToken = am.getAuthToken();

		DatabackupSvcManager.getInstance().requestLink(authToken,
				new OnClientCallback() {

					@Override
					public void onSuccess(Object data) {
						handleSuccess((Boolean) data);
					}

					@Override
					public void onException(Exception e) {
						hideProgressDialog();
						
						String msg = null;
						if (e.getCause() instanceof ArchivingException) {
							ArchivingException ae = (ArchivingException) e
									.getCause();
							if (ae.getWhat() == ArchivingErrCode.AUTH_EXPIRED
									|| ae.getWhat() == ArchivingErrCode.INVALID_AUTH) {
								TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(activity,new Runnable() {
									@Override
									public void run() {
										requestBackupLink();
									}
								}));
								
								return;
							} else {
								e.printStackTrace();
								msg = getString(R.string.st_err_unknown);
							}

						} else if (e.getCause() instanceof TException) {
							e.printStackTrace();
							msg = getString(R.string.st_err_server);
						}

						if (msg != null)
							EtcTools.showToast(getApplicationContext(), msg);
					}

					public void handleSuccess(Boolean data) {
						EtcTools.log_e("requestLink Success -> " + data);
						hideProgressDialog();

						showBackupDialog(getString(R.string.st_data_send_again_complete));
						
					}
				});
	}
	
	/**
	 * Back, the center icon, dialog confirm and the status failure path all end here, so the same
	 * transition is applied right after super.finish().
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_data_backup);
		

		// navigationbar init
		navigationBar = (NavigationBarView) findViewById(R.id.nevi);
		navigationBar.setOnClickNevigationBar(this);

		refreshStatus();
		statusText = (TextView) findViewById(R.id.dataBackUpTxt);
		actionButton = (Button) findViewById(R.id.dataBackUp);
		// The two actionable states choose which request to send, and a click in STATE_IN_PROGRESS
		// does nothing.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backupState == STATE_IDLE)
					requestBackup();
				else if (backupState == STATE_DONE)
					requestBackupLink();
			}
		});

	}
}
