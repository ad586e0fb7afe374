/*
 * Runs the app's screens under Robolectric against a BaasBackend that is started once for the
 * class. MetimeFlow launches the app, picks up the next started activity, goes back, and finds
 * shown dialogs. Each test walks through the intro, account choices, terms, e-mail, social and
 * guest sign-in, profile and home tabs by clicking views. It then checks both what the screens
 * show (toasts, dialogs, activity results) and what the backend stored, read over its HTTP API.
 * The backend URL is published as a system property before the app is created, and the signed-in
 * user is cleared after every test.
 */
package com.quavotor.metime;

import static com.quavotor.metime.MetimeFlow.ask;
import static com.quavotor.metime.MetimeFlow.dialog;
import static com.quavotor.metime.MetimeFlow.tap;
import static com.quavotor.metime.MetimeFlow.type;
import static com.quavotor.metime.MetimeFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.baas.BaasBackend;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.gson.JsonObject;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.account.AccountActivity;
import com.quavotor.metime.account.AccountEmailSignInUpActivity;
import com.quavotor.metime.account.AccountFindPasswordActivity;
import com.quavotor.metime.account.AccountProfileActivity;
import com.quavotor.metime.common.utils.TimeUtil;
import com.quavotor.metime.common.view.wheel.WheelView;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.settings.SettingFragment;
import com.quavotor.metime.timeline.TimelineFragment;
import com.quavotor.metime.today.TodayFragment;
import com.quavotor.metime.terms.AppTermsActivity;
import com.quavotor.metime.terms.AppTermsDetailActivity;
import com.quavotor.metime.terms.AppTermsUtils;
import com.quavotor.metime.terms.AppTermsPushDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.text.SimpleDateFormat;

import net.braremex.flava.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Metime's start, e-mail account, social and guest sign-in and profile, against the BaaS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "metime/AndroidManifest.xml")
public class MetimeAccountTest {
	/**
	 * Shared by all tests and alive from startBackend to stopBackend, so accounts made in one test
	 * stay on the server for the rest of the class.
	 */
	private static BaasBackend backend;
	/**
	 * JUnit builds a new test instance for every test, so each test gets its own MetimeFlow.
	 */
	private final MetimeFlow flow = new MetimeFlow();

	// BaseApplication reads "server.url" when the test host creates it, which is before each test.
	@BeforeClass
	public static void startBackend() {
		backend = BaasBackend.start();
		System.setProperty("server.url", backend.url());
		// Paired with inTheMachinesZone in stopBackend.
		MetimeFlow.inThePhonesZone();
	}

	@AfterClass
	public static void stopBackend() {
		// Cleared so no later class picks up the URL of a backend that is about to stop.
		System.clearProperty("server.url");
		backend.stop();
		MetimeFlow.inTheMachinesZone();
	}

	/** UserService keeps the user in a static: the next test starts as a new install. */
	@After
	public void forgetUser() {
		UserService.signOut();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** An e-mail account made earlier (on another device): the server has it, this install has no session. */
	private static void existingAccount(String email, String password) {
		// The anonymous callback can only change state through an effectively final holder, so a
		// one-element array serves as the flag that until polls.
		boolean[] done = { false };
		UserService.signUpWithUsername(email, email, password, null, null, null, new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				done[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("sign-up refused: " + code);
			}
		});
		until("the account is made", () -> done[0]);
		UserService.signOut();
	}

	/** A guest session stored on this install. */
	private static String storedGuest() {
		boolean[] done = { false };
		UserService.signUpWithAnonymous(null, null, null, new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				done[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("guest sign-up refused: " + code);
			}
		});
		until("the guest is made", () -> done[0]);
		// The guest stays signed in, so the next launch of the app resumes as this user.
		return UserService.getCurrentUser().getId();
	}

	private static JsonObject terms(String id) {
		// Returns the user's "tos" object, whose entries such as TOS and MARKETING each carry a
		// boolean status.
		return ask(backend.url() + "/api/v1/tos/" + id + "/", null).getAsJsonObject("tos");
	}

	/** On AccountActivity: ticks the terms box and agrees to everything on the terms screen. */
	private void agreeToTerms(Activity account) {
		// Ticking the box opens the terms screen instead of checking at once, and agreeing there
		// returns to the account choices.
		account.findViewById(R.id.appTermsCheckBox).performClick();
		AppTermsActivity terms = flow.next(account, AppTermsActivity.class);
		terms.findViewById(R.id.agreeAllTextView).performClick();
		terms.findViewById(R.id.confirmTextView).performClick();
		flow.back(terms);
	}

	private AccountEmailSignInUpActivity emailScreen() {
		AccountActivity account = flow.next(flow.launch(), AccountActivity.class);
		// Sign-in buttons wait for the terms, so they must be agreed to before the e-mail button
		// leads anywhere.
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_email_button).performClick();
		return flow.next(account, AccountEmailSignInUpActivity.class);
	}

	private static void answerPushDialog(int button) {
		dialog(AppTermsPushDialog.class).findViewById(button).performClick();
	}

	private static long pushDialogsShown() {
		// Counts every push dialog shown during the test, which lets a relaunch prove the dialog
		// was not shown a second time.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AppTermsPushDialog).count();
	}

	/** Types the nickname, picks the gender, presses Done and confirms, until the profile screen closes. */
	private static void saveProfile(AccountProfileActivity profile, String nickname, int genderItem) {
		type(profile, R.id.activity_account_profile_nickname_edittext, nickname);
		profile.findViewById(R.id.activity_account_profile_gender_textview).performClick();
		// Pumping first lets the picker opened by the click be in place under the tag
		// DialogBirthInfo before the lookup.
		MetimeFlow.pump();
		profile.getSupportFragmentManager().findFragmentByTag("DialogBirthInfo").getView().findViewById(genderItem).performClick();
		profile.findViewById(R.id.activity_account_profile_done_button).performClick();
		// Done asks for confirmation in a MaterialDialog, and only the positive button saves.
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		// Saving completes asynchronously, so the test waits for the screen to finish.
		until("profile saved", profile::isFinishing);
	}

	private static String content(MaterialDialog dialog) {
		return dialog.getContentView().getText().toString();
	}

	@Test
	public void firstStartShowsTheAccountChoicesWithGuest() {
		AccountActivity account = flow.next(flow.launch(), AccountActivity.class);
		// With no stored session the intro leads to the account choices, where the guest button is
		// visible. For a signed-in guest it is GONE.
		assertEquals(View.VISIBLE, account.findViewById(R.id.activity_account_guest_button).getVisibility());
	}

	@Test
	public void agreeingToTheTermsAgainAfterClosingTheEmailScreenStaysOnTheAccountChoices() {
		AccountActivity account = flow.next(flow.launch(), AccountActivity.class);
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_email_button).performClick();
		AccountEmailSignInUpActivity email = flow.next(account, AccountEmailSignInUpActivity.class);
		tap((RippleView) email.findViewById(R.id.close_button));
		flow.back(email);
		account.findViewById(R.id.appTermsCheckBox).performClick();
		agreeToTerms(account);
		// Agreeing again must neither close the account choices nor sign anyone in.
		assertFalse(account.isFinishing());
		assertNull(UserService.getCurrentUser());
	}

	@Test
	public void emailSignUpSetsUpTheProfileAndARelaunchRestoresTheSession() {
		Activity intro = flow.launch();
		AccountActivity account = flow.next(intro, AccountActivity.class);
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_email_button).performClick();
		AccountEmailSignInUpActivity email = flow.next(account, AccountEmailSignInUpActivity.class);
		type(email, R.id.activity_account_email_edittext, "mina@example.com");
		type(email, R.id.activity_account_password_edittext, "secret1");
		email.findViewById(R.id.activity_account_signup_button).performClick();
		// A successful sign-up closes the e-mail screen and then the account choices, and the
		// intro goes on to the profile screen.
		flow.back(email);
		flow.back(account);

		AccountProfileActivity profile = flow.next(intro, AccountProfileActivity.class);
		View done = profile.findViewById(R.id.activity_account_profile_done_button);
		type(profile, R.id.activity_account_profile_nickname_edittext, "Mina");
		// Done stays disabled until both a nickname and a gender are set.
		assertFalse("done before a gender is chosen", done.isEnabled());
		profile.findViewById(R.id.activity_account_profile_gender_textview).performClick();
		MetimeFlow.pump();
		profile.getSupportFragmentManager().findFragmentByTag("DialogBirthInfo").getView()
				.findViewById(R.id.dialog_gender_female_item).performClick();
		assertTrue(done.isEnabled());
		done.performClick();
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		flow.back(profile);
		HomeActivity home = flow.next(intro, HomeActivity.class);
		// Pairs each tab's RippleView id with the fragment class expected in the content
		// container, visited in the order timeline, settings, today.
		Object[][] tabs = { { R.id.activity_home_timeline_rippleview, TimelineFragment.class },
				{ R.id.activity_home_setting_rippleview, SettingFragment.class }, { R.id.activity_home_today_rippleview, TodayFragment.class } };
		for (Object[] tab : tabs) {
			// Calls the activity's onComplete with the tab's RippleView directly instead of
			// clicking it.
			home.onComplete((RippleView) home.findViewById((Integer) tab[0]));
			MetimeFlow.pump();
			MetimeFlow.answered(home);
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.activity_home_content_container);
			assertEquals(tab[1], shown.getClass());
			assertTrue(shown.getView().isShown());
		}

		String id = backend.userIdFor("mina@example.com");
		// The user found by nickname must be the one made with the e-mail address, with the chosen
		// gender stored.
		JsonObject onServer = ask(backend.url() + "/api/v2/user/search", "{\"nickname\":\"Mina\"}").getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals(id, onServer.get("_id").getAsString());
		assertEquals("FEMALE", onServer.get("gender").getAsString());
		// Agreeing to all terms stores both the TOS and the MARKETING status as true.
		assertTrue(terms(id).getAsJsonObject("TOS").get("status").getAsBoolean());
		assertTrue(terms(id).getAsJsonObject("MARKETING").get("status").getAsBoolean());

		// A relaunch skips the account choices and goes straight to home with the same user id.
		Activity again = flow.launch();
		flow.next(again, HomeActivity.class);
		assertEquals(id, UserService.getCurrentUser().getId());
	}

	@Test
	public void aRefusedTokenSignsOutToTheAccountChoices() {
		// The guest's stored token is refused at launch, so the app signs out and shows the
		// account choices.
		backend.revokeTokens(storedGuest());
		flow.next(flow.launch(), AccountActivity.class);
		assertNull(UserService.getCurrentUser());
	}

	@Test
	public void aGuestWhoDeclinesMarketingPushIsNotAskedAgain() {
		Activity intro = flow.launch();
		AccountActivity account = flow.next(intro, AccountActivity.class);
		account.findViewById(R.id.activity_account_guest_button).performClick();
		flow.back(account);
		// Declining the push dialog stores MARKETING as false for the new guest.
		answerPushDialog(R.id.negativeButton);
		flow.next(intro, HomeActivity.class);
		String id = UserService.getCurrentUser().getId();
		assertFalse(terms(id).getAsJsonObject("MARKETING").get("status").getAsBoolean());

		flow.next(flow.launch(), HomeActivity.class);
		// Only one push dialog was shown across both launches, so the second launch did not ask
		// again.
		assertEquals(1, pushDialogsShown());
	}

	@Test
	public void facebookSignUpReachesHome() {
		Activity intro = flow.launch();
		AccountActivity account = flow.next(intro, AccountActivity.class);
		agreeToTerms(account);
		// The Facebook button completes sign-up without any further screen in this test.
		account.findViewById(R.id.activity_account_facebook_button).performClick();
		flow.back(account);
		User user = UserService.getCurrentUser();
		assertTrue(user.getAccountType().contains("facebook"));
		// The signed-in user is the same record the backend holds for that e-mail address.
		assertTrue(backend.userIdFor(user.getEmail()).equals(user.getId()));

		// A new account has no nickname yet: the profile comes first; closing it still goes on.
		AccountProfileActivity profile = flow.next(intro, AccountProfileActivity.class);
		tap((RippleView) profile.findViewById(R.id.close_button));
		flow.back(profile);
		flow.next(intro, HomeActivity.class);
	}

	@Test
	public void aGuestLinksKakaoFromSettingsAndIsAskedForAProfile() {
		String id = storedGuest();
		Activity intro = flow.launch();
		// Accepting marketing push shows a toast that ends with " (yyyy-MM-dd HH:mm:ss)". The
		// regex quotes the message text and requires today's date with any time.
		answerPushDialog(R.id.positiveButton);
		HomeActivity home = flow.next(intro, HomeActivity.class);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
		assertTrue(ShadowToast.getTextOfLatestToast().matches(
				Pattern.quote(string(R.string.app_marketing_push_dialog_complete_noti)) + " \\(" + today + " \\d\\d:\\d\\d:\\d\\d\\)"));
		home.onComplete((RippleView) home.findViewById(R.id.activity_home_setting_rippleview));
		MetimeFlow.pump();
		MetimeFlow.answered(home);
		tap((RippleView) home.findViewById(R.id.activity_home_setting_profile_rippleview));

		AccountActivity account = flow.next(home, AccountActivity.class);
		// A guest who is already signed in is not offered the guest button again.
		assertEquals(View.GONE, account.findViewById(R.id.activity_account_guest_button).getVisibility());
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_kakaotalk_button).performClick();
		// Kakao sign-in asks for an e-mail address in an input dialog.
		MaterialDialog email = dialog(MaterialDialog.class);
		email.getInputEditText().setText("kim@example.com");
		email.getActionButton(DialogAction.POSITIVE).performClick();
		flow.back(account);

		// The address now belongs to the guest's own id, so the guest account was linked rather
		// than replaced by a new one.
		assertEquals(id, backend.userIdFor("kim@example.com"));
		assertTrue(UserService.getCurrentUser().getAccountType().contains("kakao"));
		// The linked account has no nickname yet, so home opens the profile screen.
		flow.next(home, AccountProfileActivity.class);
	}

	@Test
	public void signInWaitsForTheTermsAndACancelledTermsScreenUnticksTheBox() {
		AccountActivity account = flow.next(flow.launch(), AccountActivity.class);
		account.findViewById(R.id.activity_account_twitter_button).performClick();
		// Without agreed terms the tap only shows a toast, and no activity starts.
		assertEquals(string(R.string.please_agree_to_the_terms_before_using_metime), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(account).getNextStartedActivity());

		account.findViewById(R.id.appTermsCheckBox).performClick();
		AppTermsActivity terms = flow.next(account, AppTermsActivity.class);
		terms.findViewById(R.id.privacyTextView).performClick();
		AppTermsDetailActivity privacy = flow.next(terms, AppTermsDetailActivity.class);
		assertEquals(string(R.string.app_privacy_policy), ((TextView) privacy.findViewById(R.id.titleTextView)).getText().toString());
		// The detail screen loads the privacy policy URL constant into its WebView.
		assertEquals(AppTermsUtils.PRIVACY_POLICY_URL_KO, shadowOf((WebView) privacy.findViewById(R.id.detailWebView)).getLastLoadedUrl());
		terms.findViewById(R.id.serviceCheckBox).performClick();
		terms.findViewById(R.id.confirmTextView).performClick();
		// Only the service box is ticked, so confirming leaves the terms screen open.
		assertFalse("confirmed without the privacy policy", terms.isFinishing());
		terms.findViewById(R.id.arrowBackButton).performClick();
		flow.back(terms);
		// Leaving the terms screen by the back arrow unticks the box on the account choices.
		assertFalse(((CheckBox) account.findViewById(R.id.appTermsCheckBox)).isChecked());
	}

	@Test
	public void theEmailScreenChecksAddressAndPasswordBeforeAskingTheServer() {
		AccountEmailSignInUpActivity email = emailScreen();
		// An address with no domain suffix after the host is refused with signup_email_confirm.
		type(email, R.id.activity_account_email_edittext, "nara@example");
		type(email, R.id.activity_account_password_edittext, "secret1");
		email.findViewById(R.id.activity_account_signup_button).performClick();
		assertEquals(string(R.string.signup_email_confirm), ShadowToast.getTextOfLatestToast());

		type(email, R.id.activity_account_email_edittext, "nara@example.com");
		// The five-character "short" is refused, while the seven-character "secret1" is accepted
		// elsewhere.
		type(email, R.id.activity_account_password_edittext, "short");
		email.findViewById(R.id.activity_account_signin_button).performClick();
		assertEquals(string(R.string.signup_password_confirm), ShadowToast.getTextOfLatestToast());
		int refusals = ShadowToast.shownToastCount();
		email.findViewById(R.id.activity_account_signup_button).performClick();
		// The refusal adds exactly one toast, and nothing reaches the server, which holds no such
		// user.
		assertEquals("refused on the screen", refusals + 1, ShadowToast.shownToastCount());
		assertNull(backend.userIdFor("nara@example.com"));
		assertFalse(email.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheScreensMessageAndTheRightOneSignsIn() {
		existingAccount("jun@example.com", "secret1");
		AccountEmailSignInUpActivity email = emailScreen();
		type(email, R.id.activity_account_email_edittext, "jun@example.com");
		type(email, R.id.activity_account_password_edittext, "secret2");
		email.findViewById(R.id.activity_account_signin_button).performClick();
		// A wrong password is refused by the server, so the toast arrives asynchronously and the
		// test waits for it.
		until("the refusal is shown", () -> string(R.string.signup_both_confirm).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(email.isFinishing());

		type(email, R.id.activity_account_email_edittext, "nobody@example.com");
		email.findViewById(R.id.activity_account_signin_button).performClick();
		// An unknown address gets a dialog that names that address.
		assertEquals(String.format(string(R.string.signup_failed_no_data), "nobody@example.com"), content(dialog(MaterialDialog.class)));

		type(email, R.id.activity_account_email_edittext, "jun@example.com");
		type(email, R.id.activity_account_password_edittext, "secret1");
		email.findViewById(R.id.activity_account_signin_button).performClick();
		until("signed in", email::isFinishing);
		// A successful sign-in finishes the e-mail screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
		assertEquals(backend.userIdFor("jun@example.com"), UserService.getCurrentUser().getId());
	}

	@Test
	public void signingUpWithATakenEmailNamesTheAccountThatHasIt() {
		existingAccount("sora@example.com", "secret1");
		AccountEmailSignInUpActivity email = emailScreen();
		type(email, R.id.activity_account_email_edittext, "sora@example.com");
		type(email, R.id.activity_account_password_edittext, "other12");
		email.findViewById(R.id.activity_account_signup_button).performClick();
		// The dialog names the kind of account that already owns the address, here "Email".
		assertEquals(String.format(string(R.string.login_duplicated_account), "Email"), content(dialog(MaterialDialog.class)));
		assertNull(UserService.getCurrentUser());
	}

	@Test
	public void resetPasswordMailsTheAccountAndClosesSignIn() {
		existingAccount("hana@example.com", "secret1");
		AccountEmailSignInUpActivity email = emailScreen();
		email.findViewById(R.id.activity_account_find_password_textview).performClick();
		AccountFindPasswordActivity find = flow.next(email, AccountFindPasswordActivity.class);
		type(find, R.id.activity_account_email_edittext, "nobody@example.com");
		find.findViewById(R.id.activity_account_send_button).performClick();
		assertEquals(String.format(string(R.string.signup_failed_no_data), "nobody@example.com"), content(dialog(MaterialDialog.class)));
		// An unknown address is refused on the app side, and no reset request is recorded for it.
		assertEquals(0, backend.passwordResetRequests("nobody@example.com"));

		type(find, R.id.activity_account_email_edittext, "hana@example.com");
		find.findViewById(R.id.activity_account_send_button).performClick();
		flow.back(find);
		assertEquals(String.format(string(R.string.setting_password_find_guide_confirm), "hana@example.com"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.passwordResetRequests("hana@example.com"));
		// After a reset mail is sent, the sign-in screen also closes, with RESULT_CANCELED.
		assertTrue(email.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(email).getResultCode());
	}

	@Test
	public void aPickedBirthdayIsOfferedAgainThenSavedAndShownOnTheNextVisit() {
		storedGuest();
		// Opened directly with an intent while the stored guest is signed in.
		AccountProfileActivity profile = (AccountProfileActivity) flow.start(new Intent(RuntimeEnvironment.getApplication(), AccountProfileActivity.class));
		TextView birthday = profile.findViewById(R.id.activity_account_profile_birthday_textview);
		birthday.performClick();
		MetimeFlow.pump();
		View wheels = profile.getSupportFragmentManager().findFragmentByTag("DialogBirthInfo").getView();
		// Month-day-year order for this locale: item 0 the month, 1 the day, 2 the year.
		((WheelView) wheels.findViewById(R.id.dialog_birth_item_2)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.findViewById(R.id.dialog_birth_item_0)).setCurrentItem(2);
		((WheelView) wheels.findViewById(R.id.dialog_birth_item_1)).setCurrentItem(14);
		wheels.findViewById(R.id.dialog_birth_done_button).performClick();
		MetimeFlow.pump();
		Calendar picked = Calendar.getInstance();
		picked.set(1990, Calendar.MARCH, 15);
		// The label shows the picked date converted by TimeUtil from its yyyyMMdd form.
		assertEquals(TimeUtil.removeLastDot(TimeUtil.getModifiedDate(picked.getTime(), "yyyyMMdd")), birthday.getText().toString());

		birthday.performClick();
		MetimeFlow.pump();
		wheels = profile.getSupportFragmentManager().findFragmentByTag("DialogBirthInfo").getView();
		// Reopening the picker before saving offers the same year, month and day again.
		assertEquals(1990 - 1900, ((WheelView) wheels.findViewById(R.id.dialog_birth_item_2)).getCurrentItem());
		assertEquals(2, ((WheelView) wheels.findViewById(R.id.dialog_birth_item_0)).getCurrentItem());
		assertEquals(14, ((WheelView) wheels.findViewById(R.id.dialog_birth_item_1)).getCurrentItem());
		wheels.findViewById(R.id.dialog_birth_done_button).performClick();
		MetimeFlow.pump();

		saveProfile(profile, "Bora", R.id.dialog_gender_female_item);
		JsonObject onServer = ask(backend.url() + "/api/v2/user/search", "{\"nickname\":\"Bora\"}").getAsJsonArray("users").get(0).getAsJsonObject();
		// The server stores the birthday as the integer yyyyMMdd, here 19900315.
		assertEquals(19900315, onServer.get("birthday").getAsInt());

		AccountProfileActivity next = (AccountProfileActivity) flow.start(new Intent(RuntimeEnvironment.getApplication(), AccountProfileActivity.class));
		birthday = next.findViewById(R.id.activity_account_profile_birthday_textview);
		assertEquals(TimeUtil.removeLastDot(TimeUtil.getModifiedDate(picked.getTime(), "yyyyMMdd")), birthday.getText().toString());
		birthday.performClick();
		MetimeFlow.pump();
		// Once a birthday is saved, tapping it on a later visit opens no picker.
		assertNull(next.getSupportFragmentManager().findFragmentByTag("DialogBirthInfo"));
	}

	@Test
	public void googleSignUpComesBackThroughTheActivityResult() {
		Activity intro = flow.launch();
		AccountActivity account = flow.next(intro, AccountActivity.class);
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_google_button).performClick();
		// Google sign-in is started for a result, and the test answers it with RESULT_OK and no
		// data.
		Intent signIn = shadowOf(account).getNextStartedActivityForResult().intent;
		shadowOf(account).receiveResult(signIn, Activity.RESULT_OK, null);
		flow.back(account);
		User user = UserService.getCurrentUser();
		assertTrue(user.getAccountType().contains("google"));
		assertEquals(user.getId(), backend.userIdFor(user.getEmail()));
	}

	@Test
	public void aChosenProfilePhotoIsResizedAndUploaded() throws Exception {
		storedGuest();
		AccountProfileActivity profile = (AccountProfileActivity) flow.start(new Intent(RuntimeEnvironment.getApplication(), AccountProfileActivity.class));
		File photo = new File(profile.getCacheDir(), "camera.jpg");
		// An 800x600 JPEG, half filled, stands in the cache directory as the chosen photo.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(0, 0, 400, 300);
		ImageIO.write(image, "jpg", photo);

		// Granting the storage permission beforehand keeps the photo flow from stopping at a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		profile.findViewById(R.id.activity_home_account_draw_profile_imageview).performClick();
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Waits until the image loader's disk cache holds the photo's file URI, which shows the
		// chosen photo was loaded.
		until("the photo is loaded", () -> ImageLoader.getInstance().getDiskCache().get(Uri.fromFile(photo).toString()) != null);

		saveProfile(profile, "Yuna", R.id.dialog_gender_male_item);

		JsonObject onServer = ask(backend.url() + "/api/v2/user/search", "{\"nickname\":\"Yuna\"}").getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals("MALE", onServer.get("gender").getAsString());
		String url = onServer.get("profile").getAsString();
		assertFalse(url.isEmpty());
		byte[] stored = new java.net.URL(url).openStream().readAllBytes();
		BufferedImage uploaded = ImageIO.read(new java.io.ByteArrayInputStream(stored));
		// The upload keeps the 4:3 shape at a width of 256: 800x600 becomes 256x192.
		assertEquals(256, uploaded.getWidth());
		assertEquals(192, uploaded.getHeight());
	}

	@Test
	public void twitterSignUpWithAnEmailOfAnotherSocialAccountNamesThatAccount() {
		boolean[] made = { false };
		// Makes a Facebook account with this address directly through UserService, then signs out
		// so only the server keeps it.
		UserService.signUpWithFacebook("4242", "ara@example.com", "facebook-token", null, null, null, new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				made[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("sign-up refused: " + code);
			}
		});
		until("the Facebook account is made", () -> made[0]);
		UserService.signOut();

		AccountActivity account = flow.next(flow.launch(), AccountActivity.class);
		agreeToTerms(account);
		account.findViewById(R.id.activity_account_twitter_button).performClick();
		MaterialDialog email = dialog(MaterialDialog.class);
		email.getInputEditText().setText("ara@example.com");
		email.getActionButton(DialogAction.POSITIVE).performClick();
		// The server's refusal arrives as a new dialog replacing the input dialog, so the test
		// waits for that change.
		until("the refusal is shown", () -> dialog(MaterialDialog.class) != email);
		// The refusal names the account type that owns the address, "facebook", and nobody is
		// signed in.
		assertEquals(String.format(string(R.string.login_duplicated_account), "facebook"), content(dialog(MaterialDialog.class)));
		assertNull(UserService.getCurrentUser());
		assertFalse(account.isFinishing());
	}
}
