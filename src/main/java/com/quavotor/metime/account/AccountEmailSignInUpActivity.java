/*
 * Collects an email and password, checks both locally, and then signs in or registers through
 * UserService. Each path finishes with RESULT_OK on success so the caller can react. Sign-in first
 * asks the service which account types exist for the email, and it only tries a password sign-in
 * when the type is not one of four social providers. Sign-up goes straight to registration and, on
 * a 409, looks up the existing type to explain the conflict. Tapping the underlined prompt opens
 * AccountFindPasswordActivity, and a successful return from it closes this screen as cancelled.
 */
package com.quavotor.metime.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.base.BaseActivity;

import java.util.List;
import java.util.regex.Pattern;

import net.braremex.flava.R;

/**
 * Serves as the click listener for the two labels, the two buttons and the find-password prompt,
 * and as the ripple listener for the close button; onClick and onComplete route each event by view
 * ID.
 */
public class AccountEmailSignInUpActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener{

    private TextView mEmailTextView;
    private EditText mEmailEditText;
    private TextView mPassWordTextView;
    private EditText mPasswordEditText;
    private Button mSignInButton;
    private Button mSignUpButton;
    
    private TextView mFIndPasswordTextView;
    
    /**
     * Request code used both when launching the find-password screen and when matching its result
     * in onActivityResult.
     */
    private int FIND_PASSWORD = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_signin_up_email);

        RippleView closeButton = (RippleView) findViewById(R.id.close_button);
        closeButton.setOnRippleCompleteListener(this);
        
        mEmailTextView = (TextView) findViewById(R.id.activity_account_email_textview);
        mEmailTextView.setOnClickListener(this);
        mEmailEditText = (EditText) findViewById(R.id.activity_account_email_edittext);

        mPassWordTextView = (TextView) findViewById(R.id.activity_account_password_textview);
        mPassWordTextView.setOnClickListener(this);
        mPasswordEditText = (EditText) findViewById(R.id.activity_account_password_edittext);
        
        mSignInButton = (Button) findViewById(R.id.activity_account_signin_button);
        mSignInButton.setOnClickListener(this);
        mSignUpButton = (Button) findViewById(R.id.activity_account_signup_button);
        mSignUpButton.setOnClickListener(this);
        
        mFIndPasswordTextView = (TextView) findViewById(R.id.activity_account_find_password_textview);
        // The prompt's string resource is wrapped in <u> tags and parsed with Html.fromHtml so it
        // renders underlined.
        mFIndPasswordTextView.setText(Html.fromHtml("<u>" + getString(R.string.password_not_remember) + "</u>"));
        mFIndPasswordTextView.setOnClickListener(this);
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
                // Closing reports RESULT_CANCELED, which the caller can tell apart from a
                // completed sign-in or sign-up, since those set RESULT_OK.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_account_email_textview:
            		mEmailEditText.requestFocus();
                break;
            case R.id.activity_account_password_textview:
                // Unlike the email label, the password field gets focus 500 ms later, through a
                // Handler created on the main thread where click callbacks run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPasswordEditText.requestFocus();
                    }
                }, 500);
                break;
            case R.id.activity_account_find_password_textview:
                Intent intent = new Intent(this, AccountFindPasswordActivity.class);
                startActivityForResult(intent, this.FIND_PASSWORD);
                break;
            case R.id.activity_account_signin_button:
                this.signInButton();
                break;
            case R.id.activity_account_signup_button:
                this.signUpButton();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the find-password screen returns RESULT_OK, this screen also closes and reports
        // RESULT_CANCELED. That happens after a reset request or after the user accepts one of its
        // dialogs; a cancelled return leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == FIND_PASSWORD){
        		setResult(Activity.RESULT_CANCELED);
        		this.finish();
        }
    }
    
    /**
     * Validates the input and looks up the account types for the email. It then either signs in
     * with the password or explains that the email belongs to a social account. A 403 or 404 from
     * either service call produces a message, and other codes only dismiss the progress dialog.
     */
    private void signInButton(){
    		final String email = mEmailEditText.getText().toString();
    		final String password = mPasswordEditText.getText().toString();
   
    		//이메일 체크
    		if (!isEmail(email)){
    			Toast.makeText(this, this.getString(R.string.signup_email_confirm), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		// 패스워드 체크
    		if (TextUtils.isEmpty(password) || password.length() < 6){
    			Toast.makeText(this, this.getString(R.string.signup_password_confirm), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		showProgressDialog();
    		
    		// 현재 계정 유무 및 타입 유무 확인
    		UserService.getAccountType(email, new MalangCallback<List<String>>() {

				@Override
				public void onResponse(List<String> response) {
						// Any type other than the four social providers leads to a password
						// sign-in, and a social type shows a dialog. Only the first type is used.
						for(final String type : response) {
							// For example, a response of ["account"] leads to signInWithUsername,
							// while ["kakao", "account"] stops at "kakao" and shows the
							// duplicate-account dialog without trying the password.
							if (!type.equals("facebook") && !type.equals("google") && !type.equals("twitter") && !type.equals("kakao")){
								UserService.signInWithUsername(email, password, new MalangCallback<User>() {

									@Override
									public void onResponse(User response) {
							    			dismissProgressDialog();
							    			setResult(Activity.RESULT_OK);
							    			finish();
									}

									@Override
									public void onException(int errorCode, Exception e) {
										dismissProgressDialog();
										
										// Only 403 and 404 get feedback here; the 404 dialog names
										// the email through the format string.
										if (errorCode == 403) {
											Toast.makeText(AccountEmailSignInUpActivity.this, getString(R.string.signup_both_confirm), Toast.LENGTH_SHORT).show();
								    } else if (errorCode == 404) {
								    		new MaterialDialog.Builder(AccountEmailSignInUpActivity.this)
				                .title(R.string.login_failed)
				                .content(String.format(getString(R.string.signup_failed_no_data).toString(), email))
				                .positiveText(R.string.okay)
				                .show();
								    }
									}
								});
								
								break;
							} else {
								dismissProgressDialog();
								
								new MaterialDialog.Builder(AccountEmailSignInUpActivity.this)
			                .title(R.string.login_failed)
			                .content(String.format(getString(R.string.login_duplicated_account), type))
			                .positiveText(R.string.okay)
			                .onPositive(new MaterialDialog.SingleButtonCallback() {
			                    @Override
			                    public void onClick(MaterialDialog dialog, DialogAction which) {
			                        // Accepting closes this screen without setting a result, so
			                        // the caller receives Android's default RESULT_CANCELED. The
			                        // negative button has no callback attached.
			                        finish();
			                    }
			                })
			                .negativeText(R.string.cancel)
			                .show();
								
								break;
							}
						}
				}

				@Override
				public void onException(int errorCode, Exception e) {
					dismissProgressDialog();
					
					if (errorCode == 403) {
		    			Toast.makeText(AccountEmailSignInUpActivity.this, getString(R.string.signup_both_confirm), Toast.LENGTH_SHORT).show();
		    } else if (errorCode == 404) {
		    			// Building the dialog is guarded, and any exception falls back to the same
		    			// toast used for 403.
		    			try {
		    				new MaterialDialog.Builder(AccountEmailSignInUpActivity.this)
                .title(R.string.login_failed)
                .content(String.format(getString(R.string.signup_failed_no_data).toString(), email))
                .positiveText(R.string.okay)
                .show();
		    			
		    			} catch (Exception ex){
		    				ex.printStackTrace();
		    				Toast.makeText(AccountEmailSignInUpActivity.this, getString(R.string.signup_both_confirm), Toast.LENGTH_SHORT).show();
		    			}
		    }
				}
    		});
    }
    
    /**
     * Validates the input the same way as sign-in, then registers the account, passing the email
     * as both of the first two arguments.
     */
    private void signUpButton(){
    		final String email = mEmailEditText.getText().toString();
    		String password = mPasswordEditText.getText().toString();
    		
    		//이메일 체크
    		if (!isEmail(email)){
    			Toast.makeText(this, this.getString(R.string.signup_email_confirm), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		// 패스워드 체크
    		if (TextUtils.isEmpty(password) || password.length() < 6){
    			Toast.makeText(this, this.getString(R.string.signup_password_confirm), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		//이메일, 패스워드 계정 가입
    		showProgressDialog();
    		UserService.signUpWithUsername(email, email, password, null, null, null, new MalangCallback<User>() {
    			@Override
    			public void onResponse(User response) {
    				dismissProgressDialog();
    				setResult(Activity.RESULT_OK);
    				finish();
    			}
    			
    			@Override
    			public void onException(int errorCode, Exception e) {
    				// On a 409 an account-type lookup runs to name the existing account; every
    				// other code goes to requestException.
    				if (errorCode == 409) { // 409가 왔을 경우 현재 계정 유무 및 타입 유무 확인 처리
    					UserService.getAccountType(email, new MalangCallback<List<String>>() {

    						@Override
    						public void onResponse(List<String> response) {
    								for(final String type : response) {
    									// "account" is shown as "Email" in the message, and the
    									// four social types are shown as they are. The first
    									// matching type produces the dialog and stops the loop,
    									// while a list with no matching type shows nothing.
    									if (type.equals("account") || type.equals("facebook") || type.equals("google") || type.equals("twitter") || type.equals("kakao"))	{
    										
    										String duplicatedContent = type;
    										if (duplicatedContent.equals("account")) {
    											duplicatedContent = "Email";
    										}
    											
    										new MaterialDialog.Builder(AccountEmailSignInUpActivity.this)
    											.title(R.string.login_failed)
    											.content(String.format(getString(R.string.login_duplicated_account), duplicatedContent))
    											.positiveText(R.string.okay)
    											.onPositive(new MaterialDialog.SingleButtonCallback() {
    												@Override
    												public void onClick(MaterialDialog dialog, DialogAction which) {
    													finish();
    												}
    											})
    											.negativeText(R.string.cancel)
    											.show();
    										
    										break;
    									}
    								}
    						}

    						@Override
    						public void onException(int errorCode, Exception e) {
    							requestException(errorCode);
    						}
    		    });
    				} else {
    					requestException(errorCode);
    				}
    				
    				// This runs once the branch above has returned, whether or not the 409 lookup
    				// has answered yet.
    				dismissProgressDialog();
    			}
    		});
    }
    
    /**
     * Common failure path: it dismisses progress and shows the numeric code as the dialog content,
     * e.g. "errorCode : 500".
     */
    private void requestException(int errorCode){
    		dismissProgressDialog();
    		
    		new MaterialDialog.Builder(AccountEmailSignInUpActivity.this)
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
