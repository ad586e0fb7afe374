/*
 * Runs a four-digit keypad lock screen in one of two modes read from the launching intent. In init
 * mode the user types a code and then types it again, and the code is saved with the lock flag set
 * to "Y" only when both entries match. In show mode one entry is checked against the saved code,
 * and the screen closes on a match. Each key's tag supplies its digit or the actions "cancel" and
 * "backspace". Four indicator images mirror whichever list is being filled, and each check runs
 * 200 ms after the fourth digit is entered.
 */
package com.quavotor.metime.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotor.metime.base.BaseActivity;
import com.quavotor.metime.common.manager.PreferenceManager;

import java.util.ArrayList;

import net.braremex.flava.R;

public class ScreenLockActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ScreenLockManager";
	
	public static final String MODE_INIT = "MODE_INIT";
	
	public static final String MODE_SHOW = "MODE_SHOW";
	
	private TextView mTitleTextView;
	
	/**
	 * Defaults to show mode, and onCreate overwrites it from the "MODE" extra; an intent with no
	 * extras also gets show mode.
	 */
	private String mManagerMode = MODE_SHOW;
	
	/**
	 * One dot per entered digit; updatePasswordCountView indexes this array by list size, so
	 * neither list may grow past four.
	 */
	private ImageView[] mInputCountImageView = new ImageView[4];
	
	/**
	 * Twelve keys, looked up by identifier names ending in _0 to _11, with this activity as each
	 * key's click listener.
	 */
	private TextView[] mInputTextView = new TextView[12];
	
	private ArrayList<String> mPasswordArray = new ArrayList<String>();
	
	/**
	 * Stays null until the first init entry is complete and the delay has passed; a non-null value
	 * marks the confirmation phase.
	 */
	private ArrayList<String> mPasswordConfirmArray = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		mManagerMode = extras != null ? extras.getString("MODE", MODE_SHOW) : MODE_SHOW;
		
		setContentView(R.layout.activity_settings_screen_lock);
		
		mTitleTextView = (TextView)findViewById(R.id.screen_lock_password_title_textview);
		
		for(int i = 0; i < mInputCountImageView.length; i++) {
			// getIdentifier resolves each id by name at runtime, so the layout must declare ids
			// with these exact suffixes.
			mInputCountImageView[i] = (ImageView)findViewById(getResources().getIdentifier("screen_lock_password_count_imageview_" + i, "id", getPackageName()));
		}
		
		for(int i = 0; i < mInputTextView.length; i++) {
			mInputTextView[i] = (TextView)findViewById(getResources().getIdentifier("screen_lock_password_input_textview_" + i, "id", getPackageName()));
			mInputTextView[i].setOnClickListener(this);
		}
		
		// Only in show mode, key 9 is hidden and its listener is removed so it cannot be pressed.
		if(mManagerMode.equals(MODE_SHOW)) {
			findViewById(R.id.screen_lock_password_input_textview_9).setVisibility(View.INVISIBLE);
			findViewById(R.id.screen_lock_password_input_textview_9).setOnClickListener(null);
		}
		
		mPasswordArray.clear();
		mPasswordConfirmArray = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.screen_lock_password_input_textview_0:
		case R.id.screen_lock_password_input_textview_1: 
		case R.id.screen_lock_password_input_textview_2: 
		case R.id.screen_lock_password_input_textview_3: 
		case R.id.screen_lock_password_input_textview_4: 
		case R.id.screen_lock_password_input_textview_5: 
		case R.id.screen_lock_password_input_textview_6: 
		case R.id.screen_lock_password_input_textview_7: 
		case R.id.screen_lock_password_input_textview_8: 
		case R.id.screen_lock_password_input_textview_9: 
		case R.id.screen_lock_password_input_textview_10: 
		case R.id.screen_lock_password_input_textview_11:
			// Every key needs a String tag, because the tag is cast and compared with equals.
			final String id = (String)v.getTag();
			if(mManagerMode.equals(MODE_INIT)) {
				if(id.equals("cancel")) {
					this.finish();
				} else if(id.equals("backspace")) {
					// Once the first entry is full, backspace edits only the confirmation list; if
					// that list is null or empty, nothing happens, so a completed first entry
					// cannot be shortened.
					if(mPasswordArray.size() == 4) {
						if(mPasswordConfirmArray != null && mPasswordConfirmArray.size() != 0) {
							if(mPasswordConfirmArray.size() == 1) {
								mPasswordConfirmArray.clear();
							}else {
								mPasswordConfirmArray.remove(mPasswordConfirmArray.size() - 1);
							}
							updatePasswordCountView(mPasswordConfirmArray);
						}
					} else {
						if(mPasswordArray.size() != 0) {
							if(mPasswordArray.size() == 1) {
								mPasswordArray.clear();
							}else {
								mPasswordArray.remove(mPasswordArray.size() - 1);
							}
							updatePasswordCountView(mPasswordArray);
						}
					}
				} else {
					if(mPasswordArray.size() < 4) {
						mPasswordArray.add(id);
						updatePasswordCountView(mPasswordArray);
						
						// The switch to confirmation is posted only when the fourth digit arrives
						// and the confirmation phase has not started yet.
						if(mPasswordArray.size() == 4 && mPasswordConfirmArray == null) {
							// During the 200 ms delay the first list holds four digits and the
							// confirmation list is still null, so any extra digit taps are
							// dropped. After the delay the title changes and the dots reset for
							// the second entry.
							mTitleTextView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mTitleTextView.setText(getString(R.string.reenter_password));
									mPasswordConfirmArray = new ArrayList<String>();
									updatePasswordCountView(mPasswordConfirmArray);
								}
							}, 200);
						}
					} else {
						// Example: a first entry of 1,2,3,4 and a confirmation of 1,2,3,5 join to
						// "1234" and "1235", which do not match. The confirmation is cleared and
						// the first entry is kept.
						if(mPasswordConfirmArray != null) {
							if(mPasswordConfirmArray.size() < 4) {
								mPasswordConfirmArray.add(id);
								updatePasswordCountView(mPasswordConfirmArray);
								
								if(mPasswordConfirmArray.size() == 4) {
									mTitleTextView.postDelayed(new Runnable() {
										@Override
										public void run() {
											String password = "";
											String passwordCofirm = "";
											
											// The key tags are joined in the order they were
											// entered.
											for(String code : mPasswordArray) {
												password += code;
											}
											
											for(String code : mPasswordConfirmArray) {
												passwordCofirm += code;
											}
											
											if(password.equals(passwordCofirm)) {
												PreferenceManager.setPreferences(ScreenLockActivity.this, "APPLICATION_LOCK_PASSWORD", password);
												PreferenceManager.setPreferences(ScreenLockActivity.this, "APPLICATION_LOCK", "Y");
												
												ScreenLockActivity.this.finish();
											} else {
												passwordCheckFailPopup();
											}
										}
									}, 200);
								}
							}
						}
					}
				}
			} else {
				// In show mode, cancel opens the home screen instead of finishing, so the lock
				// stays on top of the task.
				if(id.equals("cancel")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				} else if(id.equals("backspace")) {
					if(mPasswordArray.size() != 0) {
						if(mPasswordArray.size() == 1) {
							mPasswordArray.clear();
						}else {
							mPasswordArray.remove(mPasswordArray.size() - 1);
						}
						updatePasswordCountView(mPasswordArray);
					}
				} else {
					if(mPasswordArray.size() < 4) {
						mPasswordArray.add(id);
						updatePasswordCountView(mPasswordArray);
						
						if(mPasswordArray.size() == 4) {
							mTitleTextView.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The saved code is read with null as the default.
									String password = PreferenceManager.getPreferences(ScreenLockActivity.this, "APPLICATION_LOCK_PASSWORD", null);
									if(password == null) {
										// No stored password: turn the lock off
										PreferenceManager.setPreferences(ScreenLockActivity.this, "APPLICATION_LOCK_PASSWORD", null);
										PreferenceManager.setPreferences(ScreenLockActivity.this, "APPLICATION_LOCK", "N");
										ScreenLockActivity.this.finish();
									} else {
										String passwordInput = "";
										for(String code : mPasswordArray) {
											passwordInput += code;
										}
										
										// On a mismatch, passwordCheckFailPopup clears the entry
										// so the user can try again.
										if(password.equals(passwordInput)) {
											ScreenLockActivity.this.finish();
										} else {
											passwordCheckFailPopup();
										}
									}
								}
							}, 200);
						}
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves the same as cancel for each mode.
		if(mManagerMode.equals(MODE_SHOW)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			this.finish();
		}
	}

	/**
	 * All four dots are cleared first, then the first arr.size() dots are lit; an empty list
	 * leaves every dot unlit.
	 */
	private void updatePasswordCountView(ArrayList<String> arr) {
		mInputCountImageView[0].setSelected(false);
		mInputCountImageView[1].setSelected(false);
		mInputCountImageView[2].setSelected(false);
		mInputCountImageView[3].setSelected(false);
		
		for(int i = 0; i < arr.size(); i++) {
			mInputCountImageView[i].setSelected(true);
		}
	}
	
	/**
	 * Shows a toast and then clears only the list being edited; in init mode the first entry
	 * survives, so only the confirmation is retyped.
	 */
	private void passwordCheckFailPopup() {
		Toast.makeText(this, getString(R.string.password_dont_match), Toast.LENGTH_SHORT).show();
		
		if(mManagerMode.equals(MODE_INIT)) {
			mPasswordConfirmArray.clear();
			updatePasswordCountView(mPasswordConfirmArray);
		} else {
			mPasswordArray.clear();
			updatePasswordCountView(mPasswordArray);
		}
		
	}
}
