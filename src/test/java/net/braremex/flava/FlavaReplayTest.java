package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.flava.FlavaBackend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.RePlay;
import net.braremex.flava.db.DBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Replay (F17): the timeline's photos as a slideshow with music, opened from the timeline menu. */
@RunWith(RobolectricTestRunner.class)
public class FlavaReplayTest {
	private FlavaBackend backend;

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopBackend() throws Exception {
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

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

	static void fling(Activity replay, float velocityX) {
		((RePlay) replay).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0), velocityX, 0);
	}

	/** Swipes and waits until the photo it leads to is shown and the sign it flashes has gone. */
	static void swipe(Activity replay, float velocityX, int sign) throws Exception {
		fling(replay, velocityX);
		assertTrue(replay.findViewById(sign).getVisibility() == android.view.View.VISIBLE);
		for (int i = 0; i < 50 && ((boolean) field(replay, "animating") || (boolean) field(replay, "loadingItem")); i++)
			Screens.settle(100);
	}

	static String title(Activity replay) {
		return ((TextView) replay.findViewById(R.id.replay_title)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void replayWalksThroughTheTimelinePhotosInItsOrderWithBundledMusic() throws Exception {
		Activity main = signUp("anna");
		long now = System.currentTimeMillis();
		Notes.save(main, "Beach", now - 3000, 360, 360, 0, "beach.png");
		Notes.save(main, "Forest", now - 2000, 360, 360, 0, "forest.png");
		Notes.save(main, "Lake", now - 1000, 360, 360, 0, "lake.png");
		Notes.reload(main);
		Notes.pickMenu(main, R.string.st_menu_timeline_replay);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RePlay.class.getName(), intent.getComponent().getClassName());
		RePlay replay = (RePlay) Screens.start(intent);
		assertTrue(player(replay).isPlaying());
		List<String> order = new ArrayList<String>();
		for (RePlay.ReplayItem item : (List<RePlay.ReplayItem>) field(replay, "items"))
			order.add(DBHandler.getInstance(replay).getNote(item.idx).title);
		assertEquals(Set.of("Beach", "Forest", "Lake"), new HashSet<String>(order));
		// the first photo stays two seconds, then the next comes by itself
		for (int i = 0; i < 50 && ((int) field(replay, "position") < 1 || (boolean) field(replay, "loadingItem")); i++)
			Screens.settle(100);
		assertEquals(order.get(1), title(replay));
		swipe(replay, -2000, R.id.replay_indicator_right);
		assertEquals(order.get(2), title(replay));
		swipe(replay, -2000, R.id.replay_mask_right);
		assertEquals(order.get(2), title(replay));
		swipe(replay, 2000, R.id.replay_indicator_left);
		assertEquals(order.get(1), title(replay));
		assertFalse(replay.isFinishing());
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = RePlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The replay's background music player (RePlay.bgmPlayer.player). */
	static android.media.MediaPlayer player(Activity replay) throws Exception {
		java.lang.reflect.Field bgm = RePlay.class.getDeclaredField("bgmPlayer");
		bgm.setAccessible(true);
		Object player = bgm.get(replay);
		java.lang.reflect.Field field = player.getClass().getDeclaredField("player");
		field.setAccessible(true);
		return (android.media.MediaPlayer) field.get(player);
	}
}
