/*
 * Drives the app's note flows end to end under Robolectric. Each test signs a user in to reach
 * Main, then taps through the timeline, composition, selector, detail and edit screens as a user
 * would. It checks the results in the screens' texts, the local database, started intents, toasts
 * and files. A backend started before each test gives its URL to the app through the server.url
 * system property. The static helpers chain in order: signedInMain first, then openComposition or
 * openDetail, each taking the intent the previous activity started and launching it with
 * Screens.start.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import backend.flava.FlavaBackend;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import net.braremex.flava.app.activity.FlavaImageViewer;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.view.FlavaZoomImageFrame;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.connection.FlavaConnection;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.view.AttachmentTypeSelectIcon;
import net.braremex.flava.view.DetailPageIndicatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Writing, reading and sharing notes from Main's timeline, against the Flava
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlavaNoteTest {
	/**
	 * Started anew before each test and stopped after it; its url() is also the prefix that shared
	 * links must start with.
	 */
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		// The property is set before any test body runs, so sign-in, sync and sharing requests all
		// reach this backend.
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// The order matters: pending requests are waited out so none reaches a stopped backend,
		// then the property is cleared and the backend stopped, and Screens drops its kept
		// singletons so the next test starts without this one's state.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/**
	 * Signs "ben" in through the sign page and reaches Main. The device gets mounted storage with
	 * 400 MB free, as Main refuses a new note below 100 MB.
	 */
	static Activity signedInMain() throws Exception {
		// Storage is reported mounted and given free blocks before sign-in, so both are in place
		// by the time Main checks them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// The account is made directly through the connection, so only the sign-in itself goes
		// through the screens.
		FlavaConnection.getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Activity main = FlavaSignInTest.finishSignPage(walkThrough, signPage);
		assertEquals(Main.class, main.getClass());
		// Main syncs right after it opens, so the helper waits for those requests before
		// returning; otherwise a test could act on a timeline that is still reloading.
		Screens.until("Main's sync is over and the timeline reloaded", Screens::requestsAnswered);
		return main;
	}

	/** A touch without moving, as a tap on the timeline's handle. */
	static void tap(View view) {
		// Both events are at the same point (5, 5) and 10 ms apart, so they read as a tap, not a
		// drag or a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Taps the timeline's handle as a user does and opens the composition that Main starts. */
	static Activity openComposition(Activity main) throws Exception {
		tap(main.findViewById(R.id.drag_handler));
		// The intent is only peeked while waiting, so it is not consumed; it is taken with
		// getNextStartedActivity on the next line.
		Screens.until("Main starts the composition", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Composition.class.getName(), intent.getComponent().getClassName());
		return Screens.start(intent);
	}

	/** Taps a type in the composition's selector and opens the screen it starts. */
	static Activity openFromSelector(Activity composition, AttachmentType type) throws Exception {
		// Icons are found by the tag each AttachmentType carries, and the click is sent to the
		// image view inside the icon's button.
		View icon = composition.findViewById(R.id.composition_type_selectview).findViewWithTag(type.getTag());
		((AttachmentTypeSelectIcon) icon).getButton().findViewById(R.id.imageView).performClick();
		// The started intent is taken at once without waiting, so the selector has to start its
		// screen within the click.
		return Screens.start(shadowOf(composition).getNextStartedActivity());
	}

	/**
	 * Clicks the right button of the navigation bar, which these tests use as the done or save
	 * action on the composition, icon, tag and edit screens.
	 */
	static void done(Activity activity) {
		activity.findViewById(R.id.view_navigation_bar_right_btn).performClick();
	}

	/** The title field of Composition's own navigation bar. */
	static EditText title(Activity composition) {
		// The search is narrowed to the R.id.nevi bar, so the center text of that bar is returned
		// and not another view with the same id.
		return (EditText) composition.findViewById(R.id.nevi).findViewById(R.id.view_navigation_bar_center_txt);
	}

	/** Types the title into the title field, which must be shown and enabled, and the text into the contents. */
	static void write(Activity composition, String title, String text) {
		// Checking shown and enabled first makes the test fail on a locked title field instead of
		// setting text no user could type.
		assertTrue("the title field can be typed in", title(composition).isShown() && title(composition).isEnabled());
		title(composition).setText(title);
		((EditText) composition.findViewById(R.id.composition_contents)).setText(text);
	}

	/** Saves the note and waits until the composition has closed. */
	static void save(Activity composition) {
		done(composition);
		// Callers read DBHandler right after save returns, which relies on the composition having
		// finished.
		Screens.until("the composition closes", composition::isFinishing);
	}

	@Test
	public void aWrittenNoteWithIconAndTagIsInTheTimelineAndInItsDetail() throws Exception {
		Activity main = signedInMain();
		Activity composition = openComposition(main);
		write(composition, "Picnic day", "Sandwiches by the river.");
		Activity icons = openFromSelector(composition, AttachmentType.EMOTICON);
		// The GOOD icon is picked by its tag; the note's icon_tags are later compared with the
		// flag IconTagType gives for that tag.
		icons.findViewById(R.id.icon_emotion_icons).findViewWithTag(IconTagType.IconTag.GOOD).performClick();
		done(icons);
		Activity tags = openFromSelector(composition, AttachmentType.TAG);
		EditText input = (EditText) tags.findViewById(R.id.view_searchtext_edittext);
		input.setText("river");
		// The done action on the search field adds the typed tag; the detail later shows it as "#
		// river".
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		done(tags);
		save(composition);
		Screens.until("the timeline shows the note", () -> Screens.texts(main).contains("Picnic day"));
		// getLastestIndex is taken as the index of the newest note, the one just saved.
		FlavaNote note = DBHandler.getInstance(main).getNote(DBHandler.getInstance(main).getLastestIndex());
		assertEquals("Picnic day", note.title);
		assertEquals(IconTagType.fromTag(IconTagType.IconTag.GOOD).getFlag(), note.icon_tags);
		List<String> detail = Screens.texts(openDetail(main, 0));
		// The list of texts is the failure message, so a failing check prints everything the
		// detail shows.
		assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Picnic day", "Sandwiches by the river.", "# river")));
	}

	@Test
	public void theOnlySavedTagIsDeletedFromTheTagList() throws Exception {
		Activity main = signedInMain();
		Activity composition = openComposition(main);
		Activity tags = openFromSelector(composition, AttachmentType.TAG);
		EditText input = (EditText) tags.findViewById(R.id.view_searchtext_edittext);
		input.setText("river");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView list = (ListView) tags.findViewById(R.id.tag_list);
		// The list is polled, as the tag may be saved and listed after onEditorAction returns.
		Screens.until("the tag is saved and listed", () -> list.getCount() == 1);
		// The long click goes through the listener with position 0 and id 0; the positive button
		// of the dialog it opens confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until("the list is empty", () -> list.getCount() == 0);
		// With its only tag gone, the preference holds no tag array at all, so null is expected,
		// not an empty array.
		assertNull(FlavaPreference.getInstance(tags).getTagArray());
	}

	static Attachment attachment(AttachmentType type, String title, String file) {
		// Fields not set here keep their defaults; callers add type-specific ones such as
		// coordinates, author or url afterwards.
		Attachment a = new Attachment();
		a.type = type;
		a.title = title;
		a.file = file;
		return a;
	}

	/** A note with a photo, a voice memo, a place, a song with its local file and a web link, stored as Composition saves one. */
	static void saveNoteWithAttachments(Activity main) throws Exception {
		// The note keeps only the file name, so the file has to be written under AppEnv.IMAGE_PATH
		// for the detail and export to find it.
		new File(AppEnv.IMAGE_PATH).mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(AppEnv.IMAGE_PATH, "p1.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new File(AppEnv.VOICE_PATH).mkdirs();
		// An empty voice file is enough, as the media info below gives the shadow player a
		// duration of 65000 ms, that is 1 min 5 s, and no preparation delay.
		new FileOutputStream(new File(AppEnv.VOICE_PATH, "v1.3gp")).close();
		// What the device's decoder says of the voice file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppEnv.VOICE_PATH + "/v1.3gp"), new ShadowMediaPlayer.MediaInfo(65000, 0));
		File song = new File(AppEnv.APP_PATH, "harbor.mp3");
		new FileOutputStream(song).close();
		FlavaNote note = new FlavaNote();
		note.title = "Day out";
		note.contents = "by the river";
		note.created_date = note.modified_date = System.currentTimeMillis();
		note.photo = attachment(AttachmentType.PHOTO, null, "p1.png");
		note.voice = attachment(AttachmentType.VOICE, null, "v1.3gp");
		note.place = attachment(AttachmentType.PLACE, "Tosokchon Samgyetang", null);
		note.place.latitude = "37.5777";
		note.place.longitude = "126.9714";
		note.music = attachment(AttachmentType.MUSIC, "Midnight Harbor", null);
		note.music.author = "The Paper Lanterns";
		note.music.preview = "android-library://" + song.getAbsolutePath();
		note.weblink = attachment(AttachmentType.WEBLINK, "Rain in Seoul", null);
		note.weblink.url = "http://news.example.com/story";
		// The flags are OR-ed together to mark which attachment fields the note uses.
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag() | AttachmentType.VOICE.getFlag() | AttachmentType.PLACE.getFlag()
				| AttachmentType.MUSIC.getFlag() | AttachmentType.WEBLINK.getFlag();
		// The note is inserted without the composition, so the timeline is reloaded afterwards to
		// show it.
		DBHandler.getInstance(main).insertNote(note, false, -1);
		Notes.reload(main);
	}

	/**
	 * A null type checks that the intent carries no MIME type, as for the web link.
	 */
	static void assertView(Intent intent, String data, String type) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(data, intent.getDataString());
		assertEquals(type, intent.getType());
	}

	@Test
	public void aNoteShowsItsAttachmentsOpensItsPhotoAndPlaysItsMedia() throws Exception {
		Activity main = signedInMain();
		saveNoteWithAttachments(main);
		Activity detail = openDetail(main, 0);
		Screens.until("the attachments are listed", () -> Screens.texts(detail).containsAll(Arrays.asList("Rain in Seoul", "Midnight Harbor", "Tosokchon Samgyetang")));
		// NoteDetail lists them as web link, voice, music, place.
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.flexible_body);
		// Rows of flexible_body are reached by index, so the order in the comment above has to
		// hold for these clicks.
		list.getChildAt(0).performClick();
		assertView(shadowOf(detail).getNextStartedActivity(), "http://news.example.com/story", null);
		list.getChildAt(1).performClick();
		assertView(shadowOf(detail).getNextStartedActivity(), "file://" + AppEnv.VOICE_PATH + "/v1.3gp", "audio/*");
		// For music the click goes to the play button inside the row, not to the row itself.
		list.getChildAt(2).findViewById(R.id.view_detail_attachment_thumbnail_play).performClick();
		assertView(shadowOf(detail).getNextStartedActivity(), "file://" + AppEnv.APP_PATH + "/harbor.mp3", "audio/*");
		list.getChildAt(3).performClick();
		// Only the prefix is checked, so anything after the coordinates does not matter.
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("geo:37.5777,126.9714"));

		View photo = detail.findViewById(R.id.detail_thumbnail_1);
		// The photo gets raw touch events, as in tap(), instead of performClick.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(FlavaImageViewer.class.getName(), viewer.getComponent().getClassName());
		Activity images = Screens.start(viewer);
		assertFalse(images.isFinishing());
		// The pager is the first child of the first child of the content view; its first page must
		// be a zoomable frame.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(pager.getChildAt(0) instanceof FlavaZoomImageFrame);

		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_export).performClick();
		// Any toast ends the wait; the next line checks that it is the success text.
		Screens.until("the export is over", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(detail.getString(R.string.st_success_to_write), ShadowToast.getTextOfLatestToast());
		// The count of 1 holds only when the public image folder had no files before this export.
		assertEquals(1, new File(AppEnv.PUBLIC_IMAGE_PATH).list().length);
	}

	@Test
	public void everyPhotoOfANoteIsExported() throws Exception {
		Activity main = signedInMain();
		new File(AppEnv.IMAGE_PATH).mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		for (String name : Arrays.asList("p1.png", "p2.png", "p3.png"))
			try (FileOutputStream out = new FileOutputStream(new File(AppEnv.IMAGE_PATH, name))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		FlavaNote note = new FlavaNote();
		note.title = "Three photos";
		note.contents = "at the market";
		note.created_date = note.modified_date = System.currentTimeMillis();
		// Several photos go in one attachment as file names joined by '|'.
		note.photo = attachment(AttachmentType.PHOTO, null, "p1.png|p2.png|p3.png");
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag();
		DBHandler.getInstance(main).insertNote(note, false, -1);
		Notes.reload(main);
		// list() gives null when the folder does not exist yet, which the count below treats as 0;
		// with nothing there before, 0 + 3 = 3 files are expected.
		String[] before = new File(AppEnv.PUBLIC_IMAGE_PATH).list();
		Activity detail = openDetail(main, 0);
		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_export).performClick();
		// Unlike the earlier test, this waits for the success text itself, so an older toast
		// cannot end the wait.
		Screens.until("the export is over", () -> detail.getString(R.string.st_success_to_write).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals((before == null ? 0 : before.length) + 3, new File(AppEnv.PUBLIC_IMAGE_PATH).list().length);
	}

	/** Taps a note's row in the timeline and opens the detail that Main starts. */
	static Activity openDetail(Activity main, int position) throws Exception {
		ListView timeline = (ListView) main.findViewById(R.id.timeline);
		// There must be more children than position plus footers, so the row exists and is not a
		// footer; position 0 with one footer needs 2 children.
		Screens.until("the timeline shows the note", () -> timeline.getChildCount() > position + timeline.getFooterViewsCount());
		// Main ignores a tap while its sync area closes after a sync; a user taps again.
		Screens.until("Main opens the detail", () -> timeline.performItemClick(timeline.getChildAt(position), position, 0)
				&& shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NoteDetail.class.getName(), intent.getComponent().getClassName());
		return Screens.start(intent);
	}

	/** Writes a note from the timeline's handle and saves it. */
	static void writeNote(Activity main, String title, String text) throws Exception {
		Activity composition = openComposition(main);
		write(composition, title, text);
		save(composition);
	}

	/** Opens the note's edit screen from its detail and waits until it shows the note's title. */
	static Activity openEdit(Activity detail, String title) throws Exception {
		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_edit).performClick();
		Activity edit = Screens.start(shadowOf(detail).getNextStartedActivity());
		// The edit screen fills its fields after it starts, so the title is polled rather than
		// read once.
		Screens.until("the title field shows the note's title", () -> title(edit).getText().toString().equals(title));
		return edit;
	}

	@Test
	public void aNoteIsEditedFromItsDetailAndDeleted() throws Exception {
		Activity main = signedInMain();
		writeNote(main, "Rainy walk", "Puddles everywhere.");
		Activity detail = openDetail(main, 0);
		Activity edit = openEdit(detail, "Rainy walk");
		assertEquals("Puddles everywhere.", ((EditText) edit.findViewById(R.id.composition_contents)).getText().toString());
		((EditText) edit.findViewById(R.id.composition_contents)).setText("Puddles and a rainbow.");
		save(edit);
		// Editing has to update the same note, so the count stays at 1 instead of becoming 2.
		assertEquals(1, DBHandler.getInstance(main).getTotalNoteCount());
		assertEquals("Rainy walk", DBHandler.getInstance(main).getNote(DBHandler.getInstance(main).getLastestIndex()).title);
		// The detail opened before the edit is waited on, not reopened, so this checks that it
		// refreshes itself.
		Screens.until("the detail shows the edited note", () -> Screens.texts(detail).containsAll(Arrays.asList("Rainy walk", "Puddles and a rainbow.")));
		// The second edit starts from a freshly opened detail, whose title is still the old one.
		Activity retitle = openEdit(openDetail(main, 0), "Rainy walk");
		write(retitle, "Rainbow walk", "Puddles and a rainbow.");
		save(retitle);
		assertEquals("Rainbow walk", DBHandler.getInstance(main).getNote(DBHandler.getInstance(main).getLastestIndex()).title);
		Screens.until("the timeline shows the new title", () -> Screens.texts(main).contains("Rainbow walk"));
		// The delete is done from the first detail and only takes effect once the dialog's
		// positive button is clicked.
		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until("the detail closes", detail::isFinishing);
		assertEquals(0, DBHandler.getInstance(main).getTotalNoteCount());
		assertFalse(Screens.texts(main).contains("Rainbow walk"));
	}

	@Test
	public void theTextLimitStopsAnOverLongTextWhileUnpaid() throws Exception {
		Activity composition = openComposition(signedInMain());
		EditText contents = (EditText) composition.findViewById(R.id.composition_contents);
		// 4000 characters fill the field; the one 'b' appended after them must be refused, so the
		// text stays unchanged and the purchase alert is shown.
		char[] text = new char[4000];
		Arrays.fill(text, 'a');
		contents.setText(new String(text));
		contents.append("b");
		assertEquals(new String(text), contents.getText().toString());
		assertEquals(composition.getString(R.string.st_purchase_contents_limit), FlavaSignInTest.alert());
	}

	@Test
	public void aSharedNoteGetsAPublicPageAndAShortLinkUntilSharingIsTurnedOff() throws Exception {
		Activity main = signedInMain();
		writeNote(main, "Harbour", "Boats at dawn.");
		// The note is synced first, and the wait checks both that sync is over and that the note
		// has got a pid from the server.
		SyncManager.getIntance(main).sync();
		Screens.until("the note is on the server", () -> !SyncManager.getIntance(main).isNowSynchronizing()
				&& !TextUtils.isEmpty(DBHandler.getInstance(main).getNote(DBHandler.getInstance(main).getLastestIndex()).pid));
		// A chat app is registered for ACTION_SEND with text/plain, so the share dialog offers it
		// as its first row.
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "org.example.chat";
		chat.activityInfo.name = "org.example.chat.Share";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "org.example.chat";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
		Activity detail = openDetail(main, 0);
		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_share).performClick();
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// The clicked row is built from the adapter for position 0 and passed to performItemClick.
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		Screens.until("the short link is answered", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals("org.example.chat.Share", sent.getComponent().getClassName());
		// The shared text is the title, a newline, then a link on the backend; "Harbour\n" is 8
		// characters, so the substring from 8 leaves the link.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbour\n" + backend.url()));
		String link = sent.getStringExtra(Intent.EXTRA_TEXT).substring("Harbour\n".length());
		assertTrue(FlavaSettingsTest.fetch(link, null).contains("Boats at dawn."));
		// The share indicator is waited on, as it appears only once the detail knows the note is
		// shared.
		View shared = ((DetailPageIndicatorView) detail.findViewById(R.id.detailIndicatorView)).getShareIndicatorHolder();
		Screens.until("the detail shows the note is shared", shared::isShown);
		shared.performClick();
		AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
		// The links dialog shows the short link as its title, and it must also lead to the public
		// page.
		String shortLink = shadowOf(links).getTitle().toString();
		assertTrue(shortLink, shortLink.startsWith(backend.url() + "/") && FlavaSettingsTest.fetch(shortLink, null).contains("Boats at dawn."));
		// Item 2 of the links dialog is the one that turns sharing off here.
		shadowOf(links).clickOnItem(2);
		Screens.until("sharing is off", () -> !shared.isShown());
		// Once sharing is off, both the page link and the short link answer 404.
		assertEquals(404, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
		assertEquals(404, ((HttpURLConnection) new URL(shortLink).openConnection()).getResponseCode());
	}
}
