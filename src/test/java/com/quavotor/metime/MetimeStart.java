package com.quavotor.metime;

import android.content.Intent;

import backend.baas.BaasBackend;

import com.quavotor.metime.intro.IntroActivity;

import net.braremex.flava.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Metime's start: `mvn -q test -Dtest=MetimeStart` runs it from its own manifest against the BaaS stand-in and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "metime/AndroidManifest.xml")
public class MetimeStart {
	private static BaasBackend backend;

	/** Before the test host makes the Application, which hands the address to the library. */
	@BeforeClass
	public static void startBackend() {
		backend = BaasBackend.start();
		System.setProperty("server.url", backend.url());
	}

	@Test
	public void start() throws Exception {
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
			System.out.println("Metime: " + Screens.describe(Screens.launch(launch)));
		} finally {
			System.clearProperty("server.url");
			backend.stop();
		}
	}
}
