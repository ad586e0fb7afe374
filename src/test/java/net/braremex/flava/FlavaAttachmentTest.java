/*
 * Drives Composition under Robolectric to attach web links, video links, album photos, a gallery
 * video, a voice memo, a venue and a song, then reads the stored FlavaNote back from DBHandler.
 * Each test calls compose() to sign in and open a note, and pick() to tap a type icon and open its
 * picker. It works the picker, then done() closes the picker and resume() or back() brings
 * Composition forward before save(). The static screens map ties every opened Activity to its
 * ActivityController, so the helpers can move screens through pause, stop, restart and resume.
 * Every test gets a fresh fake backend and page server, with the server.url property pointing the
 * app at the backend.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import backend.flava.FlavaBackend;
import backend.places.Places;
import backend.video.VideoSites;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.braremex.flava.app.activity.CameraSelector;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.connection.FoursquareApi;
import net.braremex.flava.app.activity.Main;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Attachments: each picked from Composition as the app opens its picker and saved with the note. */
@RunWith(RobolectricTestRunner.class)
public class FlavaAttachmentTest {
	/**
	 * A new backend for every test, started in startBackend and stopped in stopBackend.
	 */
	private FlavaBackend backend;
	/**
	 * Serves the HTML that the web link tests register with page(path, html).
	 */
	private WebPages pages;

	/**
	 * The place and video routes are mounted before server.url is set, so the property is only
	 * published once the backend answers every route these tests use.
	 */
	@Before
	public void startBackend() throws Exception {
		backend = FlavaBackend.start();
		pages = WebPages.start();
		new Places().mount(backend.server());
		VideoSites.mount(backend.server());
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// Pending requests are waited out first, so nothing is still in flight when the page
		// server and backend stop.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		// screens is static, so without this its controllers would carry into the next test.
		screens.clear();
		pages.stop();
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs in through the sign page, then opens a new note as Main does. */
	static Activity compose() throws Exception {
		// The account is created straight through the connection, so the sign page has an account
		// to accept with this password.
		net.braremex.flava.connection.FlavaConnection.getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Intent toMain = FlavaSignInTest.toMain(walkThrough, signPage);
		// Main goes to the back, stopped, while the note is written over it.
		Activity main = Robolectric.buildActivity(Main.class, toMain).setup().pause().stop().get();
		return open(new Intent(main, Composition.class));
	}

	/** Taps the attachment type's icon in Composition and opens the picker it starts. */
	static Activity pick(Activity composition, AttachmentType type) throws Exception {
		// The icon is found by the type's tag inside the type select view. A type with no icon
		// gives null, and tap() then fails on it.
		AttachmentTypeSelectIcon icon = (AttachmentTypeSelectIcon) composition.findViewById(R.id.composition_type_selectview).findViewWithTag(type.getTag());
		tap(icon);
		// next() takes the intent the tap recorded and stops Composition, as the picker covers it.
		return next(composition);
	}

	/** Taps a view as a finger does: the innermost view under it that listens for clicks takes it. */
	static boolean tap(android.view.View view) {
		// Children are tried from last to first, the child drawn on top first, and the search
		// stops at the first subtree that takes the click. An icon whose inner image has no
		// listener falls back to the icon itself.
		if (view instanceof android.view.ViewGroup)
			for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--)
				if (tap(((android.view.ViewGroup) view).getChildAt(i)))
					return true;
		// A view with no listener returns false here, so its parent is tried next.
		return view.hasOnClickListeners() && view.performClick();
	}

	/**
	 * Types the words into the screen's search box and presses Enter.
	 */
	static void search(Activity activity, String words) {
		EditText box = (EditText) activity.findViewById(R.id.view_searchtext_edittext);
		box.setText(words);
		// Both halves of the key press are sent, so a listener that acts on either ACTION_DOWN or
		// ACTION_UP sees it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Done in the screen's bar: it closes once what it holds is handed on. */
	static void done(Activity activity) {
		activity.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		// If the screen never finishes, the wait does not end with a pass.
		Screens.until(activity.getClass().getSimpleName() + " closes", activity::isFinishing);
	}

	/** Saves the note with the given text and returns it as stored. */
	static FlavaNote save(Activity composition, String text) throws Exception {
		((EditText) composition.findViewById(R.id.composition_contents)).setText(text);
		done(composition);
		// Each test here saves a single note, so index 0 is the note just stored.
		return DBHandler.getInstance(composition).getNotes().get(0);
	}

	@Test
	public void aWebPageIsAttachedWithItsTitle() throws Exception {
		// The page's title element is what the web link screen is expected to copy into its title
		// field.
		pages.page("/story", "<html><head><meta charset=\"utf-8\"><title>Rain in Seoul</title></head><body><p>news</p></body></html>");
		Activity composition = compose();
		Activity weblink = pick(composition, AttachmentType.WEBLINK);
		search(weblink, "http://news.example.com/story");
		// The title arrives once the page has been fetched, after search() returns, so the test
		// waits for it.
		Screens.until("the page's title", () -> "Rain in Seoul".equals(((EditText) weblink.findViewById(R.id.weblink_title)).getText().toString()));
		done(weblink);
		// Composition was stopped by next(), so it is brought back as the system would when the
		// picker finishes, before its text is set.
		resume(composition);
		FlavaNote note = save(composition, "read this");
		Attachment link = note.weblink;
		assertEquals("Rain in Seoul", link.title);
		assertEquals("http://news.example.com/story", link.url);
	}

	@Test
	public void sharedTextOfSeveralLinesBeginningWithALinkBecomesTheContents() throws Exception {
		// The same sign-in as compose(), but Composition is then started from the application
		// context with ACTION_SEND, as a share from another app starts it.
		net.braremex.flava.connection.FlavaConnection.getInstance().userSignUp(FlavaSignInTest.user("ben"));
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Robolectric.buildActivity(Main.class, FlavaSignInTest.toMain(walkThrough, signPage)).setup().pause().stop();
		// A link on the first line and prose on the second. The assertion expects the whole text,
		// both lines, as the note's contents.
		String text = "https://news.example.com/story\nRain in Seoul, read it tonight";
		Activity composition = open(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), Composition.class)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
		assertEquals(text, ((EditText) composition.findViewById(R.id.composition_contents)).getText().toString());
	}

	@Test
	public void theWebLinkScreenStillSearchesAfterItIsRecreated() throws Exception {
		pages.page("/story", "<html><head><meta charset=\"utf-8\"><title>Rain in Seoul</title></head><body><p>news</p></body></html>");
		Activity composition = compose();
		// recreate() replaces the screen as a configuration change would, and the new instance is
		// the one searched. Views taken from the old instance would be stale.
		Activity weblink = screens.get(pick(composition, AttachmentType.WEBLINK)).recreate().get();
		search(weblink, "http://news.example.com/story");
		Screens.until("the page's title", () -> "Rain in Seoul".equals(((EditText) weblink.findViewById(R.id.weblink_title)).getText().toString()));
	}

	@Test
	public void aVideoLinkIsAttachedWithTheTitleAndPictureTheVideoSiteGives() throws Exception {
		Activity composition = compose();
		Activity weblink = pick(composition, AttachmentType.WEBLINK);
		// The video site routes mounted in startBackend supply the title and picture for this
		// link.
		search(weblink, "http://vimeo.com/1234567");
		Screens.until("the video's title", () -> "Morning over the fjord".equals(((EditText) weblink.findViewById(R.id.weblink_title)).getText().toString()));
		android.widget.GridView pictures = (android.widget.GridView) weblink.findViewById(R.id.weblink_list);
		// The grid is expected to offer two entries once the video's picture arrives, and the
		// second, at position 1, is tapped.
		Screens.until("the video's picture is offered", () -> pictures.getAdapter().getCount() == 2);
		// The row is bound fresh from the adapter at position 1, and 1 is passed as its id.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		done(weblink);
		resume(composition);
		Attachment link = save(composition, "watch this").weblink;
		assertEquals("Morning over the fjord", link.title);
		assertEquals("http://vimeo.com/1234567", link.url);
		// thumb holds a file name relative to AppEnv.IMAGE_PATH. A non-empty file shows the
		// picture was downloaded and written.
		assertTrue("the picture is saved as " + link.thumb, link.thumb != null && new File(AppEnv.IMAGE_PATH, link.thumb).length() > 0);
	}

	/**
	 * Keys are compared by reference, so each Activity instance maps to the controller that built
	 * it. next(), resume() and back() fail on a screen that open() did not register.
	 */
	private static final java.util.Map<Activity, ActivityController<? extends Activity>> screens = new java.util.IdentityHashMap<>();

	/** Starts the screen the intent names, as the system does, and keeps it to move it back and forth. */
	static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component name, so the intent must be explicit.
		// setup() runs the screen through create, start and resume and makes it visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		screens.put(controller.get(), controller);
		Screens.settle(800);
		return controller.get();
	}

	/** The activity the given one started last, run up to the screen; the given one goes to the back. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the recorded intent, so a second call returns the one
		// before it or null.
		Intent started = shadowOf(from).getNextStartedActivity();
		screens.get(from).pause().stop();
		return open(started);
	}

	/** The screen comes to the front again when the one over it has finished. */
	static void resume(Activity activity) {
		// A stopped activity returns through restart, start and resume, in that order.
		screens.get(activity).restart().start().resume();
		Screens.settle(300);
	}

	/** Hands a finished screen's result back to the screen that started it for one, which comes to the front. */
	static void back(Activity caller, Activity finished) {
		// Fails unless the finished screen has called finish.
		assertTrue(finished.isFinishing());
		// The finished screen's own start intent serves as the request, with its result code and
		// data.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		resume(caller);
	}

	/** The row a grid or list shows at a position, bound by the screen's own adapter. */
	static View row(AbsListView list, int position) {
		// Rows on screen are children numbered from the first visible position. Position 7 with
		// first visible 5 is child 2.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// A list that is not laid out, or a row scrolled away, gives null, so the adapter binds a
		// detached row. Listeners set in getView still work on it.
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	/** A photo the camera took: a JPEG file in a DCIM album, with its media store row. */
	static String photo(String album, String name, long dateAdded) throws Exception {
		// The file goes into a subfolder of DCIM named after the album. The row's
		// BUCKET_DISPLAY_NAME is that same name, so the album list can group by it.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
		dir.mkdirs();
		File file = new File(dir, name);
		// A 64 by 48 RGB image with one pixel set, written as a real JPEG so it can be decoded and
		// carry EXIF tags.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff8800);
		ImageIO.write(image, "jpg", file);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// DATE_ADDED sets the album's order, newest first. Photos added at 1000 and 2000 appear as
		// the 2000 one at position 0 and the 1000 one at position 1.
		row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getAbsolutePath();
	}

	/** From the photo selector: the gallery button, then the album's cell in the folder picker. */
	static Activity[] openAlbum(Activity selector, int album) throws Exception {
		// Returns the folder picker and the photo grid in stacking order, so import_ can pass
		// results back through both.
		tap(selector.findViewById(R.id.photoselector_take_from_gallery));
		Activity folders = next(selector);
		AbsListView albums = (AbsListView) folders.findViewById(R.id.folderGridView);
		// album is a zero-based index and must be below the number of albums listed, or the wait
		// never ends.
		Screens.until("the albums are listed", () -> albums.getAdapter() != null && albums.getAdapter().getCount() > album);
		row(albums, album).findViewById(R.id.imgPickerSelectBtn).performClick();
		Activity photos = next(folders);
		return new Activity[] { folders, photos };
	}

	/** Taps photos in the album by position (newest first) to select them. */
	static void choose(Activity photos, int... positions) {
		AbsListView grid = (AbsListView) photos.findViewById(R.id.folderGridView);
		// Waits until the grid holds the highest position asked for. An empty positions array
		// makes getAsInt throw.
		Screens.until("the album's photos are listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > java.util.Arrays.stream(positions).max().getAsInt());
		for (int position : positions) {
			View cell = row(grid, position);
			// Each cell gets time to settle before its select button is clicked.
			Screens.settle(300);
			cell.findViewById(R.id.imgPickerSelectBtn).performClick();
		}
	}

	/** Done in the photo picker, its selection passed through the album list to the selector. */
	static void import_(Activity selector, Activity[] pickers) {
		// Done in the photo grid. Its result goes first to the folder picker, then the folder
		// picker's result goes to the selector, in the reverse of the order they were opened.
		pickers[1].findViewById(R.id.view_navigation_bar_right_btn).performClick();
		back(pickers[0], pickers[1]);
		back(selector, pickers[0]);
		View importing = selector.findViewById(R.id.photoLoadingProgress);
		// Importing is over once the selector's progress view is no longer VISIBLE.
		Screens.until("the photos are imported", () -> importing.getVisibility() != View.VISIBLE);
	}

	@Test
	public void photosPickedFromAnAlbumAreAttachedInTheOrderPicked() throws Exception {
		MediaRows.install();
		// The 1000 photo sits at position 1 and the 2000 photo at position 0, so choose(…, 1, 0)
		// picks the older one first.
		String older = photo("Trip", "a.jpg", 1000), newer = photo("Trip", "b.jpg", 2000);
		Activity composition = compose();
		Activity selector = pick(composition, AttachmentType.PHOTO);
		Activity[] pickers = openAlbum(selector, 0);
		choose(pickers[1], 1, 0);
		// The bar's title shows how many photos are picked out of the allowed number: two picked
		// here.
		assertEquals("2/5", ((net.braremex.flava.view.NavigationBarView) pickers[1].findViewById(R.id.nevi)).getTitleText().getText().toString());
		import_(selector, pickers);
		done(selector);
		back(composition, selector);
		FlavaNote note = save(composition, "two photos");
		// Both paths and thumbnails are joined by '|'. split takes a regular expression, so the
		// pipe is escaped.
		String[] files = note.photo.file.split("\\|");
		assertEquals(2, files.length);
		assertEquals(2, note.photo.thumb.split("\\|").length);
	}

	/** Answers the date dialog the tap opens with the given day, as the user's OK does. */
	static void pickDate(Activity composition, int year, int month, int day) {
		composition.findViewById(R.id.composition_date_box).performClick();
		// The latest dialog is the one the tap just opened.
		android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based as in Calendar, so 2 is March.
		dialog.updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
	}

	/**
	 * Answers the time dialog with an hour in 24-hour form and a minute, as pickDate does for the
	 * day.
	 */
	static void pickTime(Activity composition, int hour, int minute) {
		composition.findViewById(R.id.composition_time_box).performClick();
		android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aPhotosPlaceIsLookedUpAndTheDateAndCoverAreChosen() throws Exception {
		MediaRows.install();
		ExifInterface exif = new ExifInterface(photo("Trip", "gps.jpg", 1000));
		// 37.5664 N, 126.9778 E, by City Hall.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,33/1,5904/100");
		// The latitude rational reads 37 + 33/60 + 59.04/3600 = 37.5664, and N keeps it positive.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		// 126 + 58/60 + 40.08/3600 = 126.9778 east.
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "126/1,58/1,4008/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		// The tags are written to the file before the photo is picked, so the import reads them.
		exif.saveAttributes();
		Activity composition = compose();
		Activity selector = pick(composition, AttachmentType.PHOTO);
		Activity[] pickers = openAlbum(selector, 0);
		choose(pickers[1], 0);
		import_(selector, pickers);
		done(selector);
		back(composition, selector);
		// The place attachment comes from looking up the photo's coordinates, and that answer
		// arrives after import, hence the wait.
		Screens.until("the photo's place is looked up", () -> net.braremex.flava.AttachmentManager.getInstance().isConatainInAttachmentData(AttachmentType.PLACE));
		pickDate(composition, 2024, 2, 5);
		pickTime(composition, 9, 30);
		((EditText) composition.findViewById(R.id.composition_contents)).setText("city hall");
		// With both a photo and a place attached, saving first asks which one is the cover, in a
		// dialog holding a list.
		composition.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		Screens.until("the cover is asked for", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
		ListView covers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		int place = 0;
		// Enum constants are compared by reference. If PLACE is not offered, the loop runs past
		// the end and getItem throws.
		while (covers.getAdapter().getItem(place) != AttachmentType.PLACE)
			place++;
		covers.performItemClick(row(covers, place), place, 0);
		Screens.until("the note is saved", composition::isFinishing);
		FlavaNote note = DBHandler.getInstance(composition).getNotes().get(0);
		assertEquals("110 Sejong-daero, Jung-gu, Seoul, South Korea", note.place.title);
		assertEquals(net.braremex.flava.types.NoteType.PLACE, note.cover_type);
		// The stored time is read back in the default time zone, and the expected list uses the
		// Calendar month index 2.
		java.util.Calendar created = new java.util.GregorianCalendar();
		created.setTimeInMillis(note.created_date);
		assertEquals(java.util.Arrays.asList(2024, 2, 5, 9, 30), java.util.Arrays.asList(created.get(java.util.Calendar.YEAR),
				created.get(java.util.Calendar.MONTH), created.get(java.util.Calendar.DATE), created.get(java.util.Calendar.HOUR_OF_DAY), created.get(java.util.Calendar.MINUTE)));
	}

	/** A video in the device's gallery: a file of the given size in DCIM, with its media store row. */
	static android.net.Uri video(String name, long bytes) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, name);
		// setLength gives a file of exactly the given size without writing its bytes.
		try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
			out.setLength(bytes);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
		row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		// Returns the content Uri of the new row, which pickVideo hands back as the gallery's
		// answer.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** The gallery button, and the video the user picks handed back as the system gallery does. */
	static void pickVideo(Activity selector, android.net.Uri picked) {
		tap(selector.findViewById(R.id.photoselector_take_from_gallery));
		// Screens started earlier without a result are still in the test's record.
		org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(selector).getNextStartedActivityForResult();
		// Requests started without a result have a negative request code and are skipped. If none
		// remains, gallery becomes null and the next line fails.
		while (gallery.requestCode < 0)
			gallery = shadowOf(selector).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("video/*", gallery.intent.getType());
		// The selector is stopped as the gallery would cover it, then the picked Uri arrives as an
		// OK result and the selector is resumed.
		screens.get(selector).pause().stop();
		shadowOf(selector).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		resume(selector);
	}

	@Test
	public void aGalleryVideoIsCopiedAndAttachedButNotOneOver10MB() throws Exception {
		MediaRows.install();
		// 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over 10 MB, while 2048 bytes is far
		// under.
		android.net.Uri big = video("big.mp4", 10L * 1024 * 1024 + 1), small = video("small.mp4", 2048);
		Activity composition = compose();
		Activity selector = pick(composition, AttachmentType.VIDEO);
		pickVideo(selector, big);
		// startsWith allows more text after the refusal message.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(selector.getString(R.string.st_too_big_to_attach)));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pickVideo(selector, small);
		done(selector);
		back(composition, selector);
		FlavaNote note = save(composition, "a clip");
		// The copy in VIDEO_PATH must be exactly as long as the 2048-byte source.
		assertEquals(2048, new File(net.braremex.flava.AppEnv.VIDEO_PATH, note.video.file).length());
	}

	@Test
	public void onlyFivePhotosCanBePickedUnpaid() throws Exception {
		MediaRows.install();
		// Six photos added at 1000 to 1005, so position 0 is 5.jpg and position 5 is 0.jpg.
		for (int i = 0; i < 6; i++)
			photo("Camera", i + ".jpg", 1000 + i);
		Activity composition = compose();
		Activity selector = pick(composition, AttachmentType.PHOTO);
		Activity[] pickers = openAlbum(selector, 0);
		choose(pickers[1], 0, 1, 2, 3, 4);
		// Five picks raise no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		choose(pickers[1], 5);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(selector.getString(R.string.st_photo_limit_before_purchase), shadowOf(refused).getMessage().toString());
		refused.dismiss();
		import_(selector, pickers);
		// The selector is full: its gallery button now offers the purchase instead of the album list.
		while (shadowOf(selector).getNextStartedActivity() != null)
			;
		tap(selector.findViewById(R.id.photoselector_take_from_gallery));
		assertEquals(null, shadowOf(selector).getNextStartedActivity());
		assertEquals(selector.getString(R.string.st_purchase_photo_limit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		done(selector);
		back(composition, selector);
		FlavaNote note = save(composition, "five photos");
		assertEquals(5, note.photo.file.split("\\|").length);
	}

	@Test
	public void aVoiceMemoIsRecordedAndAttached() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the app creates is collected for deliverPrepared.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity composition = compose();
		Activity recorder = pick(composition, AttachmentType.VOICE);
		recorder.findViewById(R.id.voicerecorder_one_button).performClick();
		ShadowMediaRecorder mic = Shadow.extract(net.braremex.flava.FlavaMediaController.getInstance().getRecorder());
		// The shadow records the path the app recorded into, and the media info below is
		// registered for that path.
		String file = mic.getOutputPath();
		Screens.settle(1200);
		// What the device's decoder says of the recorded file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1200, 0));
		recorder.findViewById(R.id.voicerecorder_one_button).performClick();
		deliverPrepared(players);
		Screens.settle(300);
		done(recorder);
		resume(composition);
		FlavaNote note = save(composition, "my voice");
		// The memo's info holds the duration in milliseconds as text.
		assertEquals("1200", note.voice.info);
		assertTrue(note.voice.file.endsWith(".3gp"));
	}

	/**
	 * A device reports a synchronous prepare() to the OnPreparedListener through the player's event
	 * handler, that is to a listener set just after it; the shadow calls it only from within prepare().
	 */
	static void deliverPrepared(List<MediaPlayer> players) {
		// Only players whose shadow is in the PREPARED state get the call, so players that are
		// idle or released are skipped.
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = Shadow.extract(player);
			if (shadow.getState() == ShadowMediaPlayer.State.PREPARED)
				shadow.invokePreparedListener();
		}
	}

	/** The device's last known position, as the network provider reports it. */
	static void standAt(double latitude, double longitude) {
		// The fix is stamped with the current time, and the network provider is enabled before the
		// location is simulated.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
	}

	/** The list position of the row showing the venue with that name, or -1. */
	static int venue(ListView list, String name) {
		Adapter adapter = list.getAdapter();
		// Rows that are not venues are skipped, so a name match only counts on a venue row.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof FoursquareApi.Venue && name.equals(((FoursquareApi.Venue) adapter.getItem(i)).name))
				return i;
		return -1;
	}

	@Test
	public void aVenueFoundByNameIsAttached() throws Exception {
		standAt(37.5665, 126.9780);
		Activity composition = compose();
		Activity places = pick(composition, AttachmentType.PLACE);
		ListView list = (ListView) places.findViewById(R.id.mapList);
		// A position above 0 is required, not just a match anywhere.
		Screens.until("the venues nearby", () -> venue(list, "Seoul City Hall") > 0);
		assertEquals(-1, venue(list, "Haeundae Beach"));
		search(places, "Tosokchon");
		// The search must both show the named venue and drop the nearby one, showing the results
		// replace the list.
		Screens.until("the venues found in place of those nearby", () -> venue(list, "Tosokchon Samgyetang") >= 0 && venue(list, "Seoul City Hall") == -1);
		int row = venue(list, "Tosokchon Samgyetang");
		list.performItemClick(row(list, row), row, 0);
		done(places);
		resume(composition);
		FlavaNote note = save(composition, "lunch");
		assertEquals("Tosokchon Samgyetang", note.place.title);
		// The venue's latitude is stored as text.
		assertEquals("37.5777", note.place.latitude);
	}

	@Test
	public void aSongFoundBySearchIsAttached() throws Exception {
		Activity composition = compose();
		Activity media = pick(composition, AttachmentType.MUSIC);
		search(media, "harbor");
		ListView list = (ListView) media.findViewById(R.id.mediaselector_list);
		// The type check guards against rows of other types before the title is read.
		Screens.until("the songs found", () -> list.getCount() > 0 && list.getItemAtPosition(0) instanceof com.gm.common.model.MediaData
				&& "Midnight Harbor".equals(((com.gm.common.model.MediaData) list.getItemAtPosition(0)).title));
		list.performItemClick(row(list, 0), 0, 0);
		done(media);
		resume(composition);
		FlavaNote note = save(composition, "this song");
		assertEquals("Midnight Harbor", note.music.title);
		assertEquals("The Paper Lanterns", note.music.author);
	}
}
