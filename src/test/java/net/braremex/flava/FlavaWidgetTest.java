/*
 * Exercises the app's home-screen widgets through Robolectric's widget host: a widget is created,
 * its view tapped, the activity its pending intent names is started by hand, and the saved note is
 * read from the local database. Helpers share the steps: tapWidget presses a view and takes the
 * next started activity, writeQuickNote runs the 4x1 text writer, capture follows the photo and
 * video buttons through to a camera result the test supplies, and fillIn digs a list row's click
 * intent out of RemoteViews. The camera tests register MediaStoreScanner under the media store
 * authority, so the file handed to the camera resolves to itself.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.app.widget.FlavaWidget1x1;
import net.braremex.flava.app.widget.FlavaWidget4x1;
import net.braremex.flava.app.widget.SimpleCameraSelector;
import net.braremex.flava.app.widget.SimpleLocationSelecter;
import net.braremex.flava.app.widget.SimpleVoiceRecorder;
import net.braremex.flava.app.widget.WidgetConfigure1x1;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.app.widget.FlavaWidgetList;
import net.braremex.flava.app.widget.FlavaWidgetListService;
import net.braremex.flava.app.widget.SimpleTextWriter;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.VoiceRecorderView;

import backend.flava.FlavaBackend;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Home-screen widgets and quick capture, entered as the launcher host does: a widget update, then a tap. */
@RunWith(RobolectricTestRunner.class)
public class FlavaWidgetTest {

	/**
	 * Started per test and reached by the app through server.url.
	 */
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@After
	public void forget() throws Exception {
		// Waits for answered requests before stopping the backend, and forgets singletons last so
		// each test builds them anew.
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager host() {
		// The shadow of the app's widget manager acts as the launcher host: it creates widgets and
		// hands back their views.
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Taps a widget's view and returns the activity its pending intent starts. */
	static Intent tapWidget(View widget, int id) {
		widget.findViewById(id).performClick();
		// The pending intent starts from the application context, so the started activity is read
		// off the application's shadow.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Writes a quick text note from the 4x1 widget's text button and saves it. */
	static Activity writeQuickNote(String title, String text) throws Exception {
		// One 4x1 widget; createWidgets returns its id in a one-element array.
		int widget = host().createWidgets(FlavaWidget4x1.class, R.layout.appwidget_4x1, 1)[0];
		Intent open = tapWidget(host().getViewFor(widget), R.id.widget_group_function_0);
		assertEquals(SimpleTextWriter.class.getName(), open.getComponent().getClassName());
		Activity writer = Screens.start(open);
		NavigationBarView bar = (NavigationBarView) writer.findViewById(R.id.widget_nevi);
		bar.getCenterEditText().setText(title);
		((EditText) writer.findViewById(R.id.widget_composition_contents)).setText(text);
		// The toast count is taken before saving, so the wait below reacts only to a new toast.
		int toasts = ShadowToast.shownToastCount();
		bar.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		// the writer closes at once; the saved toast follows the note into the database, a refusal toasts at once
		Screens.until("the note is saved or refused", () -> ShadowToast.shownToastCount() > toasts);
		return writer;
	}

	/** The fill-in intent a collection row sets on its click (what the host reads when the row is tapped). */
	static Intent fillIn(RemoteViews row) throws Exception {
		// RemoteViews keeps its click setup in private action objects; reflection finds the
		// SetOnClickResponse action and reads the fill-in intent inside its response.
		Field actions = RemoteViews.class.getDeclaredField("mActions");
		actions.setAccessible(true);
		for (Object action : (List<?>) actions.get(row))
			if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
				Field response = action.getClass().getDeclaredField("mResponse");
				response.setAccessible(true);
				Field intent = RemoteViews.RemoteResponse.class.getDeclaredField("mFillIntent");
				intent.setAccessible(true);
				return (Intent) intent.get(response.get(action));
			}
		// null when the row sets no click response.
		return null;
	}

	@Test
	public void aQuickTextNoteIsSaved() throws Exception {
		Activity writer = writeQuickNote("", "walked home\nin the rain");
		assertTrue(writer.isFinishing());
		Vector<FlavaNote> notes = DBHandler.getInstance(writer).getNotes();
		assertEquals(1, notes.size());
		// With no title given, the contents become the title, with the line break turned into a
		// space.
		assertEquals("walked home in the rain", notes.get(0).title);
		assertEquals("walked home\nin the rain", notes.get(0).contents);
	}

	@Test
	public void theListWidgetShowsTheNotesAndOpensThem() throws Exception {
		writeQuickNote("first", "one");
		writeQuickNote("second", "two");
		int widget = host().createWidgets(FlavaWidgetList.class, R.layout.widget_list, 1)[0];
		View view = host().getViewFor(widget);
		Intent add = tapWidget(view, R.id.widget_list_add);
		assertEquals(Composition.class.getName(), add.getComponent().getClassName());

		// The adapter intent carries the widget id, as the host sends it when binding the list's
		// service.
		Intent adapter = new Intent(app(), FlavaWidgetListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(FlavaWidgetListService.class).onGetViewFactory(adapter);
		rows.onCreate();
		rows.onDataSetChanged();
		assertEquals(2, rows.getCount());
		// apply inflates the RemoteViews into a real View so its text can be read; row 0 is the
		// later note, second.
		View row = rows.getViewAt(0).apply(app(), null);
		assertEquals("second", ((TextView) row.findViewById(R.id.widget_row_title)).getText().toString());

		// The host merges the row's fill-in into the list's click template and broadcasts it.
		Intent fillIn = fillIn(rows.getViewAt(0));
		Intent click = new Intent(FlavaWidgetList.CLICK_ACTION).setClass(app(), FlavaWidgetList.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// fillIn with flags 0 copies only the fields the template leaves unset and merges the
		// extras, as the host does.
		click.fillIn(fillIn, 0);
		new FlavaWidgetList().onReceive(app(), click);
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(NoteDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the newest note's idx under flava_note.
		assertEquals(DBHandler.getInstance(app()).getNotes().get(0).idx, detail.getIntExtra("flava_note", -1));
	}

	@Test
	public void aOneByOneWidgetSetToPlaceSavesAPlaceNote() throws Exception {
		int widget = host().createWidgets(FlavaWidget1x1.class, R.layout.appwidget_1x1, 1)[0];
		Activity configure = Screens.start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app(), WidgetConfigure1x1.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		GridView choices = (GridView) configure.findViewById(R.id.dialog_list);
		// Grid choice 4 sets the widget to the place action, as the selector opened below proves.
		choices.performItemClick(choices.getAdapter().getView(4, null, choices), 4, 0);
		Screens.until("the widget is set", configure::isFinishing);
		// RESULT_OK tells the host that the configuration succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());

		Intent open = tapWidget(host().getViewFor(widget), R.id.appwidget_1x1_btn);
		assertEquals(SimpleLocationSelecter.class.getName(), open.getComponent().getClassName());
		Activity place = Screens.start(open);
		NavigationBarView bar = (NavigationBarView) place.findViewById(R.id.widget_nevi);
		bar.getCenterEditText().setText("City Hall");
		bar.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		Screens.until("the place note is saved", () -> place.isFinishing() && !DBHandler.getInstance(app()).getNotes().isEmpty());
		FlavaNote note = DBHandler.getInstance(app()).getNotes().get(0);
		assertEquals("City Hall", note.place.title);
		assertEquals("City Hall", note.contents);
		// The typed place name fills both the place title and the contents.
		assertEquals(NoteType.PLACE, note.cover_type);
	}

	@Test
	public void theQuickWriterRefusesEmptyTextAndUnpaidUndoesAnEditPastTheLimit() throws Exception {
		// Blank text of spaces and a newline is refused: the writer stays open and shows a toast.
		Activity writer = writeQuickNote("", "  \n ");
		assertEquals(false, writer.isFinishing());
		assertEquals(writer.getString(R.string.st_composition_empty_contents), ShadowToast.getTextOfLatestToast());
		EditText contents = (EditText) writer.findViewById(R.id.widget_composition_contents);
		// 3990 'a' characters, built from a zero-filled char array.
		String full = new String(new char[3990]).replace('\0', 'a');
		contents.setText(full);
		// Appending 11 characters would make 4001; the whole append is undone rather than trimmed,
		// leaving the 3990.
		contents.append("0123456789x");
		assertEquals(full, contents.getText().toString());
	}

	@Test
	public void aQuickVoiceNoteIsSaved() throws Exception {
		// The device's media framework reports the recording's length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4200, 0));
		// Flava has been run on this device, so its storage and database are in place.
		FlavaSignInTest.launch();
		int widget = host().createWidgets(FlavaWidget4x1.class, R.layout.appwidget_4x1, 1)[0];
		Intent open = tapWidget(host().getViewFor(widget), R.id.widget_group_function_3);
		assertEquals(SimpleVoiceRecorder.class.getName(), open.getComponent().getClassName());
		Activity recorder = Screens.start(open);
		// A single tap on the record view is enough for the note to be saved and the recorder to
		// close.
		recorder.findViewById(R.id.widget_voicerecorder_rec_view).performClick();
		Screens.until("the voice note is saved", () -> recorder.isFinishing() && !DBHandler.getInstance(app()).getNotes().isEmpty());
		FlavaNote note = DBHandler.getInstance(app()).getNotes().get(0);
		assertEquals(NoteType.VOICE, note.cover_type);
		assertEquals("4200", note.voice.info);
	}

	/** Follows a quick-capture button through its invisible screen to the camera, which takes the picture or film. */
	static Activity capture(int button, String cameraAction, byte[] taken) throws Exception {
		int widget = host().createWidgets(FlavaWidget4x1.class, R.layout.appwidget_4x1, 1)[0];
		Activity invisible = Screens.start(tapWidget(host().getViewFor(widget), button));
		// The first screen finishes at once and only forwards to the selector.
		assertTrue(invisible.isFinishing());
		Activity selector = Screens.start(shadowOf(invisible).getNextStartedActivity());
		assertEquals(SimpleCameraSelector.class, selector.getClass());
		// The selector asks the camera for a result and passes it a file to write through
		// EXTRA_OUTPUT.
		Intent camera = shadowOf(selector).getNextStartedActivityForResult().intent;
		assertEquals(cameraAction, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test acts as the camera, writing the taken bytes to that file before the result
		// arrives.
		Files.write(new File(output.getPath()).toPath(), taken);
		// Counted before the result, so the wait sees the new note and not an earlier one.
		int saved = DBHandler.getInstance(app()).getNotes().size();
		shadowOf(selector).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Screens.until("what was taken is saved", () -> selector.isFinishing() && DBHandler.getInstance(app()).getNotes().size() > saved);
		return selector;
	}

	/** The device's media store, as far as the framework asks it when a camera is handed a file to write: the file stands for itself. */
	public static class MediaStoreScanner extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every call with a file Uri of the path passed as arg, under EXTRA_STREAM; every
		 * other operation returns null or 0.
		 */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void thePhotoAndVideoButtonsSaveWhatTheCameraTakes() throws Exception {
		Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
		FlavaSignInTest.launch();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A small 64x48 JPEG, so the photo note has a decodable picture.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		capture(R.id.widget_group_function_1, MediaStore.ACTION_IMAGE_CAPTURE, jpeg.toByteArray());
		FlavaNote photo = DBHandler.getInstance(app()).getNotes().get(0);
		assertEquals(NoteType.PHOTO, photo.cover_type);
		assertTrue(photo.photo.file.length() > 0);

		capture(R.id.widget_group_function_2, MediaStore.ACTION_VIDEO_CAPTURE, new byte[2048]);
		Vector<FlavaNote> notes = DBHandler.getInstance(app()).getNotes();
		assertEquals(2, notes.size());
		// The video note, saved second, is the first one returned.
		assertEquals(NoteType.VIDEO, notes.get(0).cover_type);
		assertTrue(notes.get(0).video.file.length() > 0);
	}

	@Test
	public void aVideoFilmedWhileTheSystemRemadeTheSelectorIsSaved() throws Exception {
		Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
		FlavaSignInTest.launch();
		int widget = host().createWidgets(FlavaWidget4x1.class, R.layout.appwidget_4x1, 1)[0];
		Activity invisible = Screens.start(tapWidget(host().getViewFor(widget), R.id.widget_group_function_2));
		Intent open = shadowOf(invisible).getNextStartedActivity();
		// Built through a controller so the same selector can be recreated below.
		ActivityController<SimpleCameraSelector> controller = Robolectric.buildActivity(SimpleCameraSelector.class, open).setup();
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes its file while the selector is in the background.
		Files.write(new File(output.getPath()).toPath(), new byte[2048]);
		// The system ends the selector while the camera is in front and makes it again for the result.
		controller.recreate();
		Activity selector = controller.get();
		shadowOf(selector).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Screens.until("the video is saved", () -> selector.isFinishing() && !DBHandler.getInstance(app()).getNotes().isEmpty());
		FlavaNote video = DBHandler.getInstance(app()).getNotes().get(0);
		assertEquals(NoteType.VIDEO, video.cover_type);
		// The note keeps the very file name the first selector handed the camera, so the recreated
		// selector must still know it.
		assertEquals(new File(output.getPath()).getName(), video.video.file);
	}

	@Test
	public void aVoiceNoteTappedToAStopAsTheLimitIsReachedIsSavedOnce() throws Exception {
		// Recordings report 30 seconds, the limit this test reaches.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		FlavaSignInTest.launch();
		int widget = host().createWidgets(FlavaWidget4x1.class, R.layout.appwidget_4x1, 1)[0];
		Activity recorder = Screens.start(tapWidget(host().getViewFor(widget), R.id.widget_group_function_3));
		VoiceRecorderView rec = (VoiceRecorderView) recorder.findViewById(R.id.widget_voicerecorder_rec_view);
		// The 30 seconds are up: the next tick shows the limit and stops the recording half a second later.
		rec.setProgress(30000);
		// Idling 100 ms lets that tick run; the limit's own stop then falls due about 500 ms
		// later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long limitStop = SystemClock.uptimeMillis() + 500;
		// The user taps stop before the limit's stop fires.
		rec.performClick();
		Screens.until("the voice note is saved", () -> recorder.isFinishing() && !DBHandler.getInstance(app()).getNotes().isEmpty());
		// Waiting past the limit's stop means any save from that delayed stop has landed before
		// the notes are counted.
		Screens.until("the limit's stop is due and answered", () -> SystemClock.uptimeMillis() > limitStop && Screens.requestsAnswered());
		Vector<FlavaNote> notes = DBHandler.getInstance(app()).getNotes();
		// Exactly one note: the tap and the limit's stop together save once.
		assertEquals(1, notes.size());
		assertEquals(NoteType.VOICE, notes.get(0).cover_type);
	}
}
