/*
 * Keeps small app state in six SharedPreferences files behind one lazily built instance: general
 * flags, last location with the current weather flag, serendipity, per-weather counters, the user
 * profile and the latest notice. Each file gets one editor in the constructor that is reused, and
 * setters commit at once. The profile is copied to and from preferences by reflection over its
 * public fields. The weather counters feed getFormalWeatherFlag, which CoverDataProvider compares
 * with the stored weather flag. The notes dump lives only in memory.
 */
package net.braremex.flava;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.gm.common.model.RecentNotice;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Vector;

import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class FlavaCacheManager {
	static FlavaCacheManager instance;
	/**
	 * Replaced on every getInstance call; setProfile uses whichever context was passed last to
	 * send its event.
	 */
	static Context appContext;
	SharedPreferences cachePrefs;
	SharedPreferences.Editor cacheEditor;

	SharedPreferences locationPrefs;
	SharedPreferences.Editor locationEditor;
	
	SharedPreferences serendipityPrefs;
	SharedPreferences.Editor serendipityEditor;
	
	SharedPreferences weatherPrefs;
	SharedPreferences.Editor weatherEditor;
	
	SharedPreferences profilePrefs;
	SharedPreferences.Editor profileEditor;
	
	SharedPreferences noticePrefs; 
	SharedPreferences.Editor noticeEditor;
	
	/**
	 * Held only in memory, so it is lost when the process ends.
	 */
	private Vector<FlavaNote> notesDump = null;
	
	private FlavaCacheManager(Context context) {
		// Runs once, with the context of the first getInstance call; later contexts do not change
		// which preference files are used.
		cachePrefs = context.
				getSharedPreferences("cache", 0);
		cacheEditor = cachePrefs.edit();
		
		locationPrefs = context.
                getSharedPreferences(Types.CacheId.LocationCache.toString(), 0);
		locationEditor = locationPrefs.edit();
		
		serendipityPrefs = context.
				getSharedPreferences(Types.CacheId.SerendipityCache.toString(), 0);
		serendipityEditor = serendipityPrefs.edit();
		
		weatherPrefs = context.
                getSharedPreferences(Types.CacheId.WeatherCounter.toString(), 0);
		weatherEditor = weatherPrefs.edit();
		
		profilePrefs = context.getSharedPreferences(
                FlavaUserProfile.class.getName(),
                Context.MODE_PRIVATE);
		profileEditor = profilePrefs.edit();
		
		noticePrefs = context.
                getSharedPreferences(RecentNotice.class.getName(), 0);
		noticeEditor = noticePrefs.edit();
	}

	public static FlavaCacheManager getInstance(Context context) {
		if (instance == null)
			instance = new FlavaCacheManager(context);
		appContext = context;
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	Object loadFromPreferences(SharedPreferences pref, Object obj) {
		// Only public fields are visited, each read from a key equal to its name. Failures are
		// printed per field and the loop goes on, so one bad field does not stop the rest.
		Class clazz = obj.getClass();
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			try {
				// Type names are matched with contains; missing keys give -1 for numbers and false
				// for booleans.
				if (field.getType().toString().contains("int")) {
					clazz.getField(field.getName()).setInt(obj,
							pref.getInt(field.getName(), -1));
				} else if (field.getType().toString().contains("long")) {
					clazz.getField(field.getName()).setLong(obj,
							pref.getLong(field.getName(), -1));
				} else if (field.getType().toString().contains("float")) {
					clazz.getField(field.getName()).set(obj,
							pref.getFloat(field.getName(), -1));
				} else if (field.getType().toString().contains("boolean")) {
					clazz.getField(field.getName()).set(obj,
							pref.getBoolean(field.getName(), false));
				} else {
					// Any other field is read as a String with default null; a non-String field
					// fails in set, is printed, and keeps its value.
					clazz.getField(field.getName()).set(obj, // work as String
							pref.getString(field.getName(), null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	void saveToEditor(SharedPreferences.Editor e, Object obj) {
		Field[] fields = obj.getClass().getFields();
		for (Field field : fields) {
			try {
				// Unlike loading, these checks compare exact primitive type names.
				if (field.getType().toString().equals("int")) {
					e.putInt(field.getName(), obj.getClass()
							.getField(field.getName()).getInt(obj));
				} else if (field.getType().toString().equals("long")) {
					e.putLong(field.getName(), obj.getClass()
							.getField(field.getName()).getLong(obj));
				} else if (field.getType().toString().equals("float")) {
					e.putFloat(field.getName(), obj.getClass()
							.getField(field.getName()).getFloat(obj));
				} else if (field.getType().toString().equals("boolean")) {
					e.putBoolean(field.getName(), obj.getClass()
							.getField(field.getName()).getBoolean(obj));
				} else if (field.getType().newInstance() instanceof String) {
					if (obj.getClass().getField(field.getName()).get(obj) != null)
						e.putString(field.getName(), obj.getClass()
								.getField(field.getName()).get(obj).toString());
				}
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			}
		}
		// All fields go into one commit at the end.
		e.commit();
	}
	
	public void addWeather(long flag){
		// The key is the flag written as a decimal string, and an unseen flag starts at 0, so the
		// first call stores 1.
		int count = weatherPrefs.getInt("" + flag, 0);
		count++;
		Logger.p("wthr count : " + flag + " / " + count);
		weatherEditor.putInt("" + flag, count);
		weatherEditor.commit();
	}
	
	public void clearWeather(){
		weatherEditor.clear();
		weatherEditor.commit();
	}
	
	public void debug_clearRecentNotice(){
		noticeEditor.putLong("pid", 0);
		noticeEditor.putLong("post_date", 0);
		noticeEditor.putBoolean("issticky", false);
		noticeEditor.putString("url", null);
		noticeEditor.putString("title", null);
		noticeEditor.putString("lang", null);
		noticeEditor.commit();
	}
	
	public long getFormalWeatherFlag(){
		HashMap<Long, Integer> map = getWeatherMap();
		long formalFlag = 0;
		int max = 0;
		for(Long flag : map.keySet()){
			// Strict ">" keeps the first flag found in HashMap order on a tie, and all-zero counts
			// return 0; for example SUNNY 4 and RAINY 2 return SUNNY's flag.
			if(map.get(flag) > max){
				max = map.get(flag); 
				formalFlag = flag;
			}
		}
		return formalFlag;
	}
	
	public Location getLocationCache(){
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		// Missing coordinates read back as 360, the value CoverDataProvider treats as "no
		// position"; the stored time is not restored onto the returned Location.
		location.setLatitude(
                Double.parseDouble(
                        locationPrefs.getString("latitude", "360")));
		location.setLongitude(
                Double.parseDouble(
                        locationPrefs.getString("longitude", "360")));
		return location;
	}
	
	public Vector<FlavaNote> getNotesDump() {
		return notesDump;
	}
	
	public FlavaUserProfile getProfile() {
		return (FlavaUserProfile) loadFromPreferences(profilePrefs,
				new FlavaUserProfile());
		   
	}
	
	public RecentNotice getRecentNotice(){
		RecentNotice notice = new RecentNotice();
		notice.setPid(noticePrefs.getLong("pid", 0));
		notice.setPost_date(noticePrefs.getLong("post_date", 0));
		notice.setIsSticky(noticePrefs.getBoolean("issticky", false));
		notice.setUrl(noticePrefs.getString("url", null));
		notice.setTitle(noticePrefs.getString("title", null));
		notice.setLang(noticePrefs.getString("lang", null));
		return notice;
	}
	
	public long getWeatherFlag(){
		// Stored in the location file; 0 means no weather is known, and CoverDataProvider then
		// skips its weather stage.
		return locationPrefs.getLong("weather", 0);
	}
	
	/**
	 * Only these five tags are counted, even if addWeather has recorded other flags.
	 */
	public HashMap<Long, Integer> getWeatherMap(){
		HashMap<Long, Integer> map = new HashMap<Long, Integer>();
		map.put(IconTagType.fromTag("SUNNY").getFlag(), 
				weatherPrefs.getInt("" + IconTagType.fromTag("SUNNY").getFlag(), 0));
		map.put(IconTagType.fromTag("CLOUDY").getFlag(), 
				weatherPrefs.getInt("" + IconTagType.fromTag("CLOUDY").getFlag(), 0));
		map.put(IconTagType.fromTag("RAINY").getFlag(), 
				weatherPrefs.getInt("" + IconTagType.fromTag("RAINY").getFlag(), 0));
		map.put(IconTagType.fromTag("SNOWY").getFlag(), 
				weatherPrefs.getInt("" + IconTagType.fromTag("SNOWY").getFlag(), 0));
		map.put(IconTagType.fromTag("STORMY").getFlag(), 
				weatherPrefs.getInt("" + IconTagType.fromTag("STORMY").getFlag(), 0));
		return map;
	}
	
	public String getWeatherStat(){
		HashMap<Long, Integer> map = getWeatherMap();
		String str = "";
		str += "SUNNY : " + map.get(IconTagType.fromTag("SUNNY").getFlag()) + "\n";
		str += "CLOUDY : " + map.get(IconTagType.fromTag("CLOUDY").getFlag()) + "\n";
		str += "RAINY : " + map.get(IconTagType.fromTag("RAINY").getFlag()) + "\n";
		str += "SNOWY : " + map.get(IconTagType.fromTag("SNOWY").getFlag()) + "\n";
		str += "STORMY : " + map.get(IconTagType.fromTag("STORMY").getFlag());
		return str;
	}

	public boolean isFirstLaunch() {
		// These flags read false until the matching record method has run.
		return cachePrefs.getBoolean("first_launch", false);
	}
	
	public boolean isOpenedCard() {
		return cachePrefs.getBoolean("card", false);
	}
	
	public boolean isPassedWalkThrough(){
		return cachePrefs.getBoolean("walkthrough", false);
	}

	public boolean isValidLocationCache(){
		// A missing time gives an age equal to the current epoch milliseconds, far above the
		// limit. A time stored one minute ago gives 60000, which is valid.
		long locationCacheTime = System.currentTimeMillis() 
						- locationPrefs.getLong("time", 0L); 
		Logger.p("isValidLocationCache() Location cached time : " + locationCacheTime);
		
		// valid for 5 minutes
		return locationCacheTime < 300000L
				&&
			locationCacheTime != 0l;
	}

	public void recordCardStatus() {
		cacheEditor.putBoolean("card", true);
		cacheEditor.commit();
	}
	
	public void recordFirstLaunch() {
		cacheEditor.putBoolean("first_launch", true);
		cacheEditor.commit();
	}
	
	public void recordWalkThrough(){
		cacheEditor.putBoolean("walkthrough", true);
		cacheEditor.commit();
	}

	public void setLocationCache(Location location){
		// The time comes from the Location itself; CoverDataProvider passes the query timestamp,
		// so a timestamp of 0 leaves the cache invalid.
		locationEditor.putLong("time", location.getTime());
		locationEditor.putString("latitude", "" + location.getLatitude());
		locationEditor.putString("longitude", "" + location.getLongitude());
		locationEditor.commit();
	}
	
	public void setNotesDump(Vector<FlavaNote> notes) {
		// Keeps the caller's vector itself, so later changes to it show through getNotesDump.
		this.notesDump = notes;
	}
	
	public void setProfile(FlavaUserProfile p) {
		setProfile(p, false);
	}
	
	public void setProfile(FlavaUserProfile p, boolean isImgChangeAction) {
		// Writes the public fields, then sends PROFILE_UPDATED so listeners can reload the
		// profile.
		saveToEditor(profileEditor, p);
		UpdateAction.throwEvent(
                appContext,
                Types.FlavaEvent.PROFILE_UPDATED);
	}

	public void setRecentNotice(RecentNotice recentNotice){
		noticeEditor.putLong("pid", recentNotice.getPid());
		noticeEditor.putLong("post_date", recentNotice.getPost_date());
		noticeEditor.putBoolean("issticky", recentNotice.isIsSticky());
		noticeEditor.putString("url", recentNotice.getUrl());
		noticeEditor.putString("title", recentNotice.getTitle());
		noticeEditor.putString("lang", recentNotice.getLang());
		noticeEditor.commit();
	}
	
	public void setWeatherFlag(long weather){
		// CoverDataProvider writes 0 here whenever explicit coordinates arrive.
		locationEditor.putLong("weather", weather);
		locationEditor.commit();
	}
}
