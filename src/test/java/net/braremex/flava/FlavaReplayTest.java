/*
 * Exercises the RePlay slideshow and its music: photo notes replayed in the order of RePlay's item
 * list with the background player running, swipes between photos, a track picked through settings,
 * ReplayMusicManager and LocalMusicPicker becoming the replay's music, removal of a song whose
 * file is gone, auto replay on turning to landscape, and the picker's artist and album pages.
 * Every test runs against a FlavaBackend published as "server.url", and ShadowMediaPlayer reports
 * every source as 60 seconds long, so players can prepare and play. RePlay's private state
 * (animating, loadingItem, position, items, bgmPlayer) is read by reflection through field and
 * player.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.flava.FlavaBackend;
import backend.lastfm.Lastfm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.RePlay;
import net.braremex.flava.app.activity.ReplayMusicManager;
import net.braremex.flava.types.Types;
import net.braremex.mmmh.LocalMusicDBHandler;
import net.braremex.mmmh.LocalMusicPicker;
import net.braremex.flava.db.DBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Replay: the timeline's photos as a slideshow with music, opened from the timeline menu. */
@RunWith(RobolectricTestRunner.class)
public class FlavaReplayTest {
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
		// MediaInfo(60000, 0) gives every data source a 60000 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopBackend() throws Exception {
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
		// LocalMusicDBHandler.db is a static field, so it is cleared here to keep one test's music
		// database out of the next.
		LocalMusicDBHandler.db = null;
	}

	/**
	 * Signs up through the sign page's form, with password and confirmation both "secret1" and an
	 * email made from the id; the screen that follows must be Main.
	 */
	static Activity signUp(String id) throws Exception {
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.openSignPage(walkThrough);
		signPage.findViewById(R.id.wtSignUpPage).performClick();
		FlavaSignInTest.type(signPage, R.id.wtSignupId, id);
		FlavaSignInTest.type(signPage, R.id.wtSignupPass, "secret1");
		FlavaSignInTest.type(signPage, R.id.wtSignupConfirm, "secret1");
		FlavaSignInTest.type(signPage, R.id.wtSignupEmail, id + "@example.com");
		signPage.findViewById(R.id.wt_SigUpBtn).performClick();
		Activity main = FlavaSignInTest.finishSignPage(walkThrough, signPage);
		assertEquals(Main.class, main.getClass());
		return main;
	}

	/**
	 * Calls RePlay's onFling directly with a down at x=500 and an up at x=100 50 ms later on the
	 * same row; only velocityX matters, and in these tests a negative value moves forward and a
	 * positive one back.
	 */
	static void fling(Activity replay, float velocityX) {
		((RePlay) replay).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), velocityX, 0);
	}

	/** Swipes and waits until the photo it leads to is shown and the sign it flashes has gone. */
	static void swipe(Activity replay, float velocityX, int sign) throws Exception {
		fling(replay, velocityX);
		// The sign is checked right after the fling, while it is still flashing and before the
		// animation ends.
		assertTrue(replay.findViewById(sign).getVisibility() == android.view.View.VISIBLE);
		// The reflected fields come back boxed, and the casts unbox them.
		Screens.until("the photo is shown", () -> !(boolean) field(replay, "animating") && !(boolean) field(replay, "loadingItem"));
	}

	static String title(Activity replay) {
		return ((TextView) replay.findViewById(R.id.replay_title)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void replayWalksThroughTheTimelinePhotosInItsOrderWithBundledMusic() throws Exception {
		Activity main = signUp("anna");
		long now = System.currentTimeMillis();
		// Three notes saved a second apart.
		Notes.save(main, "Beach", now - 3000, 360, 360, 0, "beach.png");
		Notes.save(main, "Forest", now - 2000, 360, 360, 0, "forest.png");
		Notes.save(main, "Lake", now - 1000, 360, 360, 0, "lake.png");
		Notes.reload(main);
		Notes.pickMenu(main, R.string.st_menu_timeline_replay);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RePlay.class.getName(), intent.getComponent().getClassName());
		RePlay replay = (RePlay) Screens.start(intent);
		// The background music is already playing once the replay screen is up.
		assertTrue(player(replay).isPlaying());
		List<String> order = new ArrayList<String>();
		for (RePlay.ReplayItem item : (List<RePlay.ReplayItem>) field(replay, "items"))
			order.add(DBHandler.getInstance(replay).getNote(item.idx).title);
		// Compared as a set, this proves all three photos are present; the steps below follow the
		// order of RePlay's own items list.
		assertEquals(Set.of("Beach", "Forest", "Lake"), new HashSet<String>(order));
		// the first photo stays two seconds, then the next comes by itself
		Screens.until("the next photo comes", () -> (int) field(replay, "position") >= 1 && !(boolean) field(replay, "loadingItem"));
		// After the automatic advance, position 1 shows the second item's title.
		assertEquals(order.get(1), title(replay));
		// A leftward swipe from the second photo moves to the third and flashes the right
		// indicator.
		swipe(replay, -2000, R.id.replay_indicator_right);
		assertEquals(order.get(2), title(replay));
		// From the last photo, another leftward swipe flashes the right mask and stays put.
		swipe(replay, -2000, R.id.replay_mask_right);
		assertEquals(order.get(2), title(replay));
		// A rightward swipe goes back to the second photo and flashes the left indicator.
		swipe(replay, 2000, R.id.replay_indicator_left);
		assertEquals(order.get(1), title(replay));
		assertFalse(replay.isFinishing());
	}

	@Test
	public void aTrackPickedInTheMusicManagerIsKeptAndPlayedByTheReplay() throws Exception {
		Activity main = signUp("anna");
		String music = android.os.Environment.getExternalStorageDirectory() + "/Music/";
		MusicLibrary library = MusicLibrary.install();
		library.add(7, "Morning", "Nora", 1, "Light", 1, music + "morning.mp3", null);
		// A 200x200 PNG is embedded by MusicLibrary.mp3, together with the genre "Jazz", into
		// Evening's file only; Morning has no tag.
		android.graphics.Bitmap cover = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		cover.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		library.add(8, "Evening", "Nora", 1, "Dusk", 2, music + "evening.mp3", MusicLibrary.mp3("Jazz", png.toByteArray()));
		Notes.save(main, "Beach", System.currentTimeMillis(), 360, 360, 0, "sand.png", "sea.png", "sky.png");
		Notes.reload(main);
		Notes.pickMenu(main, R.string.st_setting);
		Activity setting = Screens.start(shadowOf(main).getNextStartedActivity());
		setting.findViewById(R.id.setting_replay_bgm).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The LIBRARY option's value is used as its position in the choice dialog's list.
		choice.getListView().performItemClick(null, Types.ReplayBgmOption.LIBRARY.getValue(), 0);
		// Settings opens the music manager for a result, so the intent is taken from the result
		// queue.
		Intent managerIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
		ReplayMusicManager manager = (ReplayMusicManager) Screens.start(managerIntent);
		manager.findViewById(R.id.mmmh_replay_add).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(LocalMusicPicker.class.getName(), pick.intent.getComponent().getClassName());
		Activity picker = Screens.start(pick.intent);
		ListView songs = (ListView) picker.findViewById(R.id.songpicker_list);
		// Only AudioItem rows are inspected, and the one with audioId 8 (Evening) is clicked.
		for (int i = 0; i < songs.getCount(); i++)
			if (songs.getItemAtPosition(i) instanceof net.braremex.mmmh.AudioItem && ((net.braremex.mmmh.AudioItem) songs.getItemAtPosition(i)).audioId == 8)
				songs.performItemClick(null, i, i);
		picker.onBackPressed();
		// Each screen here was started on its own, so the picker's result is delivered to the
		// manager by hand.
		shadowOf(manager).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screens.until("the song is listed", () -> Screens.texts(manager).contains("Evening"));
		// the row's album art is the picture the song's ID3 tag carries (Mp3Reader)
		ListView rows = (ListView) manager.findViewById(R.id.mmmh_replay_list);
		// The album art is read asynchronously, so the first row's image is polled until it
		// becomes a CDDrawable.
		Screens.until("the album art is read", () -> albumArt(rows) instanceof net.braremex.mmmh.CDDrawable);
		assertEquals("Jazz", net.braremex.mmmh.Mp3Reader.getInstance().getGenre(music + "evening.mp3"));
		// The navigation bar's right button finishes the manager, and its result is relayed to
		// settings with no data.
		manager.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		assertTrue(manager.isFinishing());
		shadowOf(setting).receiveResult(managerIntent, shadowOf(manager).getResultCode(), null);
		assertEquals(Types.ReplayBgmOption.LIBRARY, FlavaPreference.getInstance(main).getReplayBgmOption());
		assertEquals(List.of("Evening"), titles(ReplayMusicPreference.getInstance(main).getReplayMusicItems()));

		Notes.pickMenu(main, R.string.st_menu_timeline_replay);
		Activity replay = Screens.start(shadowOf(main).getNextStartedActivity());
		// The replay's player is loaded with the picked song's file, not the bundled music.
		assertEquals(DataSource.toDataSource(music + "evening.mp3"), shadowOf(player(replay)).getDataSource());
		assertTrue(player(replay).isPlaying());
	}

	@Test
	public void aSongWhoseFileIsGoneLeavesTheListButTheSongsAfterItStay() throws Exception {
		Activity main = signUp("anna");
		String music = android.os.Environment.getExternalStorageDirectory() + "/Music/";
		MusicLibrary library = MusicLibrary.install();
		// The three songs are stored straight into ReplayMusicPreference, as if picked earlier.
		List<ReplayMusicPreference.ReplayMusicItem> picked = new ArrayList<ReplayMusicPreference.ReplayMusicItem>();
		String[] songs = { "Morning", "Noon", "Night" };
		for (int i = 0; i < songs.length; i++) {
			library.add(7 + i, songs[i], "Nora", 1, "Light", 1, music + songs[i].toLowerCase() + ".mp3", null);
			ReplayMusicPreference.ReplayMusicItem item = new ReplayMusicPreference.ReplayMusicItem();
			item.audioId = 7 + i;
			item.albumId = 1;
			item.title = songs[i];
			item.artist = "Nora";
			item.data = music + songs[i].toLowerCase() + ".mp3";
			picked.add(item);
		}
		ReplayMusicPreference.getInstance(main).setReplayMusicItems(picked);
		// Deleting noon.mp3 after the list is saved leaves one stored entry with no file behind
		// it.
		new java.io.File(music + "noon.mp3").delete();
		Activity manager = Screens.start(new Intent(main, ReplayMusicManager.class));
		ListView rows = (ListView) manager.findViewById(R.id.mmmh_replay_list);
		List<ReplayMusicPreference.ReplayMusicItem> listed = new ArrayList<ReplayMusicPreference.ReplayMusicItem>();
		for (int i = 0; i < rows.getCount(); i++)
			listed.add((ReplayMusicPreference.ReplayMusicItem) rows.getItemAtPosition(i));
		// The manager's rows skip Noon and keep the remaining songs in their stored order.
		assertEquals(List.of("Morning", "Night"), titles(listed));
		assertTrue(Screens.texts(manager).contains("Night"));
		// The stored list is rewritten without Noon too.
		assertEquals(List.of("Morning", "Night"), titles(ReplayMusicPreference.getInstance(main).getReplayMusicItems()));
	}

	@Test
	public void turnedToLandscapeMainStartsTheReplayOnlyWhenAutoReplayIsOn() throws Exception {
		Activity main = signUp("anna");
		Notes.save(main, "Beach", System.currentTimeMillis(), 360, 360, 0, "sand.png", "sea.png", "sky.png");
		Notes.reload(main);
		// Adding the land qualifier and recreating Main simulates turning the device.
		RuntimeEnvironment.setQualifiers("+land");
		main.recreate();
		// With auto replay off, 300 ms in landscape starts no replay.
		Screens.settle(300);
		assertFalse(started(RePlay.class));
		FlavaPreference.getInstance(main).setAutoReplay(true);
		RuntimeEnvironment.setQualifiers("+port");
		main.recreate();
		Screens.settle(300);
		// With auto replay on, portrait still starts nothing.
		assertFalse(started(RePlay.class));
		RuntimeEnvironment.setQualifiers("+land");
		main.recreate();
		// Only landscape with auto replay on starts RePlay.
		Screens.until("the replay starts", () -> started(RePlay.class));
	}

	/** Whether any screen started since the last look is of the type. */
	static boolean started(Class<?> type) {
		boolean found = false;
		// Drains every queued started intent, so each call sees only the starts since the previous
		// call; intents without a component never match.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			found |= next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
		return found;
	}

	@Test
	public void anArtistsPageShowsTheArtistsImageFromLastfm() throws Exception {
		Lastfm lastfm = Lastfm.start();
		// Points "server.url" at the local Last.fm server for this test; the teardown clears it
		// afterwards.
		System.setProperty("server.url", lastfm.url());
		try {
			MusicLibrary library = MusicLibrary.install();
			String music = android.os.Environment.getExternalStorageDirectory() + "/Music/";
			library.add(7, "Morning", "Nora", 1, "Light", 1, music + "morning.mp3", null);
			library.add(9, "Noon", "Unheard-of Band", 2, "Demo", 2, music + "noon.mp3", null);
			// the music manager's add button opens the picker this way
			Activity picker = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LocalMusicPicker.class).putExtra("extra.mode", 2));
			picker.findViewById(R.id.menu3).performClick();
			// A one-element array lets the polling lambda hand back the list it found.
			ListView[] shown = { null };
			Screens.until("the artists are listed", () -> {
				// The artist page is a fragment, so the fragments are searched until PickerArtist
				// has a view with rows.
				for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager().getFragments())
					if (page instanceof net.braremex.mmmh.PickerArtist && page.getView() != null)
						shown[0] = (ListView) page.getView().findViewById(R.id.songpicker_list);
				return shown[0] != null && shown[0].getCount() > 0;
			});
			ListView artists = shown[0];
			assertEquals("Nora", ((net.braremex.mmmh.AudioItem) artists.getItemAtPosition(0)).label);
			// Nora's header gets an image from Last.fm, while the unknown band keeps the dummy
			// picture.
			assertTrue(artistHeaderShowsAFace(picker, artists, 0));
			assertFalse(artistHeaderShowsAFace(picker, artists, 1));
		} finally {
			lastfm.stop();
		}
	}

	@Test
	public void aTapOnAnAlbumPagesHeaderPicksNothingAndASongRowStillPicksItsSong() throws Exception {
		MusicLibrary library = MusicLibrary.install();
		String music = android.os.Environment.getExternalStorageDirectory() + "/Music/";
		library.add(7, "Morning", "Nora", 1, "Light", 1, music + "morning.mp3", null);
		// the album list's tap opens the album's page this way
		Activity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), net.braremex.mmmh.DetailPicker.class)
				.putExtra("extra.mode", 1).putExtra(net.braremex.mmmh.DetailPicker.EXTRA_MODE, net.braremex.mmmh.DetailPicker.MODE_ALBUM)
				.putExtra(net.braremex.mmmh.DetailPicker.EXTRA_OPTION, 1));
		ListView songs = (ListView) detail.findViewById(R.id.songpicker_list);
		// Position 0 is the album header, so a tap on it leaves the page open.
		songs.performItemClick(null, 0, 0);
		assertFalse(detail.isFinishing());
		// Position 1 is the song row; tapping it finishes the page with audio id 7 as
		// extra.result.
		songs.performItemClick(null, 1, 1);
		assertTrue(detail.isFinishing());
		assertEquals(7, shadowOf(detail).getResultIntent().getIntExtra("extra.result", -1));
	}

	/** Opens the artist's page from the picker's artist list; whether its header's face shows a picture other than the dummy. */
	static boolean artistHeaderShowsAFace(Activity picker, ListView artists, int position) throws Exception {
		// Clicking an artist row starts DetailPicker for a result, which is then started as its
		// own screen.
		artists.performItemClick(null, position, position);
		Activity detail = Screens.start(shadowOf(picker).getNextStartedActivityForResult().intent);
		android.widget.ImageView face = (android.widget.ImageView) detail.findViewById(R.id.artist_header_face);
		// Polls at most 20 times, 100 ms apart (about two seconds), while the face still shows the
		// dummy drawable.
		for (int i = 0; i < 20 && shadowOf(face.getDrawable()).getCreatedFromResId() == R.drawable.music_picker_profile_dummy; i++)
			Screens.settle(100);
		return shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.music_picker_profile_dummy;
	}

	static android.graphics.drawable.Drawable albumArt(ListView rows) {
		// Child 0 is the first row on screen, whose image view holds the album art.
		return ((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.mmmh_row_img)).getDrawable();
	}

	static List<String> titles(List<ReplayMusicPreference.ReplayMusicItem> items) {
		List<String> titles = new ArrayList<String>();
		for (ReplayMusicPreference.ReplayMusicItem item : items)
			titles.add(item.title);
		return titles;
	}

	/**
	 * Reads any declared field of RePlay; a lookup failure becomes an AssertionError so the test
	 * fails with the cause.
	 */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = RePlay.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The replay's background music player (RePlay.bgmPlayer.player). */
	static android.media.MediaPlayer player(Activity replay) throws Exception {
		// Two reflective reads: bgmPlayer from RePlay, then its player field, looked up on
		// bgmPlayer's runtime class.
		java.lang.reflect.Field bgm = RePlay.class.getDeclaredField("bgmPlayer");
		bgm.setAccessible(true);
		Object player = bgm.get(replay);
		java.lang.reflect.Field field = player.getClass().getDeclaredField("player");
		field.setAccessible(true);
		return (android.media.MediaPlayer) field.get(player);
	}
}
