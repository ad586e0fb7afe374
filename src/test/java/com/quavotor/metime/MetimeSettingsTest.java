/*
 * Drives Metime's settings tab end to end under Robolectric against one BaasBackend per class,
 * whose address reaches the app through the "server.url" system property. Each test signs up its
 * own account through UserService, walks from the launcher to the settings tab with MetimeFlow,
 * then works switches, ripples, lock keys and dialogs. It checks the results on screen, in toasts,
 * in OneSignal's tags or in the server's own JSON answers fetched over HTTP. The backend, the
 * property and the GMT+9 default zone last for the whole class, while the signed-in user is
 * cleared after every test.
 */
package com.quavotor.metime;

import static com.quavotor.metime.MetimeFlow.ask;
import static com.quavotor.metime.MetimeFlow.dialog;
import static com.quavotor.metime.MetimeFlow.tap;
import static com.quavotor.metime.MetimeFlow.type;
import static com.quavotor.metime.MetimeFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.baas.BaasBackend;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.account.AccountActivity;
import com.quavotor.metime.account.AccountProfileActivity;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.intro.IntroActivity;
import com.quavotor.metime.settings.ScreenLockActivity;
import com.quavotor.metime.settings.SignDropActivity;
import com.quavotor.metime.settings.SuggestionActivity;
import com.quavotor.metime.terms.AppTermsDetailActivity;
import com.quavotor.metime.terms.AppTermsListActivity;
import com.quavotor.metime.terms.AppTermsPushDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.braremex.flava.R;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Metime's screen lock, settings and account deletion, against the BaaS stand-in. */
@RunWith(RobolectricTestRunner.class)
// BaseApplication's lock timer reads System.currentTimeMillis(): instrumenting its package lets the
// test host's clock (advanced by idling the main looper) stand for time spent away from the app.
@Config(manifest = "metime/AndroidManifest.xml", instrumentedPackages = "com.quavotor.metime.base")
public class MetimeSettingsTest {
	/**
	 * Shared by every test; each test signs up a different e-mail and nickname, so lookups by
	 * either find that test's own account.
	 */
	private static BaasBackend backend;
	/**
	 * JUnit 4 makes a new instance for each test method, so the flow's record of which screen
	 * started which begins empty every time.
	 */
	private final MetimeFlow flow = new MetimeFlow();

	// BaseApplication reads "server.url" when the test host creates it, which is before each test.
	@BeforeClass
	public static void startBackend() {
		// Started first because the property set next is read from it.
		backend = BaasBackend.start();
		System.setProperty("server.url", backend.url());
		// The default zone stays GMT+9 for every test here, which the consent-time check in the
		// notification test relies on when it formats today's date.
		MetimeFlow.inThePhonesZone();
	}

	@AfterClass
	public static void stopBackend() {
		// Cleared before the backend stops; the zone is put back last.
		System.clearProperty("server.url");
		backend.stop();
		MetimeFlow.inTheMachinesZone();
	}

	@After
	public void forgetUser() {
		// Drops the signed-in user so the next test starts from its own sign-up.
		UserService.signOut();
	}

	/**
	 * Resolves a string resource through the test host's Application, so expected texts follow the
	 * app's resources.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** An e-mail account with a nickname, signed in on this install. */
	private static void signedIn(String email, String nickname) {
		// A one-element array lets the anonymous callback set the flag while the local stays
		// effectively final.
		boolean[] done = { false };
		// The e-mail doubles as the username and the password is the same for every account; the
		// nickname goes in the extra-fields map.
		UserService.signUpWithUsername(email, email, "secret1", Collections.singletonMap("nickname", nickname), null, null, new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				done[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("sign-up refused: " + code);
			}
		});
		// until pumps the main looper, where the answer lands, and fails after 5 seconds if the
		// callback never runs.
		until("the account is made", () -> done[0]);
	}

	/** From the launcher to the settings tab, declining marketing push on the way. */
	private HomeActivity settings(Activity intro) {
		// Intro shows the push-consent dialog first; declining it lets intro go on to
		// HomeActivity.
		dialog(AppTermsPushDialog.class).findViewById(R.id.negativeButton).performClick();
		HomeActivity home = flow.next(intro, HomeActivity.class);
		// Calls Home's own ripple-complete handler for the settings tab directly, since the test
		// host never finishes drawing a ripple.
		home.onComplete((RippleView) home.findViewById(R.id.activity_home_setting_rippleview));
		MetimeFlow.pump();
		// Returns only once the settings tab's progress dialog is gone and the bell has settled.
		return MetimeFlow.answered(home);
	}

	/** Flips a switch as a tap does, then lets the fragment's 300 ms delay run. */
	private static void toggle(Activity activity, int id) {
		((CompoundButton) activity.findViewById(id)).toggle();
		// 400 ms of main-looper time covers the fragment's 300 ms delay with room to spare.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	/** Keys in a code on the lock screen: 1-9 are keys _0.._8, 0 is key _10. */
	private static void pin(Activity lock, String code) {
		for (char c : code.toCharArray()) {
			// Maps '1'..'9' to keys 0..8 and '0' to key 10, so "2580" presses keys 1, 4, 7 and 10;
			// keys 9 and 11 are never pressed by this helper.
			int key = c == '0' ? 10 : c - '1';
			// The key id is looked up by name at run time because it is built from the number.
			lock.findViewById(lock.getResources().getIdentifier("screen_lock_password_input_textview_" + key, "id", lock.getPackageName())).performClick();
		}
		// Two pumps give the screen 200 ms of main-looper time to react to the last key, for
		// instance by finishing or showing the re-enter title, before the caller checks.
		MetimeFlow.pump();
		MetimeFlow.pump();
	}

	/** The user leaves the app from this screen and comes back after the given seconds. */
	private static void away(Activity activity, int seconds) {
		// Pausing first lets the app note when the user left; idling the looper then moves the
		// test host's clock, which the instrumented package reads as time away.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		// Resuming is where the app decides whether the time away calls for the lock screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		MetimeFlow.pump();
	}

	/** Settings' lock switch on, the same PIN entered twice: the lock is on. */
	private void setPin(HomeActivity home, String code) {
		toggle(home, R.id.activity_home_setting_lock_switchcompat);
		ScreenLockActivity set = flow.next(home, ScreenLockActivity.class);
		// The first entry sets the code and the second confirms it; only a match finishes the
		// screen.
		pin(set, code);
		pin(set, code);
		assertTrue(set.isFinishing());
	}

	/** How many lock screens the activity opened since last asked (the other screens it opened are passed over). */
	private static int lockScreensOpened(Activity from) {
		int n = 0;
		// Each getNextStartedActivity call removes the intent it returns, so this drains the
		// queue: calling it once and ignoring the count discards everything opened so far.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;)
			if (next.getComponent() != null && next.getComponent().getClassName().equals(ScreenLockActivity.class.getName()))
				n++;
		return n;
	}

	private static String title(Activity lock) {
		return ((TextView) lock.findViewById(R.id.screen_lock_password_title_textview)).getText().toString();
	}

	private static JSONObject tags() {
		JSONObject[] found = { null };
		// OneSignal answers through a callback; until pumps the looper until it has delivered a
		// tags object.
		OneSignal.getTags(t -> found[0] = t);
		until("the tags", () -> found[0] != null);
		return found[0];
	}

	private static JsonObject terms(String id) {
		// A null body makes ask send a GET; the "tos" object holds one entry per term, such as
		// "MARKETING" and "NIGHT", each with a "status".
		return ask(backend.url() + "/api/v1/tos/" + id + "/", null).getAsJsonObject("tos");
	}

	/** The user the server finds by this nickname (the search also finds longer names holding it). */
	private static JsonObject userOnServer(String nickname) {
		// The body is built by string concatenation, so the nickname must not contain a quote;
		// only an exact nickname match is taken from the results.
		for (JsonElement user : ask(backend.url() + "/api/v2/user/search", "{\"nickname\":\"" + nickname + "\"}").getAsJsonArray("users"))
			if (user.getAsJsonObject().get("nickname").getAsString().equals(nickname))
				return user.getAsJsonObject();
		throw new AssertionError("no user " + nickname);
	}

	@Test
	public void aPinSetInSettingsIsAskedForAfterTheTimeoutAndAWrongOneRefused() {
		signedIn("lock@example.com", "Lockie");
		HomeActivity home = settings(flow.launch());
		toggle(home, R.id.activity_home_setting_lock_switchcompat);
		ScreenLockActivity set = flow.next(home, ScreenLockActivity.class);
		pin(set, "1234");
		// After a first four-digit entry the title changes to ask for the code again.
		assertEquals(string(R.string.reenter_password), title(set));
		pin(set, "1234");
		assertTrue(set.isFinishing());

		// 16 seconds is past the fifteen-second timeout, so Home opens a lock screen on resume.
		away(home, 16);
		ScreenLockActivity ask = flow.next(home, ScreenLockActivity.class);
		pin(ask, "4321");
		// A wrong code only shows a toast and leaves the screen up; the right one then finishes
		// it.
		assertEquals(string(R.string.password_dont_match), ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
		pin(ask, "1234");
		assertTrue(ask.isFinishing());
	}

	@Test
	public void settingsShowTheProfileAndMakeTheAccountPrivateOnTheServer() {
		signedIn("priv@example.com", "Privy");
		HomeActivity home = settings(flow.launch());
		assertEquals("Privy", ((TextView) home.findViewById(R.id.activity_home_setting_profile_nickname_textview)).getText().toString());
		// Joined today, no answers, no likes.
		for (int count : new int[] { R.id.activity_home_setting_user_content_info_date_count, R.id.activity_home_setting_user_content_info_content_count,
				R.id.activity_home_setting_user_content_info_like_count })
			assertEquals("0", ((TextView) home.findViewById(count)).getText().toString());
		tap((RippleView) home.findViewById(R.id.activity_home_setting_profile_rippleview));
		// The profile screen opens from Home; Home stays the screen used for the rest of the test.
		flow.next(home, AccountProfileActivity.class);

		// Checked on the server before the toggle, so the later wait proves the switch caused the
		// change.
		assertFalse(userOnServer("Privy").get("isPrivate").getAsBoolean());
		toggle(home, R.id.activity_home_setting_private_switchcompat);
		until("private on the server", () -> userOnServer("Privy").get("isPrivate").getAsBoolean());
		// Lets the settings request settle before the test ends and the user is signed out.
		MetimeFlow.answered(home);
	}

	@Test
	public void aSuggestionIsStoredOnTheServer() {
		signedIn("idea@example.com", "Idea");
		HomeActivity home = settings(flow.launch());
		home.findViewById(R.id.activity_home_setting_suggesstion).performClick();
		SuggestionActivity suggestion = flow.next(home, SuggestionActivity.class);
		type(suggestion, R.id.activity_suggestion_input_content_edittext, "More questions, please");
		tap((RippleView) suggestion.findViewById(R.id.send_rippleview));
		until("sent", suggestion::isFinishing);
		List<JsonObject> feedback = backend.feedback();
		// The newest stored entry is taken, since entries from other tests in the class may
		// already be there.
		JsonObject sent = feedback.get(feedback.size() - 1);
		assertEquals("idea@example.com", sent.get("email").getAsString());
		assertEquals("More questions, please", sent.get("text").getAsString());
	}

	@Test
	public void logoutGoesBackToTheAccountChoices() {
		signedIn("bye@example.com", "Bye");
		HomeActivity home = settings(flow.launch());
		home.findViewById(R.id.activity_home_setting_logout).performClick();
		// The logout asks for confirmation; the positive button finishes Home and signs the user
		// out at once.
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(home.isFinishing());
		assertNull(UserService.getCurrentUser());
		// Home opens Intro, which then sends a signed-out user to AccountActivity.
		Activity intro = flow.next(home, IntroActivity.class);
		flow.next(intro, AccountActivity.class);
	}

	/** The logout reaches the intro that is still running; whoever signs in next gets home without the old lock screen. */
	@Test
	public void signingInAfterLogoutOpensHomeWithoutTheLockScreen() {
		signedIn("locked@example.com", "Locked");
		Activity intro = flow.launch();
		HomeActivity home = settings(intro);
		setPin(home, "1111");
		// Discards the lock screen opened while the PIN was set, so the final count only sees
		// later ones.
		lockScreensOpened(home);
		home.findViewById(R.id.activity_home_setting_logout).performClick();
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		// Hands the intent Home started to the Intro that is still running, as the system would
		// when it brings back an existing Intro, instead of making a new one.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(intro, shadowOf(home).getNextStartedActivity());
		MetimeFlow.pump();
		// A signed-out Intro answers the new intent by opening AccountActivity.
		Intent account = shadowOf(intro).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		// Signing up here stands for whatever AccountActivity would do before reporting success.
		signedIn("next@example.com", "Next");
		// RESULT_OK sent back to Intro as AccountActivity's answer; Intro then goes on to Home.
		shadowOf(intro).receiveResult(account, Activity.RESULT_OK, null);
		MetimeFlow.pump();
		// settings again declines the push dialog and opens Home; the new user gets no lock screen
		// even though the old user had one.
		assertEquals(0, lockScreensOpened(settings(intro)));
	}

	@Test
	public void deletingTheAccountRemovesItFromTheServer() {
		signedIn("drop@example.com", "Drop");
		HomeActivity home = settings(flow.launch());
		home.findViewById(R.id.activity_home_setting_signdrop).performClick();
		SignDropActivity drop = flow.next(home, SignDropActivity.class);
		// Asking to delete brings up a confirmation; the positive button sends the deletion to the
		// server.
		tap((RippleView) drop.findViewById(R.id.signdrop_rippleview));
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		until("dropped", drop::isFinishing);
		// The server no longer has an account for this e-mail, and the app has no current user.
		assertNull(backend.userIdFor("drop@example.com"));
		assertNull(UserService.getCurrentUser());
		Activity intro = flow.next(drop, IntroActivity.class);
		flow.next(intro, AccountActivity.class);
	}

	@Test
	public void aMismatchedConfirmationIsRefusedAndCanBeCorrected() {
		signedIn("twice@example.com", "Twice");
		HomeActivity home = settings(flow.launch());
		toggle(home, R.id.activity_home_setting_lock_switchcompat);
		ScreenLockActivity set = flow.next(home, ScreenLockActivity.class);
		// "2580" then "2581": the confirmation differs, so a toast shows and the screen keeps
		// asking for the re-entry.
		pin(set, "2580");
		pin(set, "2581");
		assertEquals(string(R.string.password_dont_match), ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		assertEquals(string(R.string.reenter_password), title(set));

		// The first entry is kept: a confirmation corrected with backspace sets it.
		pin(set, "259");
		// Key 11 is backspace: "259", backspace, "80" gives "2580", which matches the kept first
		// entry.
		set.findViewById(R.id.screen_lock_password_input_textview_11).performClick();
		pin(set, "80");
		assertTrue(set.isFinishing());

		// 20 seconds away is past the timeout, so the lock screen asks for the code just set.
		away(home, 20);
		ScreenLockActivity ask = flow.next(home, ScreenLockActivity.class);
		pin(ask, "2580");
		assertTrue(ask.isFinishing());
	}

	@Test
	public void theLockAsksOnlyAfterFifteenSecondsAwayAndOnRelaunchUntilTurnedOff() {
		signedIn("away@example.com", "Away");
		HomeActivity home = settings(flow.launch());
		setPin(home, "1111");
		// Drops the lock screen opened while setting the PIN.
		lockScreensOpened(home);
		away(home, 10);
		// 10 seconds away is under the timeout, so no lock screen opens.
		assertEquals(0, lockScreensOpened(home));

		// A fresh launch counts as a relaunch: the new Home opens the lock screen without any time
		// away.
		Activity intro = flow.launch();
		HomeActivity again = flow.next(intro, HomeActivity.class);
		assertEquals(1, lockScreensOpened(again));

		// Opens the settings tab on the second Home the same way settings does, without another
		// push dialog.
		again.onComplete((RippleView) again.findViewById(R.id.activity_home_setting_rippleview));
		MetimeFlow.pump();
		MetimeFlow.answered(again);
		// The switch shows the lock is still on after the relaunch; toggling it turns the lock
		// off, so 20 seconds away opens nothing.
		assertTrue(((CompoundButton) again.findViewById(R.id.activity_home_setting_lock_switchcompat)).isChecked());
		toggle(again, R.id.activity_home_setting_lock_switchcompat);
		away(again, 20);
		assertEquals(0, lockScreensOpened(again));
	}

	@Test
	public void theAskingLockScreenCannotBeCancelledOrLeftWithBack() {
		signedIn("stay@example.com", "Stay");
		HomeActivity home = settings(flow.launch());
		setPin(home, "4444");
		away(home, 16);
		ScreenLockActivity ask = flow.next(home, ScreenLockActivity.class);
		// Key 9, which pin never presses, is hidden on the asking screen.
		assertEquals(View.INVISIBLE, ask.findViewById(R.id.screen_lock_password_input_textview_9).getVisibility());
		ask.onBackPressed();
		assertFalse(ask.isFinishing());
		// Back does not finish the screen; it starts the home-category intent, sending the user to
		// the launcher with the lock still up.
		assertTrue(shadowOf(ask).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// "44", backspace, "444" enters 4444.
		pin(ask, "44");
		ask.findViewById(R.id.screen_lock_password_input_textview_11).performClick();
		pin(ask, "444");
		assertTrue(ask.isFinishing());
	}

	@Test
	public void makingTheAccountPublicAsksFirstAndACancelKeepsItPrivate() {
		signedIn("shy@example.com", "Shy");
		HomeActivity home = settings(flow.launch());
		toggle(home, R.id.activity_home_setting_private_switchcompat);
		// Waits for both the server and the local user, since each is updated on its own.
		until("private on the server and in the app", () -> userOnServer("Shy").get("isPrivate").getAsBoolean() && UserService.getCurrentUser().isPrivate());
		MetimeFlow.answered(home);

		// Kept to read the switch's state after the cancel.
		CompoundButton publicSwitch = home.findViewById(R.id.activity_home_setting_private_switchcompat);
		toggle(home, R.id.activity_home_setting_private_switchcompat);
		dialog(MaterialDialog.class).getActionButton(DialogAction.NEGATIVE).performClick();
		// Lets the fragment's delayed handling run before the switch is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFalse(publicSwitch.isChecked());
		// The cancel leaves the account private both on the server and in the app.
		assertTrue(userOnServer("Shy").get("isPrivate").getAsBoolean());
		assertTrue(UserService.getCurrentUser().isPrivate());

		toggle(home, R.id.activity_home_setting_private_switchcompat);
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		// After the positive button the change reaches the server and the local user separately,
		// so each is waited for.
		until("public on the server", () -> !userOnServer("Shy").get("isPrivate").getAsBoolean());
		until("public here", () -> !UserService.getCurrentUser().isPrivate());
		MetimeFlow.answered(home);
	}

	@Test
	public void notificationSwitchesReachThePushTagsAndTheServerTerms() {
		signedIn("push@example.com", "Pushy");
		HomeActivity home = settings(flow.launch());
		// The user id keys the server's terms record read by terms.
		String id = UserService.getCurrentUser().getId();
		toggle(home, R.id.activity_home_setting_my_noti_switchcompat);
		toggle(home, R.id.activity_home_setting_remind_noti_switchcompat);
		JSONObject tags = tags();
		// Both switches were on and are now off, which the app writes to OneSignal as "N".
		assertEquals("N", tags.optString("EnableActivityPush"));
		assertEquals("N", tags.optString("EnableRemindPush"));

		toggle(home, R.id.activity_home_setting_marketing_push_switchcompat);
		until("marketing on the server", () -> terms(id).getAsJsonObject("MARKETING").get("status").getAsBoolean());
		// Formatted in the default zone, GMT+9 for this class, to match the date in the app's
		// consent toast.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
		// Expects the completion message, a space, then the consent time in parentheses as today's
		// date and hh:mm:ss.
		until("the consent time is shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.matches(Pattern.quote(string(R.string.app_marketing_push_dialog_complete_noti)) + " \\(" + today + " \\d\\d:\\d\\d:\\d\\d\\)"));
		toggle(home, R.id.activity_home_setting_night_push_switchcompat);
		until("night push on the server", () -> terms(id).getAsJsonObject("NIGHT").get("status").getAsBoolean());
		MetimeFlow.answered(home);
		// Turning night push on leaves the earlier marketing consent in place.
		assertTrue(terms(id).getAsJsonObject("MARKETING").get("status").getAsBoolean());

		// The status-bar reminder asks first: a cancel puts the switch back.
		CompoundButton bar = home.findViewById(R.id.activity_home_setting_noti_switchcompat);
		toggle(home, R.id.activity_home_setting_noti_switchcompat);
		// The status-bar reminder asks for confirmation; the negative button leaves the switch
		// unchecked.
		dialog(MaterialDialog.class).getActionButton(DialogAction.NEGATIVE).performClick();
		assertFalse(bar.isChecked());
	}

	@Test
	public void anEmptyOrBadlyAddressedSuggestionIsNotSent() {
		signedIn("empty@example.com", "Empty");
		HomeActivity home = settings(flow.launch());
		home.findViewById(R.id.activity_home_setting_suggesstion).performClick();
		SuggestionActivity suggestion = flow.next(home, SuggestionActivity.class);
		// Counted first so the end can show nothing new was stored.
		int before = backend.feedback().size();
		assertFalse(suggestion.findViewById(R.id.send_button).isEnabled());
		// With an empty form the send button is disabled, and a tap on the ripple sends nothing.
		tap((RippleView) suggestion.findViewById(R.id.send_rippleview));
		type(suggestion, R.id.activity_suggestion_input_content_edittext, "   ");
		type(suggestion, R.id.activity_suggestion_input_email_edittext, "not an address");
		tap((RippleView) suggestion.findViewById(R.id.send_rippleview));
		// Whitespace text with a malformed address is refused on the device with the check-email
		// toast.
		assertEquals(string(R.string.check_email), ShadowToast.getTextOfLatestToast());

		// Blank text passes the form but the server refuses it: the screen stays with the text.
		type(suggestion, R.id.activity_suggestion_input_email_edittext, "empty@example.com");
		tap((RippleView) suggestion.findViewById(R.id.send_rippleview));
		// With a valid address the blank text reaches the server, which refuses it; the screen
		// shows send_fail and stays open.
		until("refused", () -> string(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(suggestion.isFinishing());
		assertEquals(before, backend.feedback().size());
	}

	@Test
	public void inviteRateAndTheTermsListOpenTheirScreens() {
		signedIn("link@example.com", "Linky");
		HomeActivity home = settings(flow.launch());
		// Both the invite and the rate link point at the store page for this app's package.
		String market = "market://details?id=" + home.getPackageName();
		home.findViewById(R.id.activity_home_setting_recommended).performClick();
		// The invite is started for a result, so it is read from the for-result queue.
		Intent invite = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(market));
		assertTrue(invite.getStringExtra(Intent.EXTRA_HTML_TEXT).contains(string(R.string.web_download_button)));

		home.findViewById(R.id.activity_home_setting_rate).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens a VIEW intent on the Play Store web host.
		assertEquals("play.google.com", rate.getData().getHost());

		home.findViewById(R.id.activity_home_setting_information).performClick();
		AppTermsListActivity list = flow.next(home, AppTermsListActivity.class);
		list.findViewById(R.id.tosTextView).performClick();
		// The terms list opens a detail screen titled with the terms of service.
		AppTermsDetailActivity tos = flow.next(list, AppTermsDetailActivity.class);
		assertEquals(string(R.string.app_terms_of_service), ((TextView) tos.findViewById(R.id.titleTextView)).getText().toString());
		list.findViewById(R.id.oslTextView).performClick();
		// The same list also opens the open-source licences screen, titled from the app's
		// resources.
		OssLicensesMenuActivity licences = flow.next(list, OssLicensesMenuActivity.class);
		assertEquals(string(R.string.app_open_source_lisence), licences.getTitle().toString());
	}

	@Test
	public void aGuestIsOfferedAProfileAndHasNoLogoutOrDelete() {
		boolean[] done = { false };
		// An anonymous account, made with no username or password, is the guest.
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
		HomeActivity home = settings(flow.launch());
		// A guest sees the profile-writing entry but no content counters, logout or account
		// deletion.
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_setting_write_rippleview).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_setting_user_content_info).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_setting_logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_setting_signdrop).getVisibility());
	}

	@Test
	public void closingOrCancellingTheDeletionKeepsTheAccount() {
		signedIn("keep@example.com", "Keep");
		HomeActivity home = settings(flow.launch());
		home.findViewById(R.id.activity_home_setting_signdrop).performClick();
		SignDropActivity drop = flow.next(home, SignDropActivity.class);
		tap((RippleView) drop.findViewById(R.id.signdrop_rippleview));
		// Cancelling the confirmation leaves the deletion screen open.
		dialog(MaterialDialog.class).getActionButton(DialogAction.NEGATIVE).performClick();
		MetimeFlow.pump();
		assertFalse(drop.isFinishing());
		// The close ripple finishes the screen without deleting anything.
		tap((RippleView) drop.findViewById(R.id.close_rippleview));
		assertTrue(drop.isFinishing());
		// The server still holds this e-mail under the signed-in user's id.
		assertEquals(UserService.getCurrentUser().getId(), backend.userIdFor("keep@example.com"));
	}
}
