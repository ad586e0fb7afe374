/*
 * Drives the signed-in app end to end through Robolectric, against a backend started before each
 * test and stopped after it. Notes are written on the server through the cloud client or straight
 * into the local database, a sync is asked for, and the result is read back from the timeline
 * adapter, the list view, local files or the server. signedInMain chains signUpBen, which stores
 * the auth token that later server calls need, and signIn, so it must run before serverNote or
 * serverTitles. sync waits for any running sync and then for every request to be answered, so each
 * assertion after it reads a settled timeline.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.flava.FlavaBackend;

import com.gm.common.model.Flava;
import com.gm.common.thrift.service.GMCloudService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.TagSearch;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaConnection;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.TouchIntercepter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The timeline and cloud sync, from Main after sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlavaTimelineSyncTest {
	/**
	 * Started afresh in each test's setup and stopped in its teardown; the app reaches it through
	 * the server.url system property.
	 */
	private FlavaBackend backend;
	/**
	 * Auth token from signUpBen; it is null until that runs, and every cloud call here passes it.
	 */
	private String token;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
		// a device with 2 GB free on mounted external storage (MemoryStatus.isLackStorageSize)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total 1<<20 blocks, with 1<<19 (524288) blocks both free and available to the app.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	@After
	public void stopBackend() throws Exception {
		// Pending app requests are let finish before the backend goes away, and the url property
		// is cleared so no later test points at a stopped server; singletons are forgotten last so
		// the next test builds them anew.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	/** Signs "ben" up on the server, then in through the app's sign page, to Main. */
	private Activity signedInMain() throws Exception {
		// The account must exist on the server before the sign page can accept its password.
		signUpBen();
		return signIn();
	}

	private void signUpBen() throws Exception {
		com.gm.common.model.User ben = FlavaSignInTest.user("ben");
		ben.setName("Ben Brown");
		// The token comes back from the sign-up call itself, so server-side helpers need no
		// sign-in through the app.
		token = FlavaConnection.getInstance().userSignUp(ben).authToken;
	}

	private Activity signIn() throws Exception {
		// launch gives the walk-through screen; the sign page is filled with ben's credentials,
		// and finishing it must land on Main, which the class check proves.
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, "ben", "secret1");
		Activity main = FlavaSignInTest.finishSignPage(walkThrough, signPage);
		assertEquals(Main.class, main.getClass());
		return main;
	}

	private static GMCloudService.Client cloud() {
		// getClient is looked up by ClientType, so the cast must match the GM_CLOUD type asked
		// for.
		return (GMCloudService.Client) ClientFactory.getInstance().getClient(Types.ClientType.GM_CLOUD);
	}

	/** A note written on the server, as another device of the account would. */
	private void serverNote(String title, long created, long iconTags, String textTags) throws Exception {
		Flava f = new Flava();
		f.setTitle(title);
		f.setContents(title + " text");
		f.setIconTags(iconTags);
		f.setTextTags(textTags);
		f.setCreated(created);
		// Updated equals created, so the note has never changed since it was written.
		f.setUpdated(created);
		// The note reaches the app only through the next sync.
		cloud().createFlava(token, f);
	}

	private static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so minutes, seconds and milliseconds are 0 and the
		// result is exact.
		c.clear();
		// Calendar months start at 0, so month 3 here becomes index 2, March; at(2021, 3, 1, 9) is
		// 1 March 2021, 09:00 local time.
		c.set(year, month - 1, day, hour, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Asks for a sync (forced: as pull-to-sync does) and, if the sync settings let it start, waits
	 * until it has ended and the timeline has reloaded from it (Main loads the notes again on END_SYNC).
	 */
	private static void sync(Activity main, boolean forced) {
		// Waiting first keeps this request from meeting a sync already under way, whose end would
		// otherwise satisfy the wait below.
		Screens.until("the running sync ended", Screens::syncsEnded);
		SyncManager.getIntance(main).sync(true, forced);
		Screens.until("the sync ended and the timeline reloaded", Screens::requestsAnswered);
	}

	private static List<String> timeline(Activity main) {
		List<String> titles = new ArrayList<String>();
		// Reads the adapter's note list rather than the ListView's rows, so notes off screen count
		// too, in timeline order.
		for (Object note : ((FlavaApplication) main.getApplication()).getMainViewController().getTimelineAdapter().getTimelineNotes())
			titles.add(((FlavaNote) note).title);
		return titles;
	}

	/** The account's notes on the server in order of change: the title, or "<pid> deleted" for a removed one. */
	private List<String> serverTitles() throws Exception {
		List<String> titles = new ArrayList<String>();
		// Only the first 100 entries, from offset 0, are read; every test here puts far fewer on
		// the server.
		for (Flava f : cloud().getSyncChunk(token, 0, 100).flavas)
			titles.add(f.isDeleted ? f.pid + " deleted" : f.title);
		return titles;
	}

	@Test
	public void serverNotesAppearNewestFirstAfterASync() throws Exception {
		Activity main = signedInMain();
		serverNote("older", at(2020, 3, 1, 9), 0, "");
		serverNote("newer", at(2021, 3, 1, 9), 0, "");
		// A plain, non-forced sync is enough here to pull both notes, as the assertion shows.
		sync(main, false);
		// The 2021 note comes before the 2020 one: the timeline is ordered by creation date,
		// newest first.
		assertEquals(Arrays.asList("newer", "older"), timeline(main));

		// a photo note: its file comes down with the note, gets a thumbnail, and its row is drawn
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		com.gm.common.model.DataResource photo = new com.gm.common.model.DataResource();
		photo.setFile(java.nio.ByteBuffer.wrap(png.toByteArray()));
		photo.setFileName("sea.png");
		photo.setType("png");
		Flava f = new Flava();
		f.setTitle("sea");
		f.setContents("");
		// The attached-content flag and the cover type both mark the note as a photo note, which
		// decides how its row is drawn below.
		f.setAttachedContentFlag(AttachmentType.PHOTO.getFlag());
		f.setCoverType(net.braremex.flava.types.NoteType.PHOTO.getFlag());
		f.setImages(Arrays.asList(photo));
		f.setCreated(at(2022, 1, 1, 9));
		// Created in 2022, so it must come first, ahead of the 2021 and 2020 notes.
		f.setUpdated(f.created);
		cloud().createFlava(token, f);
		sync(main, false);
		assertEquals(Arrays.asList("sea", "newer", "older"), timeline(main));
		// The downloaded file keeps the server's file name and every byte.
		assertEquals(png.size(), new File(AppEnv.IMAGE_PATH, "sea.png").length());
		// A thumbnail file is written beside it; only that it is non-empty is checked.
		assertTrue(new File(AppEnv.IMAGE_PATH, "seas.jpg").length() > 0);
		ListView list = (ListView) main.findViewById(R.id.timeline);
		// getView with a null convertView builds row 0, the photo note, afresh.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.timeline_photo_container).getVisibility());
		// INVISIBLE, not GONE: the label box is hidden but keeps its space in the row.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.timeline_label_box).getVisibility());
	}

	@Test
	public void notesDeletedOnTheServerLeaveTheTimelineFromTheLastVisibleRowAndBelowIt() throws Exception {
		// in touch mode the list stays at the top while the synced notes land
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Activity main = signedInMain();
		// Twelve notes, 1 to 12 March 2021; newest first, so position 0 is day 12 and position 11
		// is day 1.
		for (int day = 1; day <= 12; day++)
			serverNote("day " + day, at(2021, 3, day, 9), 0, "");
		sync(main, false);
		ListView list = (ListView) main.findViewById(R.id.timeline);
		// A last visible position below 11 means day 1 is off screen, so the two notes picked next
		// are distinct: one in view, one below it.
		Screens.until("the notes run past the bottom of the screen", () -> timeline(main).size() == 12
				&& list.getChildCount() > 0 && list.getLastVisiblePosition() < 11);
		// the note in the bottom row on screen, then the oldest one, below the screen
		FlavaNote bottomRow = (FlavaNote) list.getItemAtPosition(list.getLastVisiblePosition());
		// Removal on the server needs only the pid.
		for (String pid : Arrays.asList(bottomRow.pid, ((FlavaNote) list.getItemAtPosition(11)).pid)) {
			Flava deleted = new Flava();
			deleted.setPid(pid);
			cloud().removeFlava(token, deleted);
		}
		sync(main, false);
		// 12 minus the 2 removed leaves 10, and neither removed title may remain.
		Screens.until("both notes are gone from the timeline", () -> timeline(main).size() == 10
				&& !timeline(main).contains(bottomRow.title) && !timeline(main).contains("day 1"));
	}

	@Test
	public void manualSyncWaitsForThePullAndTheProfileIsRead() throws Exception {
		Activity main = signedInMain();
		// Under MANUAL a plain sync pulls nothing, while a forced one, as pull-to-sync asks, does.
		FlavaPreference.getInstance(main).setSyncOption(Types.SyncOption.MANUAL);
		serverNote("pulled", at(2021, 3, 1, 9), 0, "");
		sync(main, false);
		assertEquals(Arrays.asList(), timeline(main));
		sync(main, true);
		assertEquals(Arrays.asList("pulled"), timeline(main));
		// The name set at sign-up is read back into the app's profile by the sync.
		assertEquals("Ben Brown", ((FlavaApplication) main.getApplication()).getUserProfile().name);
	}

	@Test
	public void loadMoreBringsTheNextPageAfterAFullOne() throws Exception {
		Activity main = signedInMain();
		// 81 notes one day apart (86400000 ms), from 2 January 2021, written straight to the local
		// database so no sync is involved.
		for (int day = 1; day <= 81; day++) {
			FlavaNote note = new FlavaNote();
			note.title = "day " + day;
			note.contents = "";
			note.text_tags = "";
			note.created_date = note.modified_date = at(2021, 1, 1, 9) + day * 86400000L;
			// false with -1 inserts a new row; an edit passes true and the row's idx instead.
			DBHandler.getInstance(main).insertNote(note, false, -1);
		}
		net.braremex.flava.view.controller.MainViewController controller = ((FlavaApplication) main.getApplication()).getMainViewController();
		controller.loadMore();
		// The first page holds 80 notes, newest first, so day 81 heads it and day 1 is left out.
		Screens.until("the first page", () -> timeline(main).size() == 80);
		assertEquals("day 81", timeline(main).get(0));
		controller.loadMore();
		// A full first page lets loadMore fetch again; the one note left, day 1, is appended at
		// index 80.
		Screens.until("the next page", () -> timeline(main).size() == 81);
		assertEquals("day 1", timeline(main).get(80));
	}

	@Test
	public void aLocalNoteItsEditAndItsDeletionReachTheServer() throws Exception {
		Activity main = signedInMain();
		DBHandler db = DBHandler.getInstance(main);
		FlavaNote note = new FlavaNote();
		note.title = "local";
		note.contents = "written here";
		note.text_tags = "";
		note.created_date = note.modified_date = System.currentTimeMillis();
		// insertNote returns the new row's idx, used to re-read, edit and remove the same note.
		int idx = db.insertNote(note, false, -1);
		sync(main, false);
		assertEquals(Arrays.asList("local"), serverTitles());

		// Re-read after the sync so the note carries the pid it holds then, which the deletion
		// check below matches.
		note = db.getNote(idx);
		note.title = "edited";
		note.modified_date = System.currentTimeMillis();
		db.insertNote(note, true, idx);
		sync(main, false);
		assertEquals(Arrays.asList("edited"), serverTitles());

		String pid = note.pid;
		// Removing locally leaves the server holding a deleted entry, not nothing, as serverTitles
		// shows.
		db.removeNote(idx);
		sync(main, false);
		assertEquals(Arrays.asList(pid + " deleted"), serverTitles());
	}

	@Test
	public void aVideoReplacedInASyncedNoteReachesTheServer() throws Exception {
		Activity main = signedInMain();
		DBHandler db = DBHandler.getInstance(main);
		FlavaNote note = new FlavaNote();
		note.title = "clip";
		note.contents = "at the pier";
		note.text_tags = "";
		note.created_date = note.modified_date = System.currentTimeMillis();
		// The flag marks the note as carrying a video; the file name lives on the attachment.
		note.attached_contents_flags = AttachmentType.VIDEO.getFlag();
		note.video = new Attachment();
		note.video.type = AttachmentType.VIDEO;
		// 2048 bytes first and 4096 after the edit, so the size on the server tells which file was
		// uploaded.
		note.video.file = videoFile("first.mp4", 2048);
		int idx = db.insertNote(note, false, -1);
		sync(main, false);

		// Saving the edit keeps the new video and deletes the one it replaced, as Composition does.
		note = db.getNote(idx);
		new File(AppEnv.VIDEO_PATH, note.video.file).delete();
		note.video.file = videoFile("second.mp4", 4096);
		note.modified_date = System.currentTimeMillis();
		db.insertNote(note, true, idx);
		sync(main, false);
		// getFlava with true returns the video bytes too; the edit must have sent the new file.
		com.gm.common.model.DataResource video = cloud().getFlava(token, note.pid, true).video.get(0);
		assertEquals("second.mp4", video.fileName);
		assertEquals(4096, video.file.remaining());
	}

	/** A video file of the given size in the app's video folder; its name. */
	private static String videoFile(String name, int bytes) throws Exception {
		// mkdirs first, because the folder may not exist yet on a fresh device.
		new File(AppEnv.VIDEO_PATH).mkdirs();
		// try-with-resources closes the stream, so the file is complete on disk before the note
		// refers to it.
		try (FileOutputStream out = new FileOutputStream(new File(AppEnv.VIDEO_PATH, name))) {
			out.write(new byte[bytes]);
		}
		return name;
	}

	@Test
	public void yearMonthAndIconFiltersNarrowTheTimeline() throws Exception {
		Activity main = signedInMain();
		serverNote("old", at(2019, 3, 3, 9), 0, "");
		// TAG01 is the sunny icon tapped at the end; only may and june carry it.
		serverNote("may", at(2021, 5, 10, 9), IconTagType.TAG01.getFlag(), "");
		// The last day of May in the afternoon, so the month filter must take in the whole day.
		serverNote("may 31", at(2021, 5, 31, 15), 0, "");
		serverNote("june", at(2021, 6, 10, 9), IconTagType.TAG01.getFlag(), "");
		sync(main, false);
		// All four notes, the 2019 one included, reached the local database before any filtering.
		assertEquals(4, DBHandler.getInstance(main).getTotalNoteCount());

		// pinch in twice: month, then year picker; pick 2021
		TouchIntercepter.OnTouchIntercepterListener pinch =
				((TouchIntercepter) main.findViewById(R.id.timeline_touchintercepter)).getOnTouchIntercepterListener();
		// Zooming in goes from the timeline to the month picker, then to the year picker; each
		// step is given 800 ms to settle.
		pinch.onZoomIn();
		Screens.settle(800);
		pinch.onZoomIn();
		Screens.settle(800);
		ListView years = (ListView) main.findViewById(R.id.view_yearpickerlist);
		// The newest year, 2021, heads the picker.
		assertEquals(2021, years.getAdapter().getItem(0));
		years.performItemClick(years.getAdapter().getView(0, null, years), 0, 0);
		// The 2019 note drops out; the rest stay newest first.
		Screens.until("2021's notes", () -> timeline(main).equals(Arrays.asList("june", "may 31", "may")));

		// pinch in once: the month picker; pick May
		pinch.onZoomIn();
		Screens.settle(800);
		// Month buttons come back in layout order, so index 4 is the fifth month, May.
		monthButtons(main.findViewById(R.id.timeline_month_picker_table)).get(4).performClick();
		// June drops out; 31 May stays ahead of 10 May.
		Screens.until("May's notes", () -> timeline(main).equals(Arrays.asList("may 31", "may")));

		// the sunny icon in the left drawer
		main.findViewById(R.id.left_icon_weather).findViewWithTag(IconTagType.TAG01.getTag()).performClick();
		// June also carries TAG01 but is already outside the month, so only may is left.
		Screens.until("the sunny note", () -> timeline(main).equals(Arrays.asList("may")));
	}

	/**
	 * Depth-first walk that collects every Button under view in child order; a view that is
	 * neither a Button nor a group yields nothing.
	 */
	private static List<Button> monthButtons(View view) {
		List<Button> buttons = new ArrayList<Button>();
		if (view instanceof Button)
			buttons.add((Button) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons.addAll(monthButtons(((ViewGroup) view).getChildAt(i)));
		return buttons;
	}

	@Test
	public void tagSearchSwitchesTheTimelineToTheTaggedNotes() throws Exception {
		Activity main = signedInMain();
		// Text tags are stored with a leading #; the search below types the tag without it.
		serverNote("picnic day", at(2021, 4, 1, 9), 0, "#park");
		serverNote("office", at(2021, 4, 2, 9), 0, "#work");
		sync(main, false);
		main.findViewById(R.id.tag_btn).performClick();
		// The tag button only records the TagSearch intent; the test starts that activity itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TagSearch.class.getName(), intent.getComponent().getClassName());
		Activity search = Screens.start(intent);

		search(search, "garden");
		// An unknown tag keeps the search open and shows the not-found toast.
		Screens.until("nothing found", () -> search.getString(R.string.st_not_found).equals(ShadowToast.getTextOfLatestToast()));
		search(search, "park");
		// A matching tag closes the search and switches Main's sort mode to TAG.
		Screens.until("the search closes", search::isFinishing);
		FlavaApplication app = (FlavaApplication) main.getApplication();
		assertEquals(Types.SortMode.TAG, app.getSortMode());
		Screens.until("the tagged notes", () -> timeline(main).equals(Arrays.asList("picnic day")));
	}

	private static void search(Activity search, String tag) {
		EditText field = (EditText) search.findViewById(R.id.main_right_search_field);
		field.setText(tag);
		// Only a key-up of Enter is sent, and that alone submits the field.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void aFullAccountsUploadShowsTheCapacityMessage() throws Exception {
		Activity main = signedInMain();
		// The account's capacity is lowered on the backend before anything is uploaded.
		backend.setCapacity("ben", 100);
		// A 4096-byte photo written where the app keeps images, so the note has a file to upload.
		File photo = new File(AppEnv.IMAGE_PATH, "p1.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[4096]);
		}
		FlavaNote note = new FlavaNote();
		note.title = "big photo";
		note.contents = "";
		note.text_tags = "";
		note.created_date = note.modified_date = System.currentTimeMillis();
		note.attached_contents_flags = AttachmentType.PHOTO.getFlag();
		note.photo = new Attachment();
		note.photo.type = AttachmentType.PHOTO;
		note.photo.file = "p1.jpg";
		DBHandler.getInstance(main).insertNote(note, false, -1);
		sync(main, false);
		// The server holds nothing afterwards: the note is refused along with its photo.
		assertEquals(Arrays.asList(), serverTitles());
		// The refusal shows as the latest dialog, with the storage check text in its label.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.st_storage_chk_description),
				((TextView) alert.findViewById(R.id.dialog_label)).getText().toString());
	}

	@Test
	public void theWifiSettingSyncsOnWifiButNotOnMobileData() throws Exception {
		Activity main = signedInMain();
		Activity setting = Screens.start(new Intent(main, net.braremex.flava.app.activity.Setting.class));
		setting.findViewById(R.id.setting_syncmode).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// List item 1 is the Wi-Fi option, and the positive button keeps it, as the wait below
		// confirms.
		options.getListView().performItemClick(null, 1, 1);
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until("the Wi-Fi option is kept", () -> FlavaPreference.getInstance(main).getSyncOption() == Types.SyncOption.WIFI);

		serverNote("pulled", at(2021, 3, 1, 9), 0, "");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data connected and Wi-Fi disconnected, so the sync must not pull.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		sync(main, false);
		assertEquals(Arrays.asList(), timeline(main));
		// Once Wi-Fi is connected, the same kind of sync request pulls the note.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sync(main, false);
		assertEquals(Arrays.asList("pulled"), timeline(main));
	}

	@Test
	public void theServersProfilePhotoComesDownAfterSignIn() throws Exception {
		signUpBen();
		// The bytes of a short text serve as the photo; only that they come back byte for byte
		// matters.
		byte[] photo = "a small profile photo".getBytes("UTF-8");
		com.gm.common.model.User update = new com.gm.common.model.User();
		update.setUserID("ben");
		update.setProfile(photo);
		update.setProfileHash("5f2b51ca2fdc5baa31ec02e002f69aec");
		((com.gm.common.thrift.service.UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER)).updateUser(update, token);
		Activity main = signIn();
		sync(main, false);
		File local = ((FlavaApplication) main.getApplication()).getProfileImageFile();
		// The file may still be written after the sync returns, so its length is polled first.
		Screens.until("the photo is stored", () -> local.length() == photo.length);
		assertTrue(Arrays.equals(photo, java.nio.file.Files.readAllBytes(local.toPath())));
	}

	@Test
	public void aGenderChosenInTheSettingsReachesTheServer() throws Exception {
		Activity main = signedInMain();
		Activity setting = Screens.start(new Intent(main, net.braremex.flava.app.activity.Setting.class));
		setting.findViewById(R.id.setting_gender_btn).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// List item 1 is female, as the server check below expects.
		options.getListView().performItemClick(null, 1, 1);
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		com.gm.common.thrift.service.UserService.Client users = (com.gm.common.thrift.service.UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
		Screens.until("the gender on the server", () -> {
			try {
				// Checked exceptions cannot leave the lambda, so failures become AssertionError
				// and fail the test.
				return users.getUserInfo(token, false).gender == net.braremex.flava.types.FlavaUserProfile.UserGender.FEMALE.getGender();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		FlavaSettingsTest.profileSent(setting);
	}

	@Test
	public void theHandleDraggedBetweenTwoNotesOpensACompositionDatedBetweenThem() throws Exception {
		// a finger on the screen puts the window in touch mode; out of it the list keeps a selected
		// row in place, so a note synced in above that row would land above the top
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Activity main = signedInMain();
		// Two months apart, leaving a gap between their rows to drop the handle on.
		serverNote("march", at(2021, 3, 1, 9), 0, "");
		serverNote("may", at(2021, 5, 1, 9), 0, "");
		sync(main, false);
		ListView list = (ListView) main.findViewById(R.id.timeline);
		Screens.until("both notes are on screen from the top", () -> timeline(main).size() == 2
				&& list.getFirstVisiblePosition() == 0 && list.getChildCount() >= 2);
		// the handle follows the finger from just under the navigation bar down onto the gap below "may"
		View handle = main.findViewById(R.id.drag_handler);
		// Down at y 400, moved to 440 and released there; the pauses let the app handle each event
		// before the next.
		drag(handle, MotionEvent.ACTION_DOWN, 400);
		Screens.settle(100);
		drag(handle, MotionEvent.ACTION_MOVE, 440);
		Screens.settle(100);
		drag(handle, MotionEvent.ACTION_UP, 440);
		// Peeking leaves the intent in place for the getNext call below.
		Screens.until("a composition is opened", () -> shadowOf(main).peekNextStartedActivityForResult() != null
				&& Composition.class.getName().equals(shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Composition.class.getName(), intent.getComponent().getClassName());
		// The composition is dated half-way between the two notes' millisecond times, from 1 March
		// to 1 May.
		long between = (at(2021, 5, 1, 9) + at(2021, 3, 1, 9)) / 2;
		assertEquals(between, intent.getLongExtra(Composition.EXTRA_INPUT_DATE, -1));
		Activity composition = Screens.start(intent);
		// The date shown must be that same instant, formatted by the app's locale date formatter.
		assertEquals(net.braremex.flava.util.Util.getLocaleDate(new java.util.Date(between)),
				((TextView) composition.findViewById(R.id.composition_date)).getText().toString());
	}

	private static void drag(View handle, int action, int rawY) {
		// downTime 0 and eventTime now, x fixed at 10 and metaState 0; with no offset applied, the
		// y given is also the raw y.
		MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 10, rawY, 0);
		handle.dispatchTouchEvent(event);
		// Recycled after dispatch, because obtained events come from a pool.
		event.recycle();
	}
}
