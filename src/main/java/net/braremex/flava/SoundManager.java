/*
 * Keeps one shared SoundPool of short sounds registered by name and played on the notification
 * stream. init must be called before addSound or play, because it creates the pool and both maps.
 * play scales the volume by the current notification volume and records the stream id, so
 * stopSound stops the most recent playback of that name.
 */
package net.braremex.flava;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool soundPool;
	private AudioManager audioManager;
	private HashMap<String, Integer> sounds;
	private HashMap<String, Integer> streams;
	private static SoundManager instance;	
	private Context context;

	
	private SoundManager() {
	}
	
	public static SoundManager getInstance() {
		if(instance == null)
			instance = new SoundManager();		
		return instance;
	}
	
	public void addSound(String name, int resID) {
		int soundId = soundPool.load(context, resID, 1);
		sounds.put(name, soundId);
	}
	
	public void init(Context context) {
		this.context = context;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Up to five sounds can play at once on the notification stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
		sounds = new HashMap<String, Integer>();
		streams = new HashMap<String, Integer>();
	}
	
	public void play(String name) {
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);		
		// E.g. volume 3 of a maximum 7 gives about 0.43, used for both channels.
		float vol = streamVolumeCurrent / streamVolumeMax;
		// Priority 1, no loop (0), normal rate (1); the stream id replaces any earlier one stored
		// under the name.
		streams.put(name, soundPool.play(sounds.get(name), vol, vol, 1, 0, 1));
	}
	
	public void stopSound(String name) {
		Integer streamId = streams.get(name);
		if (streamId != null)
			soundPool.stop(streamId);
	}
}
