/*
 * Sends an invitation from an email and a message for the note id passed in the intent. The right
 * button calls connectTapjoy. It does nothing while the navigation bar is synchronizing or when
 * there is no auth token. Otherwise it trims and checks the input, shows progress and calls
 * FamSvcManager.invite. A non-null result sets RESULT_OK and closes the screen. Other failures
 * show an alert, but an expired or invalid auth runs a background relogin and then calls
 * connectTapjoy again. Back and the center icon are ignored while synchronizing, and finish always
 * hides the keyboard.
 */
package net.braremex.flava.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaEditText;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class InviteFriendActivity extends FlavaActivity{
	NavigationBarView navigationBar;
	FlavaEditText emailText;
	FlavaEditText contentText;
	String notePid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_friend);
		
		navigationBar = (NavigationBarView)findViewById(R.id.navibar);
		
		emailText = (FlavaEditText)findViewById(R.id.email_text);
		contentText = (FlavaEditText)findViewById(R.id.content_text);
		
		navigationBar.setOnClickNevigationBar(this);
		
		Intent intent = getIntent();
		notePid = intent.getStringExtra("notePid");
		String userEmail = intent.getStringExtra("email");
		
		// With a prefilled email, focus goes straight to the message field.
		if(userEmail != null)
		{
			emailText.setText(userEmail);
			contentText.requestFocus();
		}
		else
			emailText.requestFocus();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void finish() {
		// Every close path goes through here, so the keyboard is hidden whichever button closed
		// the screen.
		DeviceResourceManager
		.getInstance(this)
		.hideKeyboard(emailText);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while the navigation bar reports synchronizing.
		if(!navigationBar.isNowSynchronizing())
			super.onBackPressed();
	}
	
	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		if(!navigationBar.isNowSynchronizing())
			finish();
	}
	
	@Override
	public void onCLickRightButton() {
		super.onCLickRightButton();
		connectTapjoy();
	}

	// Sends the invitation; on expired or invalid auth it relogs in and retries
	private void connectTapjoy()
	{
		if(!navigationBar.isNowSynchronizing()){
			final String authToken = FlavaAccountManager.getInstance(this).getAuthToken();
			// With no auth token the tap is ignored and no alert is shown.
			if(authToken != null){
				final String email = emailText.getText().toString().trim();
				final String contents = contentText.getText().toString();
				// The trimmed email is written back, so the field shows the exact value that was
				// checked and sent.
				emailText.setText(email);
				if(validateInput(email, contents)){
					showProgressDialog();
					navigationBar.progressShow();
					FamSvcManager
					.getInstance(this)
					.invite(authToken, email, contents, notePid, new OnClientCallback(){

						public void handleInviteResult(String result){
							navigationBar.progressHide();
							hideProgressDialog();
							// A null result counts as a server error and keeps the screen open.
							if(result != null){
								setResult(RESULT_OK);
								finish();
							}
							else {
								UiNotificationUtil.showAlertDialog(InviteFriendActivity.this, 
										getString(R.string.st_invite), 
										getString(R.string.st_err_server));
							}
						}
						
						@Override
						public void onException(Exception e){
							e.printStackTrace();
							navigationBar.progressHide();
							hideProgressDialog();
							
							// The default message is the server error; a duplicate user gets its
							// own text, and a TException keeps the same default.
							String message = getString(R.string.st_err_server);
							if(e.getCause() instanceof CoreException){
								CoreException ce = (CoreException)e.getCause();
								if(ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {
									// A null message suppresses the alert, because the relogin's
									// Runnable repeats the whole send, validation included.
									message = null;
									TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(InviteFriendActivity.this, new Runnable(){
										@Override
										public void run() {
											InviteFriendActivity.this.connectTapjoy();
										}
									}));
								}
								else if(ce.getWhat() ==  CoreErrCode.DATA_EXISTS_USERID)
									message = getString(R.string.st_already_exist_user);
							}
							else if(e.getCause() instanceof TException)
								message = getString(R.string.st_err_server);
							
							if(message != null) {
								UiNotificationUtil.showAlertDialog(InviteFriendActivity.this, 
										getString(R.string.st_invite), 
										message);
							}
						}

						@Override
						public void onSuccess(Object result) {
							// The result is cast to String; a null result reaches
							// handleInviteResult as null.
							handleInviteResult((String)result);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Checks run in order (empty email, bad format, empty message) and only the first failure is
	 * shown; the email is already trimmed, but the message is not, so a message of only spaces
	 * passes.
	 */
	private boolean validateInput(String email, String contents)
	{
		boolean validation = false;
		if(email.equals("")){
			UiNotificationUtil.showAlertDialog(this, getString(R.string.st_invite), getString(R.string.st_please_enter_email));
		}
		else if(!Util.checkVaildEmail(email)) {
			UiNotificationUtil.showAlertDialog(this, getString(R.string.st_invite), getString(R.string.st_not_valid_email));
		}
		else if(contents.length() == 0){
			UiNotificationUtil.showAlertDialog(this, getString(R.string.st_invite), getString(R.string.st_composition_empty_contents));
		}
		else {
			validation =true;
		}
		return validation;
	}
	
	
}
