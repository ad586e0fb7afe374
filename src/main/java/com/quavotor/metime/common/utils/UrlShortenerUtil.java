package com.quavotor.metime.common.utils;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shortens share links through the server's shortener endpoint.
 */
public class UrlShortenerUtil {

	/**
	 * Longest wait for the server before the long URL is used as is.
	 */
	private static final long TIMEOUT_SECONDS = 15;

	/**
	 * execute(longUrl) delivers the short link to onPostExecute. If the server fails or does not
	 * answer in time, the long URL is delivered instead, so sharing still works.
	 */
	public static class ShortUrlTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			final String longUrl = params[0];
			final String[] shortUrl = new String[]{longUrl};
			final CountDownLatch latch = new CountDownLatch(1);

			JsonObject body = new JsonObject();
			body.addProperty("url", longUrl);

			// The reply is posted to the main thread, which stays free while this worker waits.
			// Same endpoint and reply as SocialService.getSharingUrlWithShorten, but for the URL
			// given here rather than the one SocialService builds from a content id.
			MalangAPI.postJson(MalangAPI.getBaseUrl() + "/api/v1/common/getShortenUrl", new Gson().toJson(body), new MalangCallback<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
						if(jsonObject.get("result").getAsBoolean())
							shortUrl[0] = jsonObject.get("url").getAsString();
					} catch(Exception e) {
						e.printStackTrace();
					}
					latch.countDown();
				}

				@Override
				public void onException(int code, Exception e) {
					latch.countDown();
				}
			});

			try {
				latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			return shortUrl[0];
		}
	}
}
