package net.braremex.flava;

import android.content.Intent;

import backend.flava.FlavaBackend;
import backend.lastfm.Lastfm;
import backend.places.Places;
import backend.video.VideoSites;
import backend.yahoo.YahooWeather;

import net.braremex.flava.app.activity.FlavaLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Flava's start: `mvn -q test -Dtest=FlavaStart` launches it as the launcher does, against the backend and web API stand-ins, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class FlavaStart {

	@Test
	public void start() throws Exception {
		FlavaBackend backend = FlavaBackend.start();
		new Places().mount(backend.server());
		YahooWeather.mount(backend.server());
		Lastfm.mount(backend.server());
		VideoSites.mount(backend.server());
		System.setProperty("server.url", backend.url());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), FlavaLauncher.class);
			System.out.println("Flava: " + Screens.describe(Screens.launch(launch)));
		} finally {
			System.clearProperty("server.url");
			backend.stop();
		}
	}
}
