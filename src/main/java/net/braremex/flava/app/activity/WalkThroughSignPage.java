/*
 * Runs a two-page sign-in and sign-up screen held in a ViewFlipper: it checks the fields on the
 * device, then sends the request to the user service on a background AsyncTask. onCreate first
 * reads the intent extras and binds the views (connectTapjoy), then setupListeners wires tabs,
 * buttons, Enter keys and swipes, so that call order must hold. A successful result is passed to
 * FlavaAccountManager.requestLogin, and a login notice sent to memberStatusListener records state,
 * sets RESULT_OK and closes the screen. signInTask and signUpTask block a second request while one
 * runs, and finish() always reports resultCode to the caller.
 */
package net.braremex.flava.app.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService.Client;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaServerUrl;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnUpdatedMemberStatus;
import net.braremex.flava.store.thrift.model.Category;
import net.braremex.flava.store.thrift.model.Item;
import net.braremex.flava.store.thrift.model.StoreInformation;
import net.braremex.flava.store.thrift.service.StoreService;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.FlavaEvent;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class WalkThroughSignPage extends FlavaActivity {

	/**
	 * Alias for the activity, used inside anonymous classes and inner tasks where `this` would
	 * mean the inner object.
	 */
	private Activity activity = this;
	
	/**
	 * The two page ids only need to differ; currentPage holds one of them so the page-switch
	 * methods can tell whether a flip is needed.
	 */
	private static final int PAGE_SIGN_IN = 11;
	private static final int PAGE_SIGN_UP = 22;
	private int currentPage = PAGE_SIGN_IN;
	
	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP on the flipper, compared to detect a
	 * horizontal swipe.
	 */
	private float touchDownX;
	private float touchUpX;

	/**
	 * Field that failed validation most recently; keyboardDialogClick focuses it again when an
	 * alert is dismissed, and null makes that dismissal do nothing.
	 */
	private EditText focusedField = null;
	private ViewFlipper signFlipper;
	private EditText signInIdField;
	private EditText signInPassField;
	private EditText signUpIdField;
	private EditText signUpPassField;
	private EditText signUpConfirmField;
	private EditText signUpEmailField;
	private Button signInTab;
	private Button signUpTab;
	private ImageView signLayoutDivider;
	/**
	 * Ordered lists walked by the attempt methods, so the first blank field in list order is the
	 * one reported; connectTapjoy builds them again.
	 */
	private ArrayList<EditText> signInFields = new ArrayList<EditText>();
	private ArrayList<EditText> signUpFields = new ArrayList<EditText>();
	private TextView termsText;

	private Button signInButton;
	private Button signUpButton;
	private Button forgetButton;
	
	/**
	 * Non-null while a request is running; a new task starts only when this is null, and it is
	 * cleared on completion or cancellation.
	 */
	private SignInTask signInTask = null;
	private SignUpTask signUpTask = null;
	
	/**
	 * Handed to setResult by finish(); stays 0 (RESULT_CANCELED) unless a login or sign-up
	 * succeeds.
	 */
	private int resultCode = 0;

	/**
	 * True only when the intent carries no "entry_activity" extra; it decides whether onLogin
	 * starts Main.
	 */
	private boolean fromEntryActivity = false;

	/**
	 * Set from intent extras; either one locks the screen to a single page, hides the other tab
	 * and skips the swipe listener.
	 */
	private boolean isOldSignIn = false;
	private boolean isOldSignUp = false;
	private String entryActivity;
	/**
	 * Delays the recent-notice request; onDestroy clears its pending callbacks so the runnable
	 * cannot run after the activity is gone.
	 */
	private final Handler noticeHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before connectTapjoy looks up views by id, and setupListeners
		// needs those references and the isOld flags.
		setContentView(R.layout.act_walkthrough_sign);
		
		connectTapjoy();
		setupListeners();

		// After 1000 ms, clears the cached recent notice and asks the application to fetch a fresh
		// one.
		noticeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FlavaCacheManager.getInstance(activity).debug_clearRecentNotice();
				flavaApplication.requestGetRecentNotice();
			}
		}, 1000);
	}

	@Override
	public void finish() {
		// Every finish path, including those from the tasks and onResume, reports resultCode; any
		// earlier setResult call is replaced here.
		setResult(resultCode);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending notice runnable, cancels any running notice request and unregisters
		// the listener added in connectTapjoy, so the application keeps no reference to this
		// activity; then unbinds the view tree.
		noticeHandler.removeCallbacksAndMessages(null);
		flavaApplication.cancelGetRecentNotice();
		flavaApplication.removeOnUpdatedMemberStatusListener(memberStatusListener);
		ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 로그인 상태면 바로 메인 액티비티로... 
		if( FlavaAccountManager.getInstance(activity).isOnline() ) {
			// Checked on every resume, so an account that is already online starts a sync and
			// skips this screen, including when it returns here after logging in elsewhere.
			SyncManager.getIntance(activity).sync();
			startActivity( new Intent(activity, Main.class) );
			finish();
		}
	}

	/**
	 * Reads the intent extras, registers the member-status listener, binds views, sets up the
	 * single-page modes, builds the field lists and renders the terms text.
	 */
	private void connectTapjoy() {

		entryActivity = getIntent().getStringExtra("entry_activity");

		// A missing extra gives true and any value gives false; onLogin later relies on this.
		if(entryActivity==null ) {
			fromEntryActivity = true;
		} else {
			fromEntryActivity = false;
		}

		// Both flags are keyed by the toString of the intent action enums and default to false.
		isOldSignIn = getIntent().getBooleanExtra(Types.IntentAction.ACTION_OLD_SIGNIN.toString(), false);
		isOldSignUp = getIntent().getBooleanExtra(Types.IntentAction.ACTION_OLD_SIGNUP.toString(), false);
		
		flavaApplication.addOnUpdatedMemberStatus(memberStatusListener);
		
		signFlipper = (ViewFlipper) findViewById(R.id.wtSignFlipper);
		signInIdField = (EditText) findViewById(R.id.wtSigninId);
		signInPassField = (EditText) findViewById(R.id.wtSigninPass);
		signUpIdField = (EditText) findViewById(R.id.wtSignupId);
		signUpPassField = (EditText) findViewById(R.id.wtSignupPass);
		signUpConfirmField = (EditText) findViewById(R.id.wtSignupConfirm);
		signUpEmailField = (EditText) findViewById(R.id.wtSignupEmail);
		signInTab = (Button) findViewById(R.id.wtSignInPage);
		signUpTab = (Button) findViewById(R.id.wtSignUpPage);
		
		signLayoutDivider = (ImageView) findViewById(R.id.signLayoutDivider);
		
		// If both flags are set, isOldSignIn wins. Disabling both tabs makes their clicks do
		// nothing, and the flipper is fixed on child 0 (sign-in) or child 1 (sign-up).
		if (isOldSignIn) {
			signLayoutDivider.setVisibility(View.GONE);
			signUpTab.setVisibility(View.GONE);
			signInTab.setTextColor(getResources().getColor(R.color.text_sign_select));
			signFlipper.setDisplayedChild(0);
			signInTab.setEnabled(false);
			signUpTab.setEnabled(false);
		} else if (isOldSignUp) {
			signLayoutDivider.setVisibility(View.GONE);
			signInTab.setVisibility(View.GONE);
			signUpTab.setTextColor(getResources().getColor(R.color.text_sign_select));
			signFlipper.setDisplayedChild(1);
			signInTab.setEnabled(false);
			signUpTab.setEnabled(false);
		} 
		
		signInButton = (Button) findViewById(R.id.wt_SigInBtn);
		signUpButton = (Button) findViewById(R.id.wt_SigUpBtn);
		forgetButton = (Button) findViewById(R.id.wt_ForgetBtn);

		// List order sets the order of the blank-field checks: id, then password, then confirm,
		// then email.
		signInFields = new ArrayList<EditText>();
		signInFields.add(signInIdField);
		signInFields.add(signInPassField);
		signUpFields = new ArrayList<EditText>();
		signUpFields.add(signUpIdField);
		signUpFields.add(signUpPassField);
		signUpFields.add(signUpConfirmField);
		signUpFields.add(signUpEmailField);

		termsText = (TextView) findViewById(R.id.signTerms1);
		// Builds HTML in which the second and fourth string resources become bold, colored links
		// to the same url_term address, placed between the other three strings; LinkMovementMethod
		// below makes those anchors respond to taps.
		Spanned sp = Html.fromHtml(getString(R.string.st_signup_information_1)+" <font color='#4589f5'><b><a href=\""+getString(R.string.url_term)+"\">"+getString(R.string.st_signup_information_2)+"</a></b></font> "+getString(R.string.st_signup_information_3)+" <font color='#4589f5'><b><a href=\""+getString(R.string.url_term)+"\">"+getString(R.string.st_signup_information_4)+"</a></b></font> "+getString(R.string.st_signup_information_5));
		termsText.setText(sp);
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 인풋 글자 수 제한 걸기 : 개수 + 특수문자 방지, (숫자 방지 업음)
	 * @param editText
	 * @param maxCharacterCount
	 */
	private void applyInputFilter(EditText editText,int maxCharacterCount){
		// adding filters and forbiding special symbols
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCharacterCount), new InputFilter() {
			// Runs on each edit after the length filter: the inserted chunk must consist only of
			// ASCII letters and digits. Returning "" drops the whole chunk and null keeps it as
			// typed, so pasting "ab_1" inserts nothing while typing "a" is accepted.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The pattern is compiled again on every call; "+" means an empty chunk never
				// matches, which gives "" and leaves the text unchanged.
				Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
				Matcher ms = ps.matcher(source);
				if (!ms.matches()) {
					return "";
				}
				return null;
			}
		} });
	}

	/**
	 * A single click listener dispatches on view id for both tabs and all three buttons.
	 */
	private void setupListeners() {
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wtSignInPage:
					showSignInPage();
					break;
				case R.id.wtSignUpPage:
					showSignUpPage();
					break;
				case R.id.wt_SigInBtn:
					attemptSignIn();
					break;
				case R.id.wt_SigUpBtn:
					attemptSignUp();
					break;
					
				case R.id.wt_ForgetBtn:
					// Ignored while the application reports a login in progress, a flag that
					// showSignInProgress sets and hideSignInProgress clears.
					if( !flavaApplication.isNowLoginIng() ) {
							Intent intent = new Intent(activity, FlavaWeb.class);
							// Opens FlavaWeb with a WebItem made of the forgot icon, the forgot
							// title and the forgot-password URL.
							intent.putExtra("extra.webitem", new FlavaWeb.WebItem(R.drawable.navi_icon_forgot, R.string.st_title_forgot, FlavaServerUrl.forgotPassword()));
							startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
					}
					break;
				default:
					break;
				}
			}
		};

		signInTab.setOnClickListener(clickListener);
		signUpTab.setOnClickListener(clickListener);
		signInButton.setOnClickListener(clickListener);
		signUpButton.setOnClickListener(clickListener);
		forgetButton.setOnClickListener(clickListener);

		// Id and password fields on both pages get a 32-character limit plus the alphanumeric
		// filter. Email gets only a 100-character limit, because the alphanumeric filter would
		// reject characters such as '@' and '.'.
		applyInputFilter(signUpIdField, 32);
		applyInputFilter(signUpPassField, 32);
		applyInputFilter(signUpConfirmField, 32);
		
		signUpEmailField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		signUpEmailField.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		applyInputFilter(signInIdField, 32);
		applyInputFilter(signInPassField, 32);
		
		signInPassField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP triggers, so one Enter press gives one attempt; returning false
				// lets the key event keep its default handling.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						attemptSignIn();
					}
				}
				return false;
			}
		});

		signUpEmailField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Same Enter handling as the sign-in password field, but it starts sign-up from
				// the last sign-up field.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						attemptSignUp();
					}
				}
				return false;
			}
		});

		// 스와이프
		if (!isOldSignIn && !isOldSignUp) {
			// swipeWidth is the minimum horizontal travel in pixels. For example, with 100, a down
			// at 400 and an up at 250 gives 350 < 400, which opens sign-up; an up at 520 gives 420
			// > 400, which opens sign-in.
			final float swipeWidth = getResources().getDimension(R.dimen.wt_signpage_swipe_width);

			signFlipper.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchDownX = event.getX();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						touchUpX = event.getX();
						if (touchUpX + swipeWidth < touchDownX) {// 다음
							showSignUpPage();
						} else if (touchUpX - swipeWidth > touchDownX) {// 이전
							showSignInPage();
						}
					}
					// Returning true for ACTION_DOWN is what makes the listener receive the
					// matching ACTION_UP.
					return true;
				}
			});
		}
	}

	/**
	 * 로그인 페이지
	 */
	private void showSignInPage() {
		// The keyboard is hidden even when no flip happens.
		EtcUtils.hideSoftKeyboard(activity);
		// With two children, showPrevious and showNext wrap around, so this guard on currentPage
		// stops a repeated tap or swipe from flipping past the intended page.
		if (currentPage == PAGE_SIGN_UP) {
			signInTab.setTextColor(getResources().getColor(R.color.text_sign_select));
			signUpTab.setTextColor(getResources().getColor(R.color.text_sign_unselect));
			signFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
			signFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
			signFlipper.showPrevious();
			currentPage = PAGE_SIGN_IN;
		}
	}
	/**
	 * 회원 가입 페이지
	 */
	private void showSignUpPage() {
		EtcUtils.hideSoftKeyboard(activity);
		// Mirror of showSignInPage: it flips forward only from sign-in, using left-push
		// animations.
		if (currentPage == PAGE_SIGN_IN) {
			signInTab.setTextColor(getResources().getColor(R.color.text_sign_unselect));
			signUpTab.setTextColor(getResources().getColor(R.color.text_sign_select));
			signFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
			signFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
			signFlipper.showNext();
			currentPage = PAGE_SIGN_UP;
		}
	}

	keyboardDialogClick keyboardDialogListener = new keyboardDialogClick();
	/**
	 * Dialog callback for every validation and error alert; after dismissal it focuses
	 * focusedField again and opens the keyboard after a 100 ms post.
	 */
	private class keyboardDialogClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (focusedField != null) {
				focusedField.requestFocus();
				focusedField.postDelayed(new Runnable() {
					@Override
					public void run() {
						DeviceResourceManager.getInstance(activity).showKeyboard(focusedField);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Registered with the application in connectTapjoy and removed in onDestroy.
	 */
	private OnUpdatedMemberStatus memberStatusListener = new OnUpdatedMemberStatus() {
		@Override
		public void onLogin() {
			// Stores KEY_OLD_USER_CHK as true and records the walkthrough before leaving.
			FlavaPreference.getInstance(WalkThroughSignPage.this).setBooleanPref("KEY_OLD_USER_CHK", true);
			FlavaCacheManager.getInstance(activity).recordWalkThrough();
			resultCode = RESULT_OK;
			// fromEntryActivity is true only when entryActivity is null, so Main starts exactly
			// when the intent had no "entry_activity" extra.
			if( fromEntryActivity && ( entryActivity == null || !entryActivity.equals("act_walkthrough") )  ) {
				Intent i = new Intent(activity, Main.class);
				startActivity(i);
			}
			finish();
		}
		
		@Override
		public void onCancelled() {
			// Resets both pages' progress state and cancels whichever task is running with
			// interruption, clearing the references so a new attempt can start.
			hideSignInProgress();
			hideSignUpProgress();
			if( signInTask != null ) {
				signInTask.cancel(true);
				signInTask = null;
			}
			if( signUpTask != null ) { 
				signUpTask.cancel(true);
				signUpTask = null;
			}
		}
		
		@Override
		public void onLogout() {}
	};
	
	private void attemptSignIn() {

		// The first blank field after trimming becomes focusedField, and its hint picks the alert
		// text; a hint matching neither string shows no alert but still stops the attempt.
		for (EditText t : signInFields) {
			
			if (!t.getText().toString().trim().equals(""))
				continue;

			focusedField = t;
			
			if (t.getHint().equals(getString(R.string.st_username))) {
				UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signin), getString(R.string.st_please_enter_id), keyboardDialogListener, false, false);
			} else if (t.getHint().equals(getString(R.string.st_password))) {
				UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signin), getString(R.string.st_please_enter_password), keyboardDialogListener, false, false);
			}
			
			return;
		}

		// 키보드 가리기 
		DeviceResourceManager.getInstance(activity).hideKeyboard(signFlipper);
		// Trimmed values are sent, so surrounding spaces never reach the server.
		String id = signInIdField.getText().toString().trim();
		String pass = signInPassField.getText().toString().trim();

		// 프로그래스다이얼로그 보여주기
		showSignInProgress();
		
		if( signInTask==null ) {
			signInTask = new SignInTask();
			signInTask.execute(new SignInTaskItem(id, pass));
		}
	}

	/**
	 * Sets the application's login-in-progress flag, which also blocks the forgot-password button,
	 * and locks both sign-in fields until hideSignInProgress.
	 */
	private void showSignInProgress() {
		showProgressDialog();
		flavaApplication.setNowLoginIng(true);
		signInIdField.setEnabled(false);
		signInPassField.setEnabled(false);
	}

	private void hideSignInProgress() {
		hideProgressDialog();
		flavaApplication.setNowLoginIng(false);
		signInIdField.setEnabled(true);
		signInPassField.setEnabled(true);
	}

	private void attemptSignUp() {
		
		// Unlike sign-in, the keyboard is hidden before any validation.
		DeviceResourceManager.getInstance(activity).hideKeyboard(signFlipper);
		
		String alertDialogTitle = getString(R.string.st_signup);

		for (EditText t : signUpFields) {
			if (t.getText().toString().trim().equals("")) {
				focusedField = t;
				
				if (t.getHint().equals(getString(R.string.st_username))) {
					UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_please_enter_id), keyboardDialogListener, false, false);
				} else if (t.getHint().equals(getString(R.string.st_password))) {
					UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_please_enter_password), keyboardDialogListener, false, false);
				} else if (t.getHint().equals(getString(R.string.st_password_confirm))) {
					UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_please_enter_password), keyboardDialogListener, false, false);
				} else if (t.getHint().equals(getString(R.string.st_email))) {
					UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_please_enter_email), keyboardDialogListener, false, false);
				}
				return;
			}
			
			// A non-blank id field is lowercased in place while the loop walks the list, before it
			// is trimmed below.
			if ( t == signUpIdField ) {
				signUpIdField.setText(t.getText().toString().toLowerCase());
			}
		}

		String id = signUpIdField.getText().toString().trim();

		// 아이디 4글자 미만 예외처리
		if ( id.length() < 4 ) {
			focusedField = signUpIdField;
			UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_too_short_id), keyboardDialogListener, false, false);
			return;
		} else if (id.length() > 0 && Character.isDigit(id.charAt(0))) {
			UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_signup_error_first_char), keyboardDialogListener, false, false);
			return;
		}
		
		String pass = signUpPassField.getText().toString().trim();
		
		// 패스워드 6글자 미만 예외처리 
		if (pass.length() < 6) {
			focusedField = signUpPassField;
			UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_too_short_password), keyboardDialogListener, false, false);
			return;
		}
		
		// 패스워드 불일치 
		if (!pass.equals(signUpConfirmField.getText().toString().trim())) {
			focusedField = signUpConfirmField;
			UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_pw_confirm_fail), keyboardDialogListener, false, false);
			return;
		}
		
		String email = signUpEmailField.getText().toString().trim();
		
		if (!Util.checkVaildEmail(email)) {
			focusedField = signUpEmailField;
			UiNotificationUtil.showAlertDialog(activity, alertDialogTitle, getString(R.string.st_not_valid_email), keyboardDialogListener, false, false);
			return;
		}

		User user = new User();
		user.setUserID(id);
		user.setPassword(pass);
		user.setEmail(email);
		
		// When the application has a profile photo, the image file's bytes and its MD5 hash are
		// attached to the new user.
		if (flavaApplication.getUserProfilePhoto() != null) {
			Logger.p("sign up with profile photo");
			user.setProfile(ByteBuffer.wrap(FileIO.fileToByteArray(flavaApplication.getProfileImageFile())));
			user.setProfileHash(FileIO.getMD5hash(flavaApplication.getProfileImageFile()));
		}
		
		// Progress is shown only when a task actually starts.
		if (signUpTask == null) {
			showSignUpProgress();
			signUpTask = new SignUpTask();
			signUpTask.execute(user);
		}
		
	}

	private void showSignUpProgress() {
		showProgressDialog();
		// Sets the application's sign-up-in-progress flag and locks all four sign-up fields until
		// hideSignUpProgress.
		flavaApplication.setNowSignUpIng(true);
		signUpIdField.setEnabled(false);
		signUpPassField.setEnabled(false);
		signUpConfirmField.setEnabled(false);
		signUpEmailField.setEnabled(false);
	}

	private void hideSignUpProgress() {
		hideProgressDialog();
		flavaApplication.setNowSignUpIng(false);
		signUpIdField.setEnabled(true);
		signUpPassField.setEnabled(true);
		signUpConfirmField.setEnabled(true);
		signUpEmailField.setEnabled(true);
	}
	
	/**
	 * Sign-in runs in doInBackground off the UI thread. Any cancel() call there makes AsyncTask
	 * run onCancelled instead of onPostExecute, and onCancelled uses errorMessage to choose the
	 * alert text.
	 */
	class SignInTask extends AsyncTask<SignInTaskItem, Void, Void> {

		SignInTaskItem taskItem = null;
		String errorMessage = null;

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doSignIn(SignInTaskItem... params) {

			taskItem = params[0];

			// 네트워크 상태 체크 
			if( !DeviceResourceManager.getInstance(activity).isEnableNetwork(activity) ) {
				// A null message makes onCancelled show the generic network error.
				errorMessage = null;
				cancel(false);
			} else {
				// 코어서버 질의 
				
				Client client = (Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
				AuthResult result = null;
				
				try {
					
					// 로그인 
					result = client.signIn( taskItem.id, taskItem.password, taskItem.appId, taskItem.appSecretKey );
					
					if( result == null ) {
						cancel(false);
						errorMessage = getString(R.string.st_err_server);
						return null;
					}

					// After authentication, fetches the full user with the returned token, caches
					// it as a FlavaUserProfile, writes the profile bytes to the application's
					// image file when there is one, and raises PROFILE_PHOTO_UPDATED.
					User user = client.getUserInfo(result.authToken, false);
					FlavaUserProfile userProfile = FlavaUserProfile.userToFlavaUserProfile(user);
					
					if (flavaApplication.getProfileImageFile() != null) {
						FileIO.writeFile(user.profile, flavaApplication.getProfileImageFile());
					}
					UpdateAction.throwEvent(activity, FlavaEvent.PROFILE_PHOTO_UPDATED);
					
					FlavaCacheManager.getInstance(activity).setProfile(userProfile);
				
				} catch (CoreException e) {
					e.printStackTrace();
					errorMessage = e.getMessage();
					// INVALID_AUTH is replaced by the localized message; other core errors keep
					// the exception's own message.
					if( e.what == CoreErrCode.INVALID_AUTH ) {
						errorMessage = getString(R.string.st_invalid_auth);
					}
					cancel(false);
					return null;
				} catch (TException e) {
					e.printStackTrace();
					errorMessage = getString(R.string.st_err_server);
					cancel(false);
					return null;
				}

				// The password typed in the form is put on the returned user before the result
				// goes to requestLogin.
				result.user.setPassword(taskItem.password);

				if( !isCancelled() ) {
					FlavaAccountManager.getInstance(activity).requestLogin(result);
				}
				
				// 구매 기록 가져오기 
				StoreService.Client storeClient = (StoreService.Client) ClientFactory.getInstance().getClient(Types.ClientType.STORE);
				Account activeAccount = FlavaAccountManager.getInstance(activity).getAccount();
				
				if( activeAccount != null ) {
					try {
						StoreInformation info = storeClient.getStoreMetaByUserID( activeAccount.name );
						long value = 0;
						if( info.itemList != null && info.itemList.size() >0  ) {
							for( Item item : info.itemList ) {
								if( item.category == Category.FEATURE.getValue() ) {
									if( item.isPurchased ) {
										value |= StoreHelper.getFeatureItemValueFromItemId(item._id);
									}
								}
							}
						}
						StoreHelper.savePurchasedFeature(activity, value);
					} catch( Exception e ) {
					}
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread only when the task was not cancelled; it clears the busy state and
		 * the task reference, then finishes with the current resultCode.
		 */
		protected void onSignInResult(Void result) {

			Logger.e("end onPostExecute");
			
			hideSignInProgress();
			
			signInTask = null;
			
			finish();
		}
		
		@Override
		protected Void doInBackground(SignInTaskItem... params) {
			return doSignIn(params);
		}

		@Override
		protected void onPostExecute(final Void result) {
			onSignInResult(result);
		}

		/**
		 * Shows the stored server or auth message, or the network message when none was set. In
		 * portrait it then overrides focusedField with the password field and opens the keyboard
		 * after 100 ms.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			hideSignInProgress();
			signInTask = null;
			setResult(RESULT_CANCELED);
			
			if( errorMessage != null ) {
				UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signin), errorMessage, keyboardDialogListener, false, false);
			} else {
				UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signin), getString(R.string.st_err_network), keyboardDialogListener, false, false);
			}
			
			if (flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				focusedField = signInPassField;
				focusedField.requestFocus();
				focusedField.postDelayed(new Runnable() {
					@Override
					public void run() {
						DeviceResourceManager.getInstance(activity).showKeyboard(focusedField);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Carries the submitted User, because onSignUpResult needs its password after the background
	 * call returns.
	 */
	class SignUpTask extends AsyncTask<User, Void, AuthResult> {

		String errorMessage;
		User user;
		
		private AuthResult doSignUp( User... params ) {
			
			AuthResult result = null;
			
			// 네트워크 상태 체크 
			if( !DeviceResourceManager.getInstance(activity).isEnableNetwork(activity) ) {
				
				errorMessage = null;
				cancel(false);
				
			} else {
			
				// 회원 가입을 코어 서버로 질의한다. 
				
				user = params[0];
				Client client = (Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
				
				try {
					result = client.signUp(user);
				} catch (CoreException e) {
					e.printStackTrace();
					
					errorMessage = e.getMessage();
					
					// Known codes are replaced by localized resource strings; onCancelled later
					// compares against these exact strings to decide which fields to clear.
					if( e.what == CoreErrCode.DATA_EXISTS_USERID ) {
						errorMessage = activity.getString(R.string.st_exists_userid);
					} else if( e.what == CoreErrCode.DATA_EXISTS_EMAIL ) {
						errorMessage =  activity.getString(R.string.st_exists_email); 
					} else if( e.what == CoreErrCode.DATA_INVALID ) {
						errorMessage =  activity.getString(R.string.st_err_data_invalid); 
					} else if( e.what == CoreErrCode.INVALID_VERSION ) {
						errorMessage =  activity.getString(R.string.st_server_invalid_version);
					}
					
					cancel(true);
					
					return null;
					
				} catch (TException e) {
					e.printStackTrace();
					errorMessage = getString(R.string.st_err_server);
					
					cancel(true);
					
					return null;
				}
			}

			
			return result;
		}
		
		/**
		 * Runs only without cancellation. A null AuthResult shows the generic failure alert;
		 * otherwise it copies the submitted password onto the returned user, hands the result to
		 * requestLogin and finishes with RESULT_OK.
		 */
		protected void onSignUpResult(AuthResult result) {
			signUpTask = null;
			
			if (result == null) {
			
				hideSignUpProgress();
				UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signup), getString(R.string.st_fail_to_sign_up), keyboardDialogListener, false, false);
			
			} else {
				
				result.user.setPassword(user.getPassword());
				
				FlavaAccountManager.getInstance(activity).requestLogin(result);
				
				hideSignUpProgress();
				resultCode = RESULT_OK;
				finish();
				
			}
			
		}

		
		@Override
		protected AuthResult doInBackground(User... params) {
			return doSignUp(params);
		}
		
		@Override
		protected void onPostExecute(AuthResult result) {
			onSignUpResult(result);
		}

		@Override
		protected void onCancelled() {
			
			hideSignUpProgress();
			
			signUpTask = null;
			
			// A null message means the network check failed. Otherwise the message is matched to
			// clear the fields involved: an existing id clears the id, an existing email clears
			// the email, and invalid data clears all four. Any other message clears nothing.
			if( errorMessage == null ) {
				errorMessage = getString(R.string.st_err_network);
			} else {
			
				if( errorMessage.equals( activity.getString(R.string.st_exists_userid)) ) {
					signUpIdField.setText(null);
					
				} else if( errorMessage.equals( activity.getString(R.string.st_exists_email)) ) {
					signUpEmailField.setText(null);
					
				} else if( errorMessage.equals( activity.getString(R.string.st_err_data_invalid)) ) {
					signUpIdField.setText(null);
					signUpPassField.setText(null);
					signUpConfirmField.setText(null);
					signUpEmailField.setText(null);
				}
			}
			
			UiNotificationUtil.showAlertDialog(activity, getString(R.string.st_signup), errorMessage, keyboardDialogListener, false, false);
		}
	}
	
	/**
	 * Value object that carries the sign-in fields into SignInTask; the constructor takes only the
	 * id and password, and appId and appSecretKey are passed to signIn exactly as set here.
	 */
	public static class SignInTaskItem {
		public SignInTaskItem( String userId, String password ){
			this.id = userId;
			this.password = password;
			this.appId = "";
			this.appSecretKey = "";
		}
		public String id = "";
		public String password = "";
		public String appId = "";
		public String appSecretKey = "";
	}
}
