package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import backend.flava.FlavaBackend;

import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.WalkThroughSignPage;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.view.AttachmentTypeSelectIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Attachments (F5-F9): each picked from Composition as the app opens its picker and saved with the note. */
@RunWith(RobolectricTestRunner.class)
public class FlavaAttachmentTest {
	private FlavaBackend backend;
	private WebPages pages;

	@Before
	public void startBackend() throws Exception {
		backend = FlavaBackend.start();
		pages = WebPages.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		System.clearProperty("server.url");
		pages.stop();
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs in through the sign page, then opens a new note as Main does. */
	static Activity compose() throws Exception {
		new net.braremex.flava.connection.FlavaConnection().getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.openSignPage(walkThrough);
		FlavaSignInTest.type(signPage, R.id.wtSigninId, "ben");
		FlavaSignInTest.type(signPage, R.id.wtSigninPass, "secret1");
		signPage.findViewById(R.id.wt_SigInBtn).performClick();
		Screens.settle(1500);
		shadowOf(walkThrough).receiveResult(new Intent(walkThrough, WalkThroughSignPage.class), shadowOf(signPage).getResultCode(), null);
		Intent toMain = shadowOf(walkThrough).getNextStartedActivity();
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		// Main goes to the back, stopped, while the note is written over it.
		Activity main = Robolectric.buildActivity(Main.class, toMain).setup().pause().stop().get();
		return Screens.start(new Intent(main, Composition.class));
	}

	/** Taps the attachment type's icon in Composition and opens the picker it starts. */
	static Activity pick(Activity composition, AttachmentType type) throws Exception {
		AttachmentTypeSelectIcon icon = (AttachmentTypeSelectIcon) composition.findViewById(R.id.composition_type_selectview).findViewWithTag(type.getTag());
		tap(icon);
		Intent next = shadowOf(composition).getNextStartedActivity();
		return Screens.start(next);
	}

	/** Taps a view as a finger does: the innermost view under it that listens for clicks takes it. */
	static boolean tap(android.view.View view) {
		if (view instanceof android.view.ViewGroup)
			for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--)
				if (tap(((android.view.ViewGroup) view).getChildAt(i)))
					return true;
		return view.hasOnClickListeners() && view.performClick();
	}

	static void search(Activity activity, String words) {
		EditText box = (EditText) activity.findViewById(R.id.view_searchtext_edittext);
		box.setText(words);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static void done(Activity activity) {
		activity.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		Screens.settle(300);
	}

	/** Saves the note with the given text and returns it as stored. */
	static FlavaNote save(Activity composition, String text) throws Exception {
		((EditText) composition.findViewById(R.id.composition_contents)).setText(text);
		done(composition);
		Screens.settle(1500);
		assertTrue(composition.isFinishing());
		return DBHandler.getInstance(composition).getNotes().get(0);
	}

	@Test
	public void aWebPageIsAttachedWithItsTitle() throws Exception {
		pages.page("/story", "<html><head><meta charset=\"utf-8\"><title>Rain in Seoul</title></head><body><p>news</p></body></html>");
		Activity composition = compose();
		Activity weblink = pick(composition, AttachmentType.WEBLINK);
		search(weblink, "http://news.example.com/story");
		Screens.settle(1500);
		done(weblink);
		FlavaNote note = save(composition, "read this");
		Attachment link = note.weblink;
		assertEquals("Rain in Seoul", link.title);
		assertEquals("http://news.example.com/story", link.url);
	}
}
