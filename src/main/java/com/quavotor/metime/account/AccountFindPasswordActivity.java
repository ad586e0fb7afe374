/*
 * Lets a user request a password reset by email. After the format check, the email's account types
 * are fetched: each "account" entry triggers UserService.resetPassword, and any other type is
 * reported in a dialog instead. A 404 shows a no-data dialog, and other failures show the raw
 * error code. Finishing with RESULT_OK, after the reset call or when the user accepts a dialog,
 * tells the caller the flow ended; the close button returns RESULT_CANCELED.
 */
package com.quavotor.metime.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;

import java.util.List;
import java.util.regex.Pattern;

import net.braremex.flava.R;

public class AccountFindPasswordActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private EditText mEmailEditText;
    private Button mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_find_password);

        RippleView closeButton = (RippleView) findViewById(R.id.close_button);
        closeButton.setOnRippleCompleteListener(this);

        this.mEmailEditText = (EditText) findViewById(R.id.activity_account_email_edittext);
        this.mSendButton = (Button) findViewById(R.id.activity_account_send_button);
        this.mSendButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        switch (id){
            case R.id.close_button:
                rippleView.setEnabled(false);
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_account_send_button:
            		this.getAccountType();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Uses the same pattern check as the sign-in screen, so spaces around the address pass the
     * check while the untrimmed text is still sent to the service.
     */
    private void getAccountType() {
    		final String email = mEmailEditText.getText().toString();
    		if (!isEmail(email)){ //이메일 체크
    			Toast.makeText(this, this.getString(R.string.signup_email_confirm), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		showProgressDialog();
    		
    		// 현재 계정 유무 및 타입 확인
    		UserService.getAccountType(email, new MalangCallback<List<String>>() {

				@Override
				public void onResponse(List<String> response) {
					// Progress is dismissed before the loop because findPassword shows its own
					// progress dialog for the reset request.
					dismissProgressDialog();
					
					// Every entry is processed with no break, so a list such as ["account",
					// "google"] starts a reset and also shows a dialog for "google". An empty list
					// leaves the screen as it is.
					for(final String type : response) {
						if (type.equals("account")){
							findPassword(email);
						} else {
							String content = String.format(getString(R.string.login_duplicated_account), type);
							
							new MaterialDialog.Builder(AccountFindPasswordActivity.this)
		                .title(R.string.setting_password_find)
		                .content(content)
		                .positiveText(R.string.okay)
		                .onPositive(new MaterialDialog.SingleButtonCallback() {
		                    @Override
		                    public void onClick(MaterialDialog dialog, DialogAction which) {
		                        // RESULT_OK here also makes AccountEmailSignInUpActivity close,
		                        // since it finishes on any OK result for its find-password
		                        // request.
		                        setResult(Activity.RESULT_OK);
				        				finish();
		                    }
		                })
		                .negativeText(R.string.cancel)
		                .show();
						}
					}
				}

				@Override
				public void onException(int errorCode, Exception e) {
					// Only 404 gets a dialog that names the email; other codes go to the generic
					// error dialog.
					if (errorCode == 404){
						dismissProgressDialog();
						
						String content = String.format(getString(R.string.signup_failed_no_data).toString(), email);
							
						new MaterialDialog.Builder(AccountFindPasswordActivity.this)
	                .title(R.string.setting_password_find)
	                .content(content)
	                .positiveText(R.string.okay)
	                .onPositive(new MaterialDialog.SingleButtonCallback() {
	                    @Override
	                    public void onClick(MaterialDialog dialog, DialogAction which) {
	                    	setResult(Activity.RESULT_OK);
			        				finish();
	                    }
	                })
	                .negativeText(R.string.cancel)
	                .show();
					} else {
						requestException(errorCode);
					}
				}
    		});
    }
    
    private void findPassword(final String email){
    		showProgressDialog();
    		
    		UserService.resetPassword(email, new MalangCallback<Boolean>() {

				@Override
				public void onResponse(Boolean response) {
					dismissProgressDialog();
					// A false response skips the confirmation toast, but the screen still finishes
					// with RESULT_OK in both cases.
					if (response){
						String confirmContent = String.format(getString(R.string.setting_password_find_guide_confirm).toString(), email);
						Toast.makeText(AccountFindPasswordActivity.this, confirmContent, Toast.LENGTH_SHORT).show();
					}
					
					setResult(Activity.RESULT_OK);
					finish();
				}

				@Override
				public void onException(int errorCode, Exception e) {
					// On failure the error code is shown and the screen stays open for another
					// try.
					requestException(errorCode);
				}
			});
    }
    
    /**
     * Dismisses progress before showing the numeric code, so it also serves as the failure path of
     * findPassword after that method has shown its progress dialog.
     */
    private void requestException(int errorCode){
    		dismissProgressDialog();
    		
    		new MaterialDialog.Builder(AccountFindPasswordActivity.this)
	        .title(R.string.login_failed)
	        .content("errorCode : " + errorCode)
	        .positiveText(R.string.okay)
	        .show();
    }
    
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        } else {
            return Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+",
                                  email.trim());
        }
    }

}
