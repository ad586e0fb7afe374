/*
 * Covers how serendipity picks notes: those near the device's last known location, those from
 * earlier birthdays, the cover provider's place query, a DBHandler query that leaves out nearby
 * notes without photos, and weather fetched for the current place and cached. standAt fakes the
 * location through the shadow LocationManager's network provider. openSerendipity opens the
 * drawer, polls Serendipity's private loading and slideIndex fields, taps the panorama and returns
 * the timeline titles in SERENDIPITY sort mode. Each test runs against a FlavaBackend published as
 * "server.url", which teardown clears after waiting for outstanding requests.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;

import backend.flava.FlavaBackend;
import backend.yahoo.YahooWeather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.DBMeta;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.types.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Serendipity: the left drawer's slideshow offers notes picked by place and by date; a tap shows them on the timeline. */
@RunWith(RobolectricTestRunner.class)
public class FlavaSerendipityTest {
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

	/** The device's last known position (the network provider's). */
	static void standAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix is stamped with the current time, like a new reading.
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** Opens the left drawer from the timeline menu, waits for serendipity's pick and taps its slideshow. */
	static List<String> openSerendipity(Activity main) throws Exception {
		Notes.pickMenu(main, R.string.st_sort);
		FlavaApplication application = (FlavaApplication) main.getApplication();
		// with fewer than ten photos the pick keeps drawing for five seconds before it shows them
		java.lang.reflect.Field loading = Serendipity.class.getDeclaredField("loading"), shown = Serendipity.class.getDeclaredField("slideIndex");
		loading.setAccessible(true);
		shown.setAccessible(true);
		Serendipity serendipity = application.getLeftViewController().serendipity;
		Screens.until("serendipity's pick is shown", () -> {
			try {
				// Waits until at least one slide has been shown and no pick is still loading.
				return (int) shown.get(serendipity) > 0 && !(boolean) loading.get(serendipity);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Tapping the panorama switches the timeline to serendipity's pick, checked through the
		// sort mode.
		main.findViewById(R.id.highlight_panorama_body).performClick();
		assertEquals(Types.SortMode.SERENDIPITY, application.getSortMode());
		List<String> titles = new ArrayList<String>();
		for (FlavaNote note : application.getMainViewController().getTimelineAdapter().getTimelineNotes())
			titles.add(note.title);
		return titles;
	}

	@Test
	public void notesWrittenHereAreOffered() throws Exception {
		standAt(37.5665, 126.9780);
		Activity main = FlavaReplayTest.signUp("anna");
		// 24*3600 is computed as int (86400) and only the final 1000L makes the product a long,
		// 86,400,000 ms.
		long day = 24 * 3600 * 1000L;
		Notes.save(main, "Palace", System.currentTimeMillis() - 40 * day, 37.5700, 126.9770, 0, "a.png", "b.png", "c.png");
		Notes.save(main, "Harbour", System.currentTimeMillis() - 30 * day, 35.1000, 129.0400, 0, "d.png", "e.png", "f.png");
		// Palace lies 0.0035° of latitude from where the device stands, Harbour about 2.5° away,
		// so only Palace is offered.
		assertEquals(List.of("Palace"), openSerendipity(main));
	}

	@Test
	public void onMyBirthdayNotesOfEarlierBirthdaysAreOffered() throws Exception {
		Activity main = FlavaReplayTest.signUp("anna");
		FlavaUserProfile profile = FlavaCacheManager.getInstance(main).getProfile();
		// The birthday is built as "1990" plus today's MMdd, so today is the user's birthday.
		profile.strBirthDay = "1990" + new SimpleDateFormat("MMdd").format(new Date());
		FlavaCacheManager.getInstance(main).setProfile(profile);
		// Here the long factor matters: 365*24*3600 is 31,536,000 as int, and times 1000L gives
		// 31,536,000,000, past int's range.
		long yearAgo = System.currentTimeMillis() - 365 * 24 * 3600 * 1000L;
		Notes.save(main, "Cake", yearAgo, 360, 360, SerendipityTheme.BIRTH_DAY.getFlag(), "a.png", "b.png", "c.png");
		// Office, an hour after Cake but without the BIRTH_DAY flag, is not offered.
		Notes.save(main, "Office", yearAgo + 3600 * 1000L, 360, 360, 0, "d.png", "e.png", "f.png");
		assertEquals(List.of("Cake"), openSerendipity(main));
	}

	@Test
	public void theCoverProviderAnswersWithNotesNearTheGivenPlace() throws Exception {
		Activity main = FlavaReplayTest.signUp("anna");
		long day = 24 * 3600 * 1000L;
		Notes.save(main, "Palace", System.currentTimeMillis() - 40 * day, 37.5700, 126.9770, 0, "a.png", "b.png", "c.png");
		Notes.save(main, "Harbour", System.currentTimeMillis() - 30 * day, 35.1000, 129.0400, 0, "d.png", "e.png", "f.png");
		ContentResolver resolver = main.getContentResolver();
		List<String> titles = new ArrayList<String>();
		// No location is faked here; the provider uses only the latitude and longitude given as
		// selection arguments.
		try (Cursor cursor = resolver.query(Uri.parse("content://net.braremex.flava.cover/serendipity"), null, null,
				new String[] { "37.5665", "126.9780", String.valueOf(System.currentTimeMillis()) }, null)) {
			while (cursor.moveToNext())
				titles.add(cursor.getString(cursor.getColumnIndex("title")));
		}
		assertEquals(List.of("Palace"), titles);

		// Any other path on the cover authority is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse("content://net.braremex.flava.cover/notes"), null, null, null, null));
	}

	@Test
	public void nearbyNotesWithoutPhotosAreNotOfferedWhenAnotherThemeMayAlsoPick() throws Exception {
		standAt(37.5665, 126.9780);
		Activity main = FlavaReplayTest.signUp("anna");
		long day = 24 * 3600 * 1000L;
		Notes.save(main, "Palace", System.currentTimeMillis() - 40 * day, 37.5700, 126.9770, 0, "a.png", "b.png", "c.png");
		// The memo is near the standing point but has no photo and no place attachment, only the
		// user's coordinates.
		FlavaNote memo = new FlavaNote();
		memo.title = "Memo";
		memo.contents = "Memo";
		memo.created_date = memo.modified_date = System.currentTimeMillis() - 30 * day;
		memo.user_latitude = 37.5690;
		memo.user_longitude = 126.9775;
		DBHandler.getInstance(main).insertNote(memo, false, -1);
		// An SQL fragment on the flags column that holds only when the WEEKEND bit is set.
		String weekend = "(" + DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & " + SerendipityTheme.WEEKEND.getFlag() + ") == " + SerendipityTheme.WEEKEND.getFlag();
		List<String> titles = new ArrayList<String>();
		for (FlavaNote note : DBHandler.getInstance(main).getSerendipityNotesWithLocation(false, weekend))
			titles.add(note.title);
		assertEquals(List.of("Palace"), titles);
	}

	@Test
	public void theWeatherWhereTheDeviceStandsIsFetchedAndKept() throws Exception {
		YahooWeather weather = YahooWeather.start();
		System.setProperty("server.url", weather.url());
		Context app = RuntimeEnvironment.getApplication();
		// The expected value is the icon tag flag for "RAINY", which the local weather server is
		// expected to report.
		long rainy = IconTagType.fromTag("RAINY").getFlag();
		try {
			standAt(37.5700, 126.9770);
			// A forced start makes the provider look up the weather even if a value is cached.
			LocationProvider.getInstance(app).start(true, new Handler());
			// Polls for up to six seconds, 60 times 100 ms, until a weather flag arrives.
			for (int i = 0; i < 60 && LocationProvider.getInstance(app).getWeatherFlag() == 0; i++)
				Screens.settle(100);
			assertEquals(rainy, LocationProvider.getInstance(app).getWeatherFlag());
			// The same flag is saved in the cache manager, which the unforced start below relies
			// on.
			assertEquals(rainy, FlavaCacheManager.getInstance(app).getWeatherFlag());
		} finally {
			weather.stop();
		}
		// within the cache's life an unforced start keeps the weather it has and asks no one
		LocationProvider.getInstance(app).start(false, new Handler());
		// No location tracking starts, since the cached weather is reused.
		assertFalse(LocationProvider.getInstance(app).isTrackingLocation());
		assertEquals(rainy, LocationProvider.getInstance(app).getWeatherFlag());
	}
}
