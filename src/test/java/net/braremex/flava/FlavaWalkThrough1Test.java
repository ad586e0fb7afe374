/*
 * Walks WalkThrough1 through all five pages, signs up from its last page, and checks that handing
 * the result back opens Main exactly once. Each test starts the backend and points the app at it
 * through server.url, and teardown waits for answered requests before stopping it and forgetting
 * singletons.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import backend.flava.FlavaBackend;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.SignUp;
import net.braremex.flava.app.activity.WalkThrough1;
import net.braremex.flava.view.FlavaLabelEditText;
import net.braremex.flava.view.NavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older onboarding: WalkThrough1's five steps, then its sign-up page, to Main. */
@RunWith(RobolectricTestRunner.class)
public class FlavaWalkThrough1Test {
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/**
	 * The text goes into the EditText inside the labelled field, not into the wrapper view.
	 */
	static void type(Activity activity, int id, String text) {
		((FlavaLabelEditText) activity.findViewById(id)).getEditText().setText(text);
	}

	@Test
	public void theLastStepOffersSignUpWhichLeadsToMain() throws Exception {
		Activity flava = FlavaSignInTest.launch();
		Activity walkThrough = Screens.start(new Intent(flava, WalkThrough1.class));
		ViewPager pages = (ViewPager) walkThrough.findViewById(R.id.animation_box);
		assertEquals(5, pages.getAdapter().getCount());
		NavigationBarView bar = (NavigationBarView) walkThrough.findViewById(R.id.nevi);
		assertEquals(false, bar.isRightButtonVisible());
		// Pages 1 to 4 in turn, each given 100 ms; the right button appears only on the last.
		for (int page = 1; page < 5; page++) {
			pages.setCurrentItem(page);
			Screens.settle(100);
		}
		assertTrue(bar.isRightButtonVisible());
		assertEquals(View.VISIBLE, walkThrough.findViewById(R.id.slidingDrawer).getVisibility());

		walkThrough.findViewById(R.id.view_walkthrough_signup_btn).performClick();
		Intent toSignUp = shadowOf(walkThrough).getNextStartedActivityForResult().intent;
		assertEquals(SignUp.class.getName(), toSignUp.getComponent().getClassName());
		// The walk-through is paused as it would be beneath the sign-up screen, so the resume
		// below runs its return path.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(walkThrough);
		Activity signUp = Screens.start(toSignUp);
		type(signUp, R.id.signup_username, "Carla");
		type(signUp, R.id.signup_password, "secret1");
		type(signUp, R.id.signup_password_confirm, "secret1");
		type(signUp, R.id.signup_email, "carla@example.com");
		signUp.findViewById(R.id.nevi).findViewById(R.id.view_navigation_bar_right_btn).performClick();
		Screens.until("the sign-up is confirmed", () -> signUp.getString(R.string.st_success_to_sign_up).equals(FlavaSignInTest.alert()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until("signed up", signUp::isFinishing);
		// The account name is stored lower-cased: Carla was typed, carla is kept.
		assertEquals("carla", FlavaAccountManager.getInstance(signUp).getAccount().name);
		// The sign-up's result is handed back and then the walk-through is resumed, the order the
		// system uses on return.
		shadowOf(walkThrough).receiveResult(toSignUp, shadowOf(signUp).getResultCode(), null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(walkThrough);
		int mains = 0;
		// Drains every started activity and counts the Main ones; a count of two would mean Main
		// opened twice.
		for (Intent next; (next = shadowOf(walkThrough).getNextStartedActivity()) != null;)
			if (Main.class.getName().equals(next.getComponent().getClassName()))
				mains++;
		assertEquals("Main opened once", 1, mains);
	}
}
