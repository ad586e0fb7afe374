/*
 * Stores the app's settings in one private SharedPreferences file behind a process-wide singleton,
 * with typed getters and setters that each commit at once. Tags live in a single '|'-joined string
 * under TAG_DIC, newest first, and every tag operation reads and rewrites that whole string
 * through getTags and setTags. Enum settings are stored as ints and mapped back through each
 * enum's from method. Sync eligibility combines the stored SyncOption with the current Wi-Fi
 * state.
 */
package net.braremex.flava;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.TagListView;

public class FlavaPreference {

	static final String PREF_NAME = "flava_preference";
	public static final String PASSCODE = "flava_preference_passcode";
	/**
	 * Holds every tag in one string, each followed by '|'; adding "a" and then "b" stores "b|a|".
	 */
	public static final String TAG_DIC = "flava_preference_tag_dic";
	public static final String NEW_USER_FLAG = "flava_preference_is_new_user_flag";
	public static final String REPLAY_BGM = "flava_preference_replay_bgm";
	public static final String TEMP_CONTENTS_SAVE = "flava_preference_temp_contents_save";
	public static final String SYNC_OPTION = "flava_preference_sync_option";
	public static final String VIBE_USE = "flava_preference_vibeuse";
	public static final String PHOTO_EXIF_USE = "flava_preference_photoexifuse";
	public static final String SPEN_SUPPORT = "flava_preference_spen_support";
	
	public static final String AUTOLINK = "flava_preference_autolink";
	public static final String AUTO_REPLAY="flava_preference_autoreplay";

	static FlavaPreference instance;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	private Context context;
	
	/**
	 * One Editor is created here and shared by every setter, and each setter calls commit, which
	 * writes synchronously.
	 */
	private FlavaPreference(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * The first context passed is kept for the life of the process; later calls ignore their
	 * argument, and the null check is not synchronized.
	 */
	public static FlavaPreference getInstance(Context context) {
		if (instance == null) {
			instance = new FlavaPreference(context);
		}
		return instance;
	}
	
	/**
	 * New tags are prepended, so the oldest sits at the end. The size trim runs before the
	 * duplicate check: at 501 tags one is dropped, leaving 500, and a new tag brings it back to
	 * 501.
	 */
	public void addTag(String tag){
		if(getTagCount() > 500)				//지운다.
			removeFirstTag();
		
		if(!contain(tag)){
			setTags(tag+"|"+getTags());
		}
	}
	
	/**
	 * Under the SharedPreferences contract a null value removes the key, so afterwards getPasscode
	 * returns null and passcodeLocked returns false.
	 */
	public void clearPasscode(){
		editor.putString(PASSCODE, null);
		editor.commit();
	}
	
	/**
	 * Exact, case-sensitive match; false when no tags are stored.
	 */
	public boolean contain(String tag){
		if(getTagArray()!=null)
			for(String str : getTagArray())
				if(str.equals(tag))
					return true;
		
		return false;
	}
	
	public boolean getBooleanPref(String key){
		return prefs.getBoolean(key, false);
	}
	
	/**
	 * Matches case-insensitively by substring. Returns null when no tags are stored at all, but an
	 * empty array when tags exist and none match.
	 */
	public String[] getFilteringTagArray(String filterString){
		if(getTagArray() == null)
			return null;
		
		ArrayList<String> list = new ArrayList<String>();
		for(String str : getTagArray()){
			if(str.toLowerCase().contains(filterString.toLowerCase()))
				list.add(str);
		}

		String[] result = new String[list.size()];
		
		for(int i=0;i<result.length;i++){
			result[i] = list.get(i);
		}
		
		return result;
	}
	
	public int getIntPref(String key){
		return prefs.getInt(key, 0);
	}
	
	public String getPasscode(){
		return prefs.getString(PASSCODE, null);
	}
	
	public Types.ReplayBgmOption getReplayBgmOption(){
		return Types.ReplayBgmOption.from(prefs.getInt(REPLAY_BGM, Types.ReplayBgmOption.FLAVA.getValue()));
	}
	
	public String getStringPref(String key){
		return prefs.getString(key, "");
	}
	
	public String getStringPref(String key, String defaultValue){
		return prefs.getString(key, defaultValue);
	}
	
	public Types.SyncOption getSyncOption(){
		return Types.SyncOption.from(prefs.getInt(SYNC_OPTION, Types.SyncOption.AUTO.getValue()));
	}
	
	public String getTag(int index){
		return getTag(null, index);
	}
	
	public String getTag(String filterString, int index){
		return getTag(filterString, index, true);
	}
	
	/**
	 * The bounds check uses the unordered array; the index is then applied to the list built by
	 * TagListView.arrayToArrayList with isAscOrder, so it refers to that ordered list, not to
	 * stored order.
	 */
	public String getTag(String filterString, int index, boolean isAscOrder){
		String[] arr = (filterString == null) ? getTagArray() : getFilteringTagArray(filterString);
		if(arr == null || index >= arr.length){
			return null;
		}else{
			if(filterString == null)
				return (String)TagListView.arrayToArrayList(getTagArray(), isAscOrder).get(index);
			else
				return (String)TagListView.arrayToArrayList(getFilteringTagArray(filterString), isAscOrder).get(index);
		}
	}

	public String[] getTagArray(){
		// A blank or whitespace-only string yields null. split drops the trailing empty piece
		// after the last '|', so "b|a|" gives ["b","a"].
		if(getTags().trim().equals("")){
			return null;
		}else{
			return getTags().split("\\|");
		}
	}
	
	public int getTagCount(){
		return getTagCount(null);
	}
	
	/**
	 * With no filter, the raw stored string is counted directly under the same split rule; with a
	 * filter, the matching tags are counted.
	 */
	public int getTagCount(String filterString){
		if(filterString == null){
			String tags = prefs.getString(TAG_DIC, "");
			if(tags.equals(""))
				return 0;
			else
				return tags.split("\\|").length;
		}else{
			String[] filtered = getFilteringTagArray(filterString);
			return filtered == null ? 0 : filtered.length;
		}
	}
	
	public String getTags(){
		return prefs.getString(TAG_DIC, "");
	}
	
	public boolean isAutoLink(){
		return prefs.getBoolean(AUTOLINK, false);
	}
		
	public boolean isAutoReplay() {
		return prefs.getBoolean(AUTO_REPLAY, false);
	}

	public Boolean isContainKey(String key){
		return prefs.contains(key);
	}
	
	/**
	 * AUTO always allows sync, and WIFI allows it only while Wi-Fi is enabled, checked through the
	 * context captured by the first getInstance call. Every other option returns false.
	 */
	public boolean isEnableSync(){
		Types.SyncOption syncOption = getSyncOption();
		if(syncOption == Types.SyncOption.AUTO)
			return true;
		else if(syncOption == Types.SyncOption.WIFI){
			return DeviceResourceManager.getInstance(context).isEnableWifi(context);
		} else {
			return false;
		}
	}
	
	/**
	 * Defaults to true when unset, unlike getBooleanPref, which defaults to false.
	 */
	public boolean isPhotoExifUse(){
		return prefs.getBoolean(PHOTO_EXIF_USE, true);
	}
	
	public boolean isVibeUse(){
		return prefs.getBoolean(VIBE_USE, true);
	}

	public boolean passcodeLocked(){
		return (getPasscode() != null);
	}
	
	/**
	 * Because tags are prepended, the last array entry is the oldest, and the rebuilt string omits
	 * it: "c|b|a|" becomes "c|b|".
	 */
	public void removeFirstTag(){
		if(getTagCount() == 0)
			return;
		
		String tags = "";
		String[] arr = getTagArray();
		for(int i=0;i<arr.length-1;i++){
			tags+=arr[i]+"|";
		}
		
		setTags(tags);
	}
	
	public void removeTag(String tag){
		if(contain(tag)){
			// Rewrites the remaining tags, each followed by '|'.
			String tags = "";
			for(String str : getTagArray())
				if(!str.equals(tag))
					tags += str + "|";
			setTags(tags);
		}
	}
	
	public void setAutoReplay(boolean isAutoReplay){
		editor.putBoolean(AUTO_REPLAY, isAutoReplay);
		editor.commit();
	}
	
	public void setAutolink(boolean isAutolink){
		editor.putBoolean(AUTOLINK, isAutolink);
		editor.commit();
	}
	
	public void setBooleanPref(String key, boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void setIntPref(String key, int value){
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setPasscode(String newPasscode){
		editor.putString(PASSCODE, newPasscode);
		editor.commit();
	}
	
	public void setPhotoExifUse(boolean flag){
		editor.putBoolean(PHOTO_EXIF_USE, flag);
		editor.commit();
	}
	
	public void setReplayBgmOption(Types.ReplayBgmOption dep){
		editor.putInt(REPLAY_BGM, dep.getValue());
		editor.commit();
	}
	
	public void setStringPref(String key, String value){
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setSyncOption(Types.SyncOption dep){
		editor.putInt(SYNC_OPTION, dep.getValue());
		editor.commit();
	}
	
	/**
	 * Replaces the whole tag string, so callers must keep the '|'-separated format that
	 * getTagArray splits on.
	 */
	public void setTags(String tags){
		editor.putString(TAG_DIC, tags);
		editor.commit();
	}
	
	public void setVibeUse(boolean flag){
		editor.putBoolean(VIBE_USE, flag);
		editor.commit();
	}
	
}
