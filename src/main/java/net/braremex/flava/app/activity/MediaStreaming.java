/*
 * Streams audio from the URL passed in EXTRA_URL through a MediaPlayer on the music stream,
 * starting playback once asynchronous preparation ends and releasing the player in onDestroy. A
 * missing URL or a failure during setup closes the activity.
 */
package net.braremex.flava.app.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import net.braremex.flava.util.Logger;

public class MediaStreaming extends FlavaActivity{
	public static final String EXTRA_URL = "extra_url";
	private MediaPlayer player;
	private boolean started = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String url = getIntent().getExtras().getString(EXTRA_URL);
		Logger.p("MEDIA STREAMING URL : " + url);
		if(url == null){
			connectTapjoy();
			return;
		}
		
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("", "onPrepared");
				player.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("", "onCompletion");
			}
		});
		
		try {
			player.setDataSource(url);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Preparation runs in the background; playback starts only in the onPrepared listener.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			connectTapjoy();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			connectTapjoy();
		} catch (IOException e) {
			e.printStackTrace();
			connectTapjoy();
		}
	}
	
	public void initResources(){
		
	}
	
	/**
	 * Closes the activity; onCreate calls it on each failure path.
	 */
	void connectTapjoy(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// player stays null when onCreate returned early, so release is skipped in that case.
		if(player != null){
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
