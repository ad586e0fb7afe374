/*
 * Drives the app's content providers, sync adapter and account authenticator through
 * ContentResolver and their binder interfaces, as the system would, instead of through screens.
 * Before each test a FlavaBackend is started and its URL published as the "server.url" system
 * property. After each test the teardown waits for outstanding requests, clears that property,
 * stops the backend and resets the app's singletons, in that order, so the next test starts with
 * no leftover state. signIn gives a signed-in Main screen, and photoNote builds a note that tests
 * write straight into DBHandler.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import backend.flava.FlavaBackend;

import net.braremex.flava.app.account.AuthenticationService;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.account.SyncService;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.SignIn;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** Content providers, the account's sync adapter, reached the way the system reaches them. */
@RunWith(RobolectricTestRunner.class)
public class FlavaProviderSyncTest {
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		// The URL exists only once the backend is running, so the property can be set only after
		// start.
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// Waiting first keeps a request still in flight from reaching a stopped backend or a
		// cleared property.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs "ben" in through the sign page and returns Main. */
	static Activity signIn() throws Exception {
		// Registers "ben" on the backend directly, so the sign page below only has to sign in, not
		// sign up.
		net.braremex.flava.connection.FlavaConnection.getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Intent toMain = FlavaSignInTest.toMain(walkThrough, signPage);
		// The intent the sign-in flow built for Main is turned into a real Main; setup() runs it
		// through create, start and resume.
		return Robolectric.buildActivity(Main.class, toMain).setup().get();
	}

	/**
	 * Builds an unsaved photo note whose file and thumb both hold the given string, for example
	 * "a.jpg|b.jpg|c.jpg"; created and modified share one timestamp.
	 */
	static FlavaNote photoNote(String files) {
		FlavaNote note = new FlavaNote();
		note.title = "lunch";
		note.contents = "noodles";
		note.created_date = note.modified_date = System.currentTimeMillis();
		note.cover_type = NoteType.PHOTO;
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag();
		note.photo = new Attachment();
		note.photo.type = AttachmentType.PHOTO;
		note.photo.file = files;
		note.photo.thumb = files;
		return note;
	}

	@Test
	public void theProvidersAnswer() throws Exception {
		Activity flava = FlavaSignInTest.launch();
		ContentResolver resolver = flava.getContentResolver();
		Uri serendipity = Uri.parse("content://net.braremex.flava.cover/serendipity");
		// The serendipity query takes its place and time as selection arguments, in the order
		// latitude, longitude, current time in milliseconds, with no selection string.
		String[] here = {"37.5", "126.9", "" + System.currentTimeMillis()};
		// With no notes stored, the provider answers null rather than an empty cursor.
		assertNull(resolver.query(serendipity, null, null, here, null));

		// Written straight through DBHandler, the note is found by the next query of the same URI.
		DBHandler.getInstance(flava).insertNote(photoNote("a.jpg|b.jpg|c.jpg"), false, -1);
		Cursor covers = resolver.query(serendipity, null, null, here, null);
		assertNotNull(covers);
		assertEquals(1, covers.getCount());
		covers.close();

		// The note's idx is the id that the notes URI carries as its last path segment.
		int idx = DBHandler.getInstance(flava).getNotes().get(0).idx;
		assertEquals("vnd.android.cursor.item/vnd.flava.note", resolver.getType(Uri.parse("content://net.braremex.flava/notes/" + idx)));
		// delete returns the number of rows removed, and the size check after it confirms that the
		// row left the database.
		assertEquals(1, resolver.delete(Uri.parse("content://net.braremex.flava/notes/" + idx), null, null));
		assertEquals(0, DBHandler.getInstance(flava).getNotes().size());
	}

	@Test
	public void aRequestedSyncUploadsTheNotes() throws Exception {
		Activity main = signIn();
		// Reuses the photo helper, then turns the note into a plain text note with no attachment
		// flags and an empty Attachment.
		FlavaNote note = photoNote(null);
		note.cover_type = NoteType.TEXT;
		note.attached_contents_flags = 0;
		note.photo = new Attachment();
		DBHandler.getInstance(main).insertNote(note, false, -1);
		// One note waiting for upload before the sync; the sync must leave none.
		assertEquals(1, DBHandler.getInstance(main).getNotesForUpload().size());

		Account account = FlavaAccountManager.getInstance(main).getAccount();
		// Binding SyncService with the SyncAdapter action and wrapping the binder with
		// Stub.asInterface reaches the adapter the way the system's sync manager does.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class)
				.onBind(new Intent("android.content.SyncAdapter")));
		// The sync manager of the system is the caller.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		// A one-element array lets the anonymous callback store the result where the lambda below
		// can read it.
		final SyncResult[] finished = new SyncResult[1];
		adapter.startSync(new ISyncContext.Stub() {
			@Override public void sendHeartbeat() {}
			@Override public void onFinished(SyncResult result) { finished[0] = result; }
		}, "net.braremex.flava", account, new Bundle());
		// Restores the default calling uid, so later binder calls are not made as the system.
		ShadowBinder.reset();
		// startSync can return before the sync ends, so the test polls for both the finish
		// callback and an empty upload list.
		Screens.until("the sync has finished and the note is up", () -> finished[0] != null && DBHandler.getInstance(main).getNotesForUpload().isEmpty());
	}

	@Test
	public void addingAFlavaAccountInTheSystemOpensSignIn() throws Exception {
		FlavaSignInTest.launch();
		// The system's account manager is the caller.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(AuthenticationService.class)
				.onBind(new Intent("android.accounts.AccountAuthenticator")));
		// The response callbacks do nothing, because the test checks only the activity that the
		// authenticator starts.
		authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
			@Override public void onResult(Bundle value) {}
			@Override public void onRequestContinued() {}
			@Override public void onError(int errorCode, String errorMessage) {}
		}, RuntimeEnvironment.getApplication().getString(R.string.app_account_type), null, null, new Bundle());
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignIn.class.getName(), signIn.getComponent().getClassName());
		// SignIn is started from a service, outside any activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
