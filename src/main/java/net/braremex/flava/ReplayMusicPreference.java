/*
 * Persists an ordered replay playlist in its own SharedPreferences file as 1-based slots. Slot i
 * stores fields under "replay_musics_index_i" plus a suffix, and size probes ids upward until one
 * reads -1. Adding appends after the last slot, and removal shifts later slots down to keep slots
 * contiguous. Reading an item whose file no longer exists removes that slot. The shuffle flag
 * lives in the same file.
 */
package net.braremex.flava;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.braremex.mmmh.AudioItem;
import net.braremex.mmmh.LocalMusicDBHandler;

public class ReplayMusicPreference {
	public static final String REPLAY_MUSIC = "replay_musics";
	public static final String REPLAY_SHFFLE = "replay_shuffle";
	final String indexPrefix = "replay_musics_index_";
	final String idKeySuffix = "_id";
	final String albumIdKeySuffix = "_albumid";
	final String titleKeySuffix = "_title";
	final String artistKeySuffix = "_artist";
	final String dataKeySuffix = "_data";
	final String thumbnailKeySuffix = "_thumbnail";
	
	static ReplayMusicPreference instance;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	private ReplayMusicPreference(Context context){
		prefs = context.getSharedPreferences(REPLAY_MUSIC, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public static ReplayMusicPreference getInstance(Context context){
		if(instance==null){
			instance = new ReplayMusicPreference(context);
		}
		return instance;
	}
	
	public void addReplayMusic(ReplayMusicItem replayMusic) {
		// Items are de-duplicated by audioId, so re-adding an existing track leaves the list
		// unchanged.
		if(isContain(replayMusic.audioId))
			return;
		
		// With three items stored, the new one goes into slot 4, with keys such as
		// "replay_musics_index_4_id".
		int nextIndex = size()+1;
		String indexAttr = getIndexTag(nextIndex);
		editor.putInt(indexPrefix+nextIndex, nextIndex);
		editor.putInt(indexAttr+idKeySuffix, replayMusic.audioId);
		editor.putInt(indexAttr+albumIdKeySuffix, replayMusic.albumId);
		editor.putString(indexAttr+titleKeySuffix, replayMusic.title);
		editor.putString(indexAttr+artistKeySuffix, replayMusic.artist);
		editor.putString(indexAttr+dataKeySuffix, replayMusic.data);
		editor.putString(indexAttr+thumbnailKeySuffix, replayMusic.thumbnail);
		editor.commit();
	}
	
	public void clear() {
		// Removes every key in the file, including the shuffle flag, so setReplayMusicItems also
		// resets shuffle to false.
		Set<String> keys = prefs.getAll().keySet();
		for(String key : keys){
			editor.remove(key);
		}
		editor.commit();
	}
	
	public int getAudioId(int index){
		// -1 marks an empty slot, and size relies on it; a stored audioId of -1 would end the
		// count there.
		return prefs.getInt(getIndexTag(index)+idKeySuffix, -1);
	}
	
	public String getIndexTag(int index){
		String indexTag = indexPrefix+index;
		return indexTag;
	}
	
	public ReplayMusicItem getReplayMusicItem(int index){
		// Returns null past the end. If the item's file is missing, the slot is removed from
		// storage, which shifts later items down, and null is returned.
		if(index>size())
			return null;
		
		ReplayMusicItem replayMusic = new ReplayMusicItem();
		replayMusic.index = index;
		replayMusic.audioId = getAudioId(index);
		replayMusic.albumId = prefs.getInt(getIndexTag(index)+albumIdKeySuffix, -1);
		replayMusic.title = prefs.getString(getIndexTag(index)+titleKeySuffix, null);
		replayMusic.artist = prefs.getString(getIndexTag(index)+artistKeySuffix, null);
		replayMusic.data = prefs.getString(getIndexTag(index)+dataKeySuffix, null);
		replayMusic.thumbnail = prefs.getString(getIndexTag(index)+thumbnailKeySuffix, null);
		
		File musicFile = new File(replayMusic.data);
		if(musicFile.exists()){
			return replayMusic;
		}else{
			remove(index);
			return null;
		}
	}
	
	public List<ReplayMusicItem> getReplayMusicItems(){
		List<ReplayMusicItem> replayMusicList = new ArrayList<ReplayMusicItem>();
		for(int i=1;i<=size();i++){
			// On null, i is decremented so that the same slot, now holding the shifted-down next
			// item, is read again; size is re-read on each pass, so the bound shrinks too.
			ReplayMusicItem replayMusic = getReplayMusicItem(i);
			if(replayMusic!=null)
				replayMusicList.add(replayMusic);
			else
				i--;
		}
		return replayMusicList;
	}
	
	public boolean isContain(int audioId) {
		// Re-probes size on every pass, so the cost grows with the square of the list length.
		for(int i=1;i<=size();i++){
			if(getAudioId(i) == audioId)
				return true;
		}
		return false;
	}
	
	/**
	 * Removes the item and moves later items down by one; the bare index keys are kept.
	 */
	public void remove(int index){
		// With size 4 and index 2, slots 3 and 4 move to 2 and 3, and then slot 4's fields are
		// deleted.
		int last = Math.max(size(), index);
		for(int i=index;i<last;i++){
			moveItem(i+1, i);
		}
		editor.remove(getIndexTag(last)+idKeySuffix);
		editor.remove(getIndexTag(last)+titleKeySuffix);
		editor.remove(getIndexTag(last)+artistKeySuffix);
		editor.remove(getIndexTag(last)+dataKeySuffix);
		editor.remove(getIndexTag(last)+thumbnailKeySuffix);
		editor.remove(getIndexTag(last)+albumIdKeySuffix);
		editor.commit();
	}
	
	/**
	 * Writes only through the shared editor and never commits; remove's single commit persists all
	 * the moves.
	 */
	private void moveItem(int from, int to){
		String src = getIndexTag(from);
		String dst = getIndexTag(to);
		editor.putInt(dst+idKeySuffix, prefs.getInt(src+idKeySuffix, -1));
		editor.putInt(dst+albumIdKeySuffix, prefs.getInt(src+albumIdKeySuffix, -1));
		editor.putString(dst+titleKeySuffix, prefs.getString(src+titleKeySuffix, null));
		editor.putString(dst+artistKeySuffix, prefs.getString(src+artistKeySuffix, null));
		editor.putString(dst+dataKeySuffix, prefs.getString(src+dataKeySuffix, null));
		editor.putString(dst+thumbnailKeySuffix, prefs.getString(src+thumbnailKeySuffix, null));
	}
	
	public void replayShuffle(boolean isShuffle){
		editor.putBoolean(REPLAY_SHFFLE, isShuffle);
		editor.commit();
	}
	
	public boolean replayShuffleOn(){
		return prefs.getBoolean(REPLAY_SHFFLE, false);
	}
	
	public void setReplayMusicItems(List<ReplayMusicItem> replayMusicList) {
		clear();
		for(ReplayMusicItem item : replayMusicList){
			addReplayMusic(item);
		}
	}
	
	/**
	 * With slots 1 and 2 filled, probes 1, 2 and 3; slot 3 reads -1, so size is 2.
	 */
	public int size(){
		int size = 0;
		int audioId;
		do{
			size++;
			audioId = getAudioId(size);
		}while(audioId!=-1);
		return size-1;
	}
	
	public static class ReplayMusicItem{
		public int index = -1;		//prefs에서 인덱스값
	    public int audioId;	//실제 오디오 아이디값
	    public int albumId;
	    public String title;
	    public String artist;
	    public String data;
	    public String thumbnail;
	    public boolean isCheckedItem = false;
	    
	    /**
	     * Maps label to title and fullpath to data, and looks up album art for the thumbnail;
	     * index stays -1 because the item has not been read from prefs.
	     */
	    public static ReplayMusicItem fromAudioItem(Context c, AudioItem audioItem){
	    	ReplayMusicItem item = new ReplayMusicItem();
	    	item.audioId = audioItem.audioId;
	    	item.albumId = audioItem.albumId;
	    	item.title = audioItem.label;
	    	item.artist = audioItem.artist;
	    	item.data = audioItem.fullpath;
	    	item.thumbnail = LocalMusicDBHandler.getInstance(c).getAlbumArt(audioItem.albumId);
	    	return item;
	    }
	}
}
