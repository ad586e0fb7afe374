/*
 * Covers where the launcher leads (walkthrough, missing storage, passcode) and sign-up and sign-in
 * through the walkthrough's sign page, each test against its own FlavaBackend reached through
 * "server.url". Its static helpers are reused by FlavaSettingsTest: launch follows the launcher to
 * its next screen, signOnPage opens the sign page from the walkthrough and sends credentials, and
 * finishSignPage waits for the page to finish and hands its result back so the walkthrough moves
 * on. Robolectric records starts and results instead of performing them, so each hop is followed
 * or delivered by hand. user builds the account that tests put on the server directly.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.flava.FlavaBackend;

import java.io.File;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.FlavaLauncher;
import net.braremex.flava.app.activity.FlavaWeb;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.MissingStorage;
import net.braremex.flava.app.activity.Passcode;
import net.braremex.flava.app.activity.WalkThrough;
import net.braremex.flava.app.activity.WalkThroughSignPage;
import net.braremex.flava.types.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Flava's start and its sign-up and sign-in, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlavaSignInTest {
	/**
	 * Per-test backend; anExpiredTokenIsRenewedSilently shortens its tokenLifetimeMillis.
	 */
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		// The URL property must be set before launch, so the app's first requests reach this
		// backend.
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// Waiting for outstanding requests comes before stopping the backend, so none fails
		// against a closed server.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** The launcher's start: its intro shows a while, then every way on opens a screen and closes the launcher. */
	static Activity launch() throws Exception {
		Activity launcher = Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), FlavaLauncher.class));
		Screens.until("the launcher moves on", launcher::isFinishing);
		return Screens.follow(launcher);
	}

	/** From the walkthrough's skip button to the sign page, as the walkthrough opens it. */
	static Activity openSignPage(Activity walkThrough) throws Exception {
		walkThrough.findViewById(R.id.wtSkip).performClick();
		// The walkthrough opens the sign page for a result, so the Intent comes from the
		// for-result queue.
		Intent intent = shadowOf(walkThrough).getNextStartedActivityForResult().intent;
		assertEquals(WalkThroughSignPage.class.getName(), intent.getComponent().getClassName());
		return Screens.start(intent);
	}

	/** From the walkthrough to the sign page, where this id and password are typed and sent. */
	static Activity signOnPage(Activity walkThrough, String id, String password) throws Exception {
		Activity signPage = openSignPage(walkThrough);
		type(signPage, R.id.wtSigninId, id);
		type(signPage, R.id.wtSigninPass, password);
		signPage.findViewById(R.id.wt_SigInBtn).performClick();
		return signPage;
	}

	/** Hands the sign page's result back to the walkthrough; the screen it asks for is Main, not yet opened. */
	static Intent toMain(Activity walkThrough, Activity signPage) {
		Screens.until("the sign page closes", signPage::isFinishing);
		// A new Intent for the same component stands for the request the walkthrough made, since
		// Robolectric matches result requests by the Intent's filter.
		shadowOf(walkThrough).receiveResult(new Intent(walkThrough, WalkThroughSignPage.class), shadowOf(signPage).getResultCode(), null);
		Intent toMain = shadowOf(walkThrough).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		return toMain;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Hands the sign page's result back to the walkthrough, then follows to the screen it opens. */
	static Activity finishSignPage(Activity walkThrough, Activity signPage) throws Exception {
		Screens.until("the sign page closes", signPage::isFinishing);
		shadowOf(walkThrough).receiveResult(new Intent(walkThrough, WalkThroughSignPage.class), shadowOf(signPage).getResultCode(), null);
		return Screens.follow(walkThrough);
	}

	/**
	 * Returns null when no dialog has been shown, otherwise the newest dialog's message text.
	 */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstLaunchShowsTheWalkthrough() throws Exception {
		assertEquals(WalkThrough.class, launch().getClass());
	}

	/**
	 * Whatever is at PROVIDER_PATH is removed and a plain file put in its place, so the path
	 * cannot be used as a directory; the finally removes it again.
	 */
	@Test
	public void unusableStorageShowsMissingStorage() throws Exception {
		File provider = new File(AppEnv.PROVIDER_PATH);
		delete(provider);
		assertTrue(provider.createNewFile());
		try {
			assertEquals(MissingStorage.class, launch().getClass());
		} finally {
			provider.delete();
		}
	}

	/**
	 * Depth first: listFiles is null for a plain file or a missing path, so children go before
	 * their directory.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/**
	 * The id is typed as "Anna" but the kept account name is "anna", so the id is lowercased on
	 * the way.
	 */
	@Test
	public void signUpReachesMainAndKeepsTheAccount() throws Exception {
		Activity walkThrough = launch();
		Activity signPage = openSignPage(walkThrough);
		signPage.findViewById(R.id.wtSignUpPage).performClick();
		type(signPage, R.id.wtSignupId, "Anna");
		type(signPage, R.id.wtSignupPass, "secret1");
		type(signPage, R.id.wtSignupConfirm, "secret1");
		type(signPage, R.id.wtSignupEmail, "anna@example.com");
		signPage.findViewById(R.id.wt_SigUpBtn).performClick();
		Activity main = finishSignPage(walkThrough, signPage);
		assertEquals(Main.class, main.getClass());
		assertNotNull(main.findViewById(R.id.main));
		assertNotNull(main.findViewById(R.id.left));
		assertNotNull(main.findViewById(R.id.right));
		assertEquals("anna", FlavaAccountManager.getInstance(main).getAccount().name);
	}

	@Test
	public void signInReachesMainAndAWrongPasswordIsShown() throws Exception {
		net.braremex.flava.connection.FlavaConnection.getInstance().userSignUp(user("ben"));
		Activity walkThrough = launch();
		Activity signPage = signOnPage(walkThrough, "ben", "wrongpw1");
		// The wrong password shows st_invalid_auth; the dialog is dismissed before retyping, so
		// the next alert check reads a new one.
		Screens.until("the refusal is shown", () -> signPage.getString(R.string.st_invalid_auth).equals(alert()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(signPage, R.id.wtSigninPass, "secret1");
		signPage.findViewById(R.id.wt_SigInBtn).performClick();
		assertEquals(Main.class, finishSignPage(walkThrough, signPage).getClass());
	}

	@Test
	public void anExpiredTokenIsRenewedSilently() throws Exception {
		net.braremex.flava.connection.FlavaConnection.getInstance().userSignUp(user("ben"));
		// Tokens now last 4 seconds, so after the 4-second settle the token signed in with has
		// expired.
		backend.tokenLifetimeMillis = 4000;
		Activity walkThrough = launch();
		Activity signPage = signOnPage(walkThrough, "ben", "secret1");
		Activity main = finishSignPage(walkThrough, signPage);
		String expired = FlavaAccountManager.getInstance(main).getAuthToken();
		Screens.settle(4000);
		// The END_SYNC count is taken before the sync, so a larger count later proves this sync
		// ended.
		long ended = Screens.sent(Types.FlavaEvent.END_SYNC);
		SyncManager.getIntance(main).sync();
		Screens.until("the token is renewed and the sync ended", () -> FlavaAccountManager.getInstance(main).getAuthToken() != null
				&& !FlavaAccountManager.getInstance(main).getAuthToken().equals(expired) && Screens.sent(Types.FlavaEvent.END_SYNC) > ended && Screens.syncsEnded());
		// No screen is started, so the renewal asks the user nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreAskedForAndForgotPasswordOpensItsPage() throws Exception {
		// Sending with empty fields asks for the id first, with st_please_enter_id.
		Activity signPage = openSignPage(launch());
		signPage.findViewById(R.id.wt_SigInBtn).performClick();
		assertEquals(signPage.getString(R.string.st_please_enter_id), alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		signPage.findViewById(R.id.wt_ForgetBtn).performClick();
		Intent web = shadowOf(signPage).getNextStartedActivity();
		assertEquals(FlavaWeb.class.getName(), web.getComponent().getClassName());
		// The forgot-password page opens in FlavaWeb, whose WebItem URL must point at the
		// backend's forgot.php.
		assertTrue(((FlavaWeb.WebItem) web.getSerializableExtra("extra.webitem")).url.startsWith(backend.url() + "/inapp/forgot.php"));
	}

	static com.gm.common.model.User user(String id) {
		com.gm.common.model.User user = new com.gm.common.model.User();
		user.setUserID(id);
		user.setEmail(id + "@example.com");
		user.setPassword("secret1");
		return user;
	}

	@Test
	public void aSetPasscodeIsAskedAtLaunch() throws Exception {
		// Marking the walkthrough as seen and storing a passcode makes the launcher go to Passcode
		// instead.
		FlavaCacheManager.getInstance(RuntimeEnvironment.getApplication()).recordWalkThrough();
		FlavaPreference.getInstance(RuntimeEnvironment.getApplication()).setPasscode("1234");
		assertEquals(Passcode.class, launch().getClass());
	}
}
