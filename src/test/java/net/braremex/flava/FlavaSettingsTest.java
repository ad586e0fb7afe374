/*
 * Drives the settings, account, backup, passcode and push screens under Robolectric, each test
 * against its own FlavaBackend whose URL reaches the app through the "server.url" system property.
 * Every test begins at signIn, which puts "ben" on the server directly and then signs in through
 * the walkthrough's sign page to Main. openSetting and openAccount go deeper by clicking a view
 * and starting the Intent the screen recorded. The app answers asynchronously, so checks poll with
 * Screens.until against the views, the app's stores or the server as serverUser sees it. Teardown
 * waits for outstanding requests, then clears the property, stops the backend and calls
 * Screens.forgetSingletons.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.flava.FlavaBackend;

import com.gm.archiving.model.ProgressStatus;
import com.gm.common.model.Gender;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;
import com.gm.notification.service.NotificationService;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.AccountSetting;
import net.braremex.flava.app.activity.DataBackupActivity;
import net.braremex.flava.app.activity.FlavaWeb;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.Passcode;
import net.braremex.flava.app.activity.Setting;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaConnection;
import net.braremex.flava.connection.tasks.NotificationServiceUtil;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.DropDownMenu;
import net.braremex.flava.view.FlavaLabelEditText;
import net.braremex.flava.view.SettingSimpleRow;
import net.braremex.flava.view.SettingSimpleSwitch;
import net.braremex.flava.view.TimelineNavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and profile, passcode, account, backup and push, from Main. */
@RunWith(RobolectricTestRunner.class)
public class FlavaSettingsTest {
	/**
	 * Started fresh for each test in startBackend and stopped in stopBackend; tests read its url()
	 * for expected addresses and its archiveMillis for how long a backup takes.
	 */
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		// The property is set before any screen is built, so every request the test's screens make
		// goes to this backend; the deletion-failure test swaps it mid-test to reach a port with
		// no server.
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// The wait comes first, so no request still in flight meets a stopped server and fails
		// into the next test's state.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs "ben" up on the server, then in through the app's sign page, to Main. */
	static Activity signIn() throws Exception {
		// Sign-up goes straight through FlavaConnection, skipping the sign-up form;
		// FlavaSignInTest.user gives the password "secret1", the same one typed below.
		FlavaConnection.getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Activity main = FlavaSignInTest.finishSignPage(walkThrough, signPage);
		assertEquals(Main.class, main.getClass());
		return main;
	}

	/** The last activity started so far (earlier ones dropped). */
	static Intent lastStarted(Activity activity) {
		// Drains the queue of recorded starts and keeps the last, so it returns null when nothing
		// was started; callers also call it just to empty the queue before a click.
		Intent last = null;
		for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity())
			last = next;
		return last;
	}

	/** Settings, as the timeline bar's menu opens it. */
	static Activity openSetting(Activity main) throws Exception {
		// Empties the starts left over from sign-in, so the Intent read after the menu click is
		// the one that click made.
		lastStarted(main);
		((TimelineNavigationBarView) main.findViewById(R.id.timeline_nevigation)).showMenu();
		// The bar's menu opens as a popup window, so its list is read from the application's
		// latest popup rather than from Main's views.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dropdown_menu_list);
		// Rows are matched by their label against the st_setting string rather than by position;
		// if none matches, no start is recorded, lastStarted returns null and the assertion below
		// fails with a NullPointerException.
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((DropDownMenu.DropDownMenuItem) menu.getAdapter().getItem(i)).label.equals(main.getString(R.string.st_setting)))
				menu.performItemClick(null, i, i);
		Intent intent = lastStarted(main);
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the start, so the recorded Intent is handed to Screens.start to
		// build the Settings screen.
		return Screens.start(intent);
	}

	/**
	 * Same pattern as openSetting: drain, click the account username row, then build
	 * AccountSetting from the Intent it recorded.
	 */
	static Activity openAccount(Activity setting) throws Exception {
		lastStarted(setting);
		setting.findViewById(R.id.view_setting_account_username).performClick();
		Intent intent = lastStarted(setting);
		assertEquals(AccountSetting.class.getName(), intent.getComponent().getClassName());
		return Screens.start(intent);
	}

	/**
	 * Idling the main looper runs work the click posted, such as a dialog being shown, before the
	 * caller looks for it.
	 */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button of the newest dialog; with no dialog shown this fails with a
	 * NullPointerException.
	 */
	static void confirm() {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * Signs "ben" in directly over the USER Thrift client with the given password and reads the
	 * account with the returned token, bypassing the app; a password the server refuses ends in an
	 * exception, which deletingTheAccountSignsOut expects as a CoreException with INVALID_AUTH.
	 */
	static User serverUser(String password) throws Exception {
		UserService.Client users = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
		return users.getUserInfo(users.signIn("ben", password, "", "").authToken, false);
	}

	/** Waits until the server holds what the condition asks of ben's account. */
	static void untilOnServer(String what, java.util.function.Predicate<User> condition) {
		// serverUser's checked exceptions are rethrown as AssertionError, an unchecked error,
		// since the polled lambda cannot throw them.
		Screens.until(what + " on the server", () -> {
			try {
				return condition.test(serverUser("secret1"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Waits until the settings screen's profile upload is answered (it drops its task then). */
	static void profileSent(Activity setting) {
		Screens.until("the profile upload is answered", () -> {
			try {
				// profileTask is private to Setting, so it is read by reflection; a renamed or
				// missing field fails with AssertionError rather than waiting forever.
				java.lang.reflect.Field task = Setting.class.getDeclaredField("profileTask");
				task.setAccessible(true);
				return task.get(setting) == null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * A null post makes a GET; otherwise setDoOutput turns the request into a POST carrying the
	 * UTF-8 body. A non-2xx answer makes getInputStream throw, and the body is decoded as UTF-8.
	 */
	static String fetch(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/**
	 * Typing "  Benny " must reach the server as "Benny", trimmed. Gender row 1 is expected to be
	 * FEMALE. Waiting for profileSent before rereading the name shows the last upload did not undo
	 * it.
	 */
	@Test
	public void theNameAndGenderReachTheServer() throws Exception {
		Activity setting = openSetting(signIn());
		assertEquals("", ((TextView) setting.findViewById(R.id.setting_birthday_btn)).getText().toString());
		((FlavaLabelEditText) setting.findViewById(R.id.setting_name)).getEditText().setText("  Benny ");
		untilOnServer("the name", user -> "Benny".equals(user.name));
		click(setting.findViewById(R.id.setting_gender_btn));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		confirm();
		untilOnServer("the gender", user -> user.gender == Gender.FEMALE);
		profileSent(setting);
		assertEquals("Benny", serverUser("secret1").name);
		assertTrue(Screens.texts(setting).contains(setting.getString(R.string.st_female)));
	}

	/**
	 * The notice row's new mark is set once notices load and cleared by the tap, which stores
	 * notice pid 105 as the most recent one.
	 */
	@Test
	public void theNewestNoticeIsMarkedAndHelpPagesComeFromTheHelpServer() throws Exception {
		Activity main = signIn();
		Activity setting = openSetting(main);
		SettingSimpleRow notice = (SettingSimpleRow) setting.findViewById(R.id.setting_info_notice);
		Screens.until("the newest notice is marked", notice::existNew);
		click(notice);
		assertFalse(notice.existNew());
		assertEquals(105L, FlavaCacheManager.getInstance(main).getRecentNotice().pid);
		Activity web = Screens.start(lastStarted(setting));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(backend.url() + "/inapp/notice.php", url);
		WebView page = (WebView) web.findViewById(R.id.webView);
		// Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand;
		// settling 100 ms lets the screen react by hiding both right-hand bar buttons.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		Screens.settle(100);
		assertFalse(web.findViewById(R.id.view_navigation_bar_right_btn).isShown());
		assertFalse(web.findViewById(R.id.view_navigation_bar_sub_right_btn).isShown());
		// fetch reads the same URL the WebView was given, to show the page really comes from the
		// backend.
		assertTrue(fetch(url, null).contains("Scheduled maintenance on January 20"));
		click(setting.findViewById(R.id.setting_info_faqs));
		web = Screens.start(lastStarted(setting));
		assertTrue(fetch(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl(), null).contains("How do I back up my notes?"));
	}

	/**
	 * The passcode screen takes input from an invisible EditText, and setting the whole code at
	 * once is what the screen reacts to.
	 */
	static void enter(Activity passcode, String code) {
		((EditText) passcode.findViewById(R.id.passcode_invisible_edittext)).setText(code);
	}

	static String message(Activity passcode) {
		return ((TextView) passcode.findViewById(R.id.passcode_msg_1)).getText().toString();
	}

	/**
	 * Flow traced: "1234" asks for re-entry, "1243" does not match and shows the re-entry error,
	 * then "1234" is entered and confirmed again, which finishes the screen.
	 */
	@Test
	public void aSetPasscodeIsOfferedAskedAtRelaunchAndOnResumeAndAWrongOneIsRefused() throws Exception {
		Activity setting = openSetting(signIn());
		SettingSimpleSwitch lock = (SettingSimpleSwitch) setting.findViewById(R.id.setting_passcodelock);
		lock.getCompoundButton().performClick();
		Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
		Activity set = Screens.start(request);
		enter(set, "1234");
		assertEquals(set.getString(R.string.st_passcode_input_re), message(set));
		enter(set, "1243");
		assertEquals(set.getString(R.string.st_passcode_input_re_error), message(set));
		enter(set, "1234");
		enter(set, "1234");
		assertTrue(set.isFinishing());
		// Other recorded starts are skipped until the ACTION_SEND one, the offer to share the new
		// code, whose text must contain it.
		Intent offer = shadowOf(set).getNextStartedActivity();
		while (offer != null && !Intent.ACTION_SEND.equals(offer.getAction()))
			offer = shadowOf(set).getNextStartedActivity();
		assertTrue(offer.getStringExtra(Intent.EXTRA_TEXT).contains("1234"));
		lastStarted(set);
		// Robolectric does not route results between screens, so the passcode screen's result code
		// is delivered to Settings by hand; only then is the switch checked.
		shadowOf(setting).receiveResult(request, shadowOf(set).getResultCode(), null);
		assertTrue(lock.isChecked());

		// A relaunch now lands on Passcode; a wrong code keeps it open with st_passcode_error, the
		// right one leads to Main.
		Activity asked = FlavaSignInTest.launch();
		assertEquals(Passcode.class, asked.getClass());
		enter(asked, "9999");
		assertFalse(asked.isFinishing());
		assertEquals(asked.getString(R.string.st_passcode_error), message(asked));
		enter(asked, "1234");
		Activity main = Screens.follow(asked);
		assertEquals(Main.class, main.getClass());

		// A freshly set-up Main that is paused and resumed must ask for the code again, through a
		// Passcode start of type REQUEST_LOCK.
		org.robolectric.android.controller.ActivityController<Main> again = Robolectric.buildActivity(Main.class).setup();
		again.pause().resume();
		Intent lockIntent = lastStarted(again.get());
		assertEquals(Passcode.class.getName(), lockIntent.getComponent().getClassName());
		assertEquals(Passcode.REQUEST_LOCK, lockIntent.getIntExtra(Passcode.EXTRA_REQUEST_TYPE, -1));
	}

	/**
	 * The passcode is stored directly and the switch set on, so the next tap turns it off and must
	 * ask with REQUEST_RELEASE.
	 */
	@Test
	public void releasingThePasscodeNeedsTheCode() throws Exception {
		Activity setting = openSetting(signIn());
		FlavaPreference.getInstance(setting).setPasscode("1234");
		Setting s = (Setting) setting;
		SettingSimpleSwitch lock = (SettingSimpleSwitch) setting.findViewById(R.id.setting_passcodelock);
		lock.setChecked(true);
		lock.getCompoundButton().performClick();
		Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Passcode.REQUEST_RELEASE, request.getIntExtra(Passcode.EXTRA_REQUEST_TYPE, -1));
		Activity release = Screens.start(request);
		// A wrong code leaves the screen open and the stored code unchanged; the right one
		// finishes it and unlocks, and the delivered result turns the switch off.
		enter(release, "4321");
		assertFalse(release.isFinishing());
		assertEquals("1234", FlavaPreference.getInstance(setting).getPasscode());
		enter(release, "1234");
		assertTrue(release.isFinishing());
		assertFalse(FlavaPreference.getInstance(setting).passcodeLocked());
		shadowOf(s).receiveResult(request, shadowOf(release).getResultCode(), null);
		assertFalse(lock.isChecked());
	}

	/**
	 * Requesting a backup confirms with st_data_request_complete, then the button shows
	 * st_data_backup_ing and is disabled.
	 */
	@Test
	public void aBackupMovesToDoneAndItsLinkIsSent() throws Exception {
		Activity account = openAccount(openSetting(signIn()));
		click(account.findViewById(R.id.view_account_setting_data_backup));
		Activity backup = Screens.start(lastStarted(account));
		TextView button = (TextView) backup.findViewById(R.id.dataBackUp);
		assertEquals(backup.getString(R.string.st_data_request), button.getText().toString());
		click(button);
		Screens.until("the request is confirmed", () -> backup.getString(R.string.st_data_request_complete).equals(FlavaSignInTest.alert()));
		assertEquals(backup.getString(R.string.st_data_backup_ing), button.getText().toString());
		assertFalse(button.isEnabled());

		// Waits the backend's archive time, then reopens the backup screen so it reads the
		// finished state: the button offers to send the link again.
		Screens.settle(backend.archiveMillis);
		Activity done = Screens.start(new Intent(account, DataBackupActivity.class));
		TextView again = (TextView) done.findViewById(R.id.dataBackUp);
		Screens.until("the backup is done", () -> done.getString(R.string.st_data_send_again).equals(again.getText().toString()));
		assertTrue(Screens.texts(done).contains(done.getString(R.string.st_data_backup_text2)));
		click(again);
		Screens.until("the link is sent", () -> done.getString(R.string.st_data_send_again_complete).equals(FlavaSignInTest.alert()));
	}

	/**
	 * The page URL must start with change_password.php? and end with &userID=ben. A wrong current
	 * password is refused by the page itself.
	 */
	@Test
	public void thePasswordPageChangesThePasswordAndClosesAtItsMarker() throws Exception {
		Activity account = openAccount(openSetting(signIn()));
		click(account.findViewById(R.id.view_account_setting_account_change_password));
		Activity web = Screens.start(lastStarted(account));
		WebView view = (WebView) web.findViewById(R.id.webView);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith(backend.url() + "/inapp/change_password.php?") && url.endsWith("&userID=ben"));
		assertTrue(fetch(url, "userID=ben&password=wrong11&newPassword=secret2").contains("current password is wrong"));
		String done = fetch(url, "userID=ben&password=secret1&newPassword=secret2");
		// The success page's Back link target is cut out: the text after href=" (6 characters) up
		// to "&quot;>Back". Handing it to the WebView client as a navigation must close the
		// screen.
		String marker = done.substring(done.indexOf("href=\"") + 6, done.indexOf("\">Back"));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, marker);
		assertTrue(web.isFinishing());
		// Signing in with "secret2" proves the change reached the server.
		assertEquals("ben", serverUser("secret2").userID);
	}

	/**
	 * The clickable part is the group's last child. Two confirmations are needed; afterwards the
	 * local account is gone, the screen is finishing and the server refuses the old password with
	 * INVALID_AUTH.
	 */
	@Test
	public void deletingTheAccountSignsOut() throws Exception {
		Activity account = openAccount(openSetting(signIn()));
		ViewGroup deactivate = (ViewGroup) account.findViewById(R.id.view_account_setting_account_deactivate_btn);
		click(deactivate.getChildAt(deactivate.getChildCount() - 1));
		confirm();
		confirm();
		Screens.until("signed out", () -> FlavaAccountManager.getInstance(account).getAccount() == null && account.isFinishing());
		try {
			serverUser("secret1");
			throw new AssertionError("the account is still on the server");
		} catch (com.gm.common.model.CoreException e) {
			assertEquals(com.gm.common.model.CoreErrCode.INVALID_AUTH, e.what);
		}
	}

	/**
	 * A saved note is the local data that a failed deletion must leave in place.
	 */
	@Test
	public void aDeletionTheServerCannotTakeKeepsTheNotes() throws Exception {
		Activity main = signIn();
		Notes.save(main, "Harbour walk", System.currentTimeMillis(), 37.5665, 126.9780, 0, "harbour.png");
		Activity account = openAccount(openSetting(main));
		ViewGroup deactivate = (ViewGroup) account.findViewById(R.id.view_account_setting_account_deactivate_btn);
		click(deactivate.getChildAt(deactivate.getChildCount() - 1));
		// The first confirmation runs against the real backend; only the second, which sends the
		// deletion, runs after the switch.
		confirm();
		// No server answers on port 1, so the deletion request meets a network error.
		System.setProperty("server.url", "http://127.0.0.1:1");
		try {
			confirm();
			Screens.until("the deletion fails", () -> account.getString(R.string.st_fail_to_deactivate).equals(FlavaSignInTest.alert()));
		} finally {
			// Restored in finally so teardown and later steps talk to the backend again.
			System.setProperty("server.url", backend.url());
		}
		// After the failure exactly one note remains and "ben" is still the signed-in account.
		assertEquals(1, net.braremex.flava.db.DBHandler.getInstance(account).getTotalNoteCount());
		assertEquals("ben", FlavaAccountManager.getInstance(account).getAccount().name);
	}

	/**
	 * Sign-in starts a registration service; running GCMIntentService with that Intent completes
	 * registration on the server.
	 */
	@Test
	public void theDeviceIsRegisteredAndAPushMessageBecomesANotificationOpeningMain() throws Exception {
		Activity main = signIn();
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		Screens.until("registered on the server", () -> GCMRegistrar.isRegisteredOnServer(main));

		Context app = RuntimeEnvironment.getApplication();
		// Two pushes arrive, a "fam" one and a "notice" one; only the notice yields a
		// notification, and it opens Main.
		Robolectric.buildService(GCMIntentService.class, push("fam", "Anna sent you a page")).create().startCommand(0, 2);
		Robolectric.buildService(GCMIntentService.class, push("notice", "A new notice")).create().startCommand(0, 3);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.until("the notice is shown", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("A new notice", shadowOf(shown.get(0)).getContentText().toString());
		Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), opens.getComponent().getClassName());

		// The device token is looked up from the registration id and unregistered through the NOTI
		// client, which must return true to show the device was registered.
		NotificationService.Client noti = (NotificationService.Client) ClientFactory.getInstance().getClient(Types.ClientType.NOTI);
		String token = NotificationServiceUtil.getDevice(main, GCMRegistrar.getRegistrationId(main)).token;
		assertTrue(noti.unregisterDevice(token, false));
	}

	/**
	 * A RECEIVE Intent as the service gets one, with the push type and text as extras.
	 */
	static Intent push(String type, String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID")
				.putExtra("type", type).putExtra("message", message);
	}
}
