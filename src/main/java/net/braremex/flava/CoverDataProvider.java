/*
 * Serves a read-only content provider with two paths: "profile" opens the stored profile photo as
 * a file, and "serendipity" returns a cursor of notes picked as a cover. query parses optional
 * coordinates and a timestamp, then getSerendipityCursor tries filters in a fixed order (meal
 * time, Christmas or birthday, weekend, location, weather, plain random) and stops at the first
 * that yields at least three photos. Each stage fills the shared notes vector only to count
 * photos, then asks DBHandler again for a cursor built from the same condition string. Conditions
 * from earlier stages stay OR-ed into later ones unless the previous stage found no photos.
 */
package net.braremex.flava;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.DBMeta;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.util.Logger;

/**
 * Provides the profile image and a serendipity cover cursor.
 * For "serendipity", selectionArgs are latitude, longitude and timestamp(ms);
 * without them the last known location is used.
 * */
public class CoverDataProvider extends ContentProvider {

	public static final String AUTHORITY = "net.braremex.flava.cover";
	private static final int MATCH_PROFILE      = 1;
	private static final int MATCH_SERENDIPITY  = 2;
	private static final int MATCH_FILE = 3;
	
	/**
	 * Built in onCreate; openFile and query both route through it, so it is null until onCreate
	 * has run.
	 */
	private UriMatcher uriMatcher;
	FlavaApplication app;
	Context context;
	
	/**
	 * Recreated on each serendipity query and passed to Logger.p, so it collects the trace of the
	 * stages tried for the latest call.
	 */
	StringBuffer debugLog = null;
	/**
	 * Scratch list holding the notes of the current stage, read by hasEnoughPhotos and
	 * hasNoPhotos; because it is an instance field, getSerendipityCursor is synchronized so
	 * concurrent queries cannot overwrite each other's counts.
	 */
	private Vector<FlavaNote> notes = new Vector<FlavaNote>();
	
	/**
	 * find a best single cover among serendipity parameters with random
	 */
	private synchronized Cursor getSerendipityCursor(double latitude, double longitude, long timestamp){
		// Starting empty makes hasNoPhotos true for the first stage that runs, so that stage
		// begins without leftover conditions.
		notes.clear();
		debugLog = new StringBuffer();
		
		Date now = new Date();
		FlavaCacheManager cache = FlavaCacheManager.getInstance(context);
		DBHandler dbHandler = DBHandler.getInstance(context);
		// 360 is the "no coordinates" value set by query. A given position is stored in
		// LocationProvider and the cache with the weather flag reset to 0, which makes
		// isValidWeather false later in this same call.
		if(latitude == 360.0 || longitude == 360.0){
			//use last location
			latitude = LocationProvider.getInstance(context).getLocation().getLatitude();
			longitude = LocationProvider.getInstance(context).getLocation().getLongitude();
		}else{
			//use given location
			Location location = new Location(LocationManager.NETWORK_PROVIDER);
			location.setTime(timestamp);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			LocationProvider.getInstance(context).setCurrLocation(location);
			FlavaCacheManager.getInstance(context).setLocationCache(location);
			FlavaCacheManager.getInstance(context).setWeatherFlag(0l);
		}

		// These checks use the device clock, not the timestamp passed in.
		boolean isMealTime = SerendipityTheme.isLunchTime(now);
		boolean isBirthDay = SerendipityTheme.isBirthDay(context, now);
		boolean inXmas = SerendipityTheme.inXmas(now);
		boolean isWeekend = SerendipityTheme.isWeekend(now);
		boolean isValidWeather = true;
		boolean inSpecialLocation = true;
		// Weather counts only when a flag is set and differs from the most often recorded one; for
		// example, current RAINY with counts SUNNY 5 and RAINY 1 gives a formal flag of SUNNY, so
		// isValidWeather stays true.
		if(cache.getWeatherFlag() == 0l){
			isValidWeather = false;
		}else if(cache.getFormalWeatherFlag() == cache.getWeatherFlag() ){
			isValidWeather = false;
		}
		// Uses the values after any replacement above, so it is false only if the coordinates are
		// still 360.
		if(latitude != 360.0 && longitude != 360.0){
			inSpecialLocation = true;
		}else inSpecialLocation = false;
		
		// Conditions accumulate across stages; each stage joins the whole list with OR, so kept
		// entries widen rather than narrow later queries.
		ArrayList<String> args = new ArrayList<String>();

		if(isMealTime){
			Logger.p("Serendipity Options : Meal Time & Near Location", debugLog);
			// "(flags & F) == F" matches rows where every bit of F is set.
			args.add("(" + DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & " + SerendipityTheme.MEALTIME.getFlag() + ") == " + SerendipityTheme.MEALTIME.getFlag() );
			args.add("(" + DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & " + IconTagType.fromTag("SPOON").getFlag() + ") == " + IconTagType.fromTag("SPOON").getFlag() );
			// Tries notes near the position first (true), then the same conditions without the
			// location limit.
			notes = dbHandler.getSerendipityNotesWithLocation(true, joinConditions(args));
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				// The count came from notes, but the cursor is a second query; both calls must use
				// identical conditions for the count to describe the cursor.
				return dbHandler.getCursorForSerendipityNotesWithLocation(true, joinConditions(args));
			}
			
			Logger.p("Serendipity Options : Meal Time without Near Location", debugLog);
			notes = dbHandler.getSerendipityNotes(joinConditions(args));
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				return dbHandler.getCursorForSerendipityNotes(joinConditions(args));
			}
		}
		if(inXmas || isBirthDay){
			// notes still holds the previous stage's result. Earlier conditions are dropped only
			// if they matched no photos; for example, a meal stage that found 2 photos keeps its
			// two conditions, and this stage ORs them with the birthday or Christmas ones.
			if(hasNoPhotos()){
				args.clear();
			}
			if(isBirthDay){
				args.add("(" + DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & " + SerendipityTheme.BIRTH_DAY.getFlag() + ") == " + SerendipityTheme.BIRTH_DAY.getFlag() );
			}
			if(inXmas){
				args.add("(" + DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & " + SerendipityTheme.X_MAS.getFlag() + ") == " + SerendipityTheme.X_MAS.getFlag() );
			}
			Logger.p("Serendipity Options : Xmas OR Birthday", debugLog);
			notes = dbHandler.getSerendipityNotes(joinConditions(args));
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				return dbHandler.getCursorForSerendipityNotes(joinConditions(args));
			}
		}
		if(isWeekend){
			if(hasNoPhotos()){
				args.clear();
			}
			// Weekend adds the weekend flag plus the heart, airplane and baby tags; a note
			// matching any one of them qualifies.
			args.add("(" + DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & " + SerendipityTheme.WEEKEND.getFlag() + ") == " + SerendipityTheme.WEEKEND.getFlag() );
			args.add("(" + DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & " + IconTagType.fromTag("HEART").getFlag() + ") == " + IconTagType.fromTag("HEART").getFlag() );
			args.add("(" + DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & " + IconTagType.fromTag("AIRPLANE").getFlag() + ") == " + IconTagType.fromTag("AIRPLANE").getFlag() );
			args.add("(" + DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & " + IconTagType.fromTag("BABY").getFlag() + ") == " + IconTagType.fromTag("BABY").getFlag() );
			Logger.p("Serendipity Options : Weekend", debugLog);
			notes = dbHandler.getSerendipityNotes(joinConditions(args));
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				return dbHandler.getCursorForSerendipityNotes(joinConditions(args));
			}

		}
		if(inSpecialLocation){
			if(hasNoPhotos()){
				args.clear();
			}
			Logger.p("Serendipity Options : Special Location", debugLog);
			// An empty list is passed as null rather than joined, so only the location bounds this
			// query.
			notes = dbHandler.getSerendipityNotesWithLocation(false, args.size() == 0 ? null : joinConditions(args) );
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				return dbHandler.getCursorForSerendipityNotesWithLocation(false, args.size() == 0 ? null : joinConditions(args));
			}
		}
		if(isValidWeather){
			if(hasNoPhotos()){
				args.clear();
			}
			// Here the test is "!=", which keeps notes whose icon tags do not contain every bit of
			// the current weather flag.
			args.add("(" + DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & " + cache.getWeatherFlag() +") != " + cache.getWeatherFlag() );
			Logger.p("Serendipity Options : Special Weather : except " + IconTagType.fromFlags(cache.getFormalWeatherFlag()), debugLog);
			notes = dbHandler.getSerendipityNotesWithLocation(false, args.size() == 0 ? null : joinConditions(args) );
			Logger.p("photo Count : " + photoCount(notes), debugLog);
			if(hasEnoughPhotos()){
				notes.clear();
				return dbHandler.getCursorForSerendipityNotesWithLocation(false, args.size() == 0 ? null : joinConditions(args));
			}
		}
		// Final fallback with no conditions; if even this yields fewer than three photos the
		// caller gets a null cursor.
		Logger.p("Serendipity Options : just random()", debugLog);
		notes = dbHandler.getRandomPhotoNotes();
		Logger.p("photo Count : " + photoCount(notes), debugLog);
		if(hasEnoughPhotos()){
			notes.clear();
			return dbHandler.getCursorForRandomPhotoNotes();
		}else{
			notes.clear();
			return null;
		}
	}

	private File getProfileFile(){
		// The file sits in the app's private "user_data" directory, which getDir creates if
		// absent; the photo itself may not exist, in which case ParcelFileDescriptor.open throws
		// FileNotFoundException.
		String profilePath = context.getDir(
                "user_data",
                Context.MODE_PRIVATE).
                        getAbsolutePath() +
                "/profile.jpg";
		return new File(profilePath);
	}
	
	/**
	 * s : (A1 = B1) OR (A2 = B2) ...
	 */
	String joinConditions(ArrayList<String> list){
		// Wraps each entry in parentheses and puts OR between them: ["a = 1", "b = 2"] gives "(a =
		// 1) OR (b = 2)"; an empty list gives "".
		String str = "";
		int i = 0;
		for(String token : list){
			i++;
			str += "(" + token + ")";
			if(i<list.size()){
				str += " OR ";
			}
		}
		return str;
	}
	
	boolean hasEnoughPhotos(){
		// Counts file entries, not notes, so one note with three pipe-separated files is enough.
		return photoCount(notes) >=  3;
	}
	
	boolean hasNoPhotos(){
		return photoCount(notes) ==  0;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Nothing can be written through this provider; delete and update report zero rows.
		return 0;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	
	@Override
	public boolean onCreate() {
		app =(FlavaApplication) getContext().getApplicationContext();
		context = getContext().getApplicationContext();
		FileIO.checkFilePath(context);
		
		// When the account is offline, a running sync is interrupted and, if checkServerDatabase
		// returns true, stored user info is removed while the database is kept.
		if(!FlavaAccountManager.getInstance(context)
				.isOnline()){
			if(SyncManager.getIntance(context)
					.isNowSynchronizing()){
				SyncManager.getIntance(context)
					.interruptSync();
			}
			if(DBHandler.getInstance(context)
					.checkServerDatabase()){
				FlavaAccountManager.getInstance(context)
					.removeUserInfoWithOutDB();
			}
		}
		
		// Only two paths are registered; any other URI matches NO_MATCH and ends in an exception
		// in openFile or query.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "profile", MATCH_PROFILE);
		uriMatcher.addURI(AUTHORITY, "serendipity", MATCH_SERENDIPITY);
		
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {

		Logger.p("Called with URI: '" + uri + "'." + uri.getLastPathSegment());

		// The mode argument is not read; the profile file is always opened read-only.
		switch (uriMatcher.match(uri)) {
		case MATCH_PROFILE:
			File f = getProfileFile();
			return ParcelFileDescriptor.open(f,
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		Logger.p("Unsupported URI: '" + uri + "'.");
		throw new FileNotFoundException("Unsupported URI: " + uri.toString());
	}
	
	public int photoCount(Vector<FlavaNote> notes){
		int count = 0;
		for(FlavaNote n : notes){
			// photo.file holds file names joined by "|": "a.jpg|b.jpg" counts 2, and a note with a
			// null file adds 0.
			if(n.photo.file != null)
				count += n.photo.file.split("\\|").length;
		}
		return count;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Logger.p("Called with URI: '" + uri + "'."
				+ uri.getLastPathSegment());
		
		// Defaults mean "use last location". Parsing stops at the first bad value, so ["12.5",
		// "x", "0"] leaves latitude 12.5 and longitude 360, which still selects the last known
		// location.
		double latitude = 360.0;
		double longitude = 360.0;
		long timestamp = 0;

		switch (uriMatcher.match(uri)) {
		case MATCH_SERENDIPITY:

			if (selectionArgs != null && selectionArgs.length >= 3) {
				try {
					latitude = Double.parseDouble(selectionArgs[0]);
					longitude = Double.parseDouble(selectionArgs[1]);
					timestamp = Long.parseLong(selectionArgs[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// The profile path is not handled here; it falls through to the
			// IllegalArgumentException below.
			return getSerendipityCursor(latitude, longitude, timestamp);
		}

		Logger.p("Unknown URI: '" + uri + "'.");
		throw new IllegalArgumentException("Unknown URI" + uri.toString());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
