/*
 * Stores notes in one SQLite database, along with each note's location trig values, its sync
 * metadata and a sync-state row. Notes move between rows and FlavaNote objects by reflection over
 * FlavaNote's public fields: each field name is a column name, and attachment objects are
 * flattened into "field_subfield" columns. insertNote writes a notes row and a location_meta row
 * under the same idx, and for server notes with a pid it also writes a sync_meta entry. removeNote
 * deletes attachment files and rows and can record a DELETED sync entry. The static instance and
 * static context are shared, so buildDistanceQuery works only after a DBHandler has been
 * constructed.
 */
package net.braremex.flava.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gm.common.model.Flava;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.SyncManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.DBMeta;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class DBHandler {

	/**
	 * Lazily creates one shared handler under the class lock. On later calls the context argument
	 * is ignored and the existing instance is returned.
	 */
	public static synchronized DBHandler getInstance(Context context) {
		if (instance == null) 
			instance = new DBHandler(context);

		return instance;
	}

	static DBHandler instance = null;
	/**
	 * Static because buildDistanceQuery is static. Every constructor call overwrites it, and the
	 * constructor is public.
	 */
	static Context context;
	SQLiteDatabase database;
	private FlavaDataBase dbHelper;
	
	FlavaApplication app;

	/**
	 * The database file is prepared before the helper opens it. This handle serves both the reads
	 * and the writes below.
	 */
	public DBHandler(Context context) {
		this.context = context;
		new FileIO(context).initDatabaseFile();
		this.dbHelper = new FlavaDataBase(context);
		this.database = dbHelper.getReadableDatabase();
		// The cast requires the application object to be a FlavaApplication; getNotes reads its
		// filter conditions from it.
		this.app = (FlavaApplication)context.getApplicationContext(); 
	}

	// Builds the select columns holding the cosine distance from the current location
	// to each note's user location and place location.
	public static String buildDistanceQuery() {
		// Embeds the current position's sines and cosines as literals next to the stored per-note
		// values, giving cos(lat1)cos(lat2)(cos lon1 cos lon2 + sin lon1 sin lon2) + sin lat1 sin
		// lat2. Example: standing at latitude 0, longitude 0, a note at latitude 0, longitude 90
		// gives 1·1·(0·1 + 1·0) + 0 = 0, a quarter of the globe away. Requires a non-null
		// location.
		double latitude = LocationProvider.getInstance(context).getLocation().getLatitude();
		double longitude = LocationProvider.getInstance(context).getLocation().getLongitude();
		double latitudeCos = Math.cos(Math.toRadians(latitude));
		double latitudeSin = Math.sin(Math.toRadians(latitude));
		double longitudeCos = Math.cos(Math.toRadians(longitude));
		double longitudeSin = Math.sin(Math.toRadians(longitude));
		
		return "(" + latitudeCos + "*" + DBMeta.LocationMetaSchema.USER_LATITUDE_COS.getSchemaWithTableAlias() + "*("
				+	DBMeta.LocationMetaSchema.USER_LONGITUDE_COS.getSchemaWithTableAlias() + "*" + longitudeCos + "+"
				+	DBMeta.LocationMetaSchema.USER_LONGITUDE_SIN.getSchemaWithTableAlias() + "*" + longitudeSin + ")+" + latitudeSin + "*"
				+	DBMeta.LocationMetaSchema.USER_LATITUDE_SIN.getSchemaWithTableAlias() + ") as "
				+	DBMeta.LocationMetaSchema.USER_RADIAN + ", (" + latitudeCos + "*"
				+	DBMeta.LocationMetaSchema.PLACE_LATITUDE_COS.getSchemaWithTableAlias() + "*("
				+	DBMeta.LocationMetaSchema.PLACE_LONGITUDE_COS.getSchemaWithTableAlias() + "*" + longitudeCos + "+"
				+	DBMeta.LocationMetaSchema.PLACE_LONGITUDE_SIN.getSchemaWithTableAlias() + "*" + longitudeSin + ")+" + latitudeSin
				+	"*" + DBMeta.LocationMetaSchema.PLACE_LATITUDE_SIN.getSchemaWithTableAlias() + ") as "
				+	DBMeta.LocationMetaSchema.PLACE_RADIAN;
	}
	
	@SuppressWarnings("unchecked")
	public static void parseCusorToFlavaNote(FlavaNote note, Cursor c, boolean excludeContents) {
		// Dispatches on the string form of each public field's type. Double is tested first, then
		// int, long and NoteType. String and Attachment are detected by instantiating the field's
		// type, so a type with no usable no-arg constructor raises InstantiationException. Each
		// field has its own try, so a failing field is logged and skipped while the rest are still
		// filled.
		Class<?> noteClass = note.getClass();

		for (Field field : noteClass.getFields()) {
			try {
				if (field.getType().toString().contains("double")) {
					noteClass.getField(field.getName()).setDouble(note, c.getDouble(c.getColumnIndex(field.getName())));
				} else if (field.getType().toString().contains("int")) {
					noteClass.getField(field.getName()).setInt(note, c.getInt(c.getColumnIndex(field.getName())));
				} else if (field.getType().toString().contains("long")) {
					noteClass.getField(field.getName()).setLong(note, c.getLong(c.getColumnIndex(field.getName())));
				} else if (field.getType().toString().contains("NoteType")) {
					// The stored integer flag is turned back into a NoteType; toContentValues
					// writes getFlag() into the same column.
					noteClass.getField(field.getName()).set(note, NoteType.getCoverType(c.getInt(c.getColumnIndex(field.getName()))));
				} else if (field.getType().newInstance() instanceof String) {
					// When excludeContents is set, the contents field keeps whatever value the
					// fresh note had; getContents can fetch it later.
					if (!excludeContents || !field.getName().equals(DBMeta.NoteMetaSchema.CONTENTS.schema))
						noteClass.getField(field.getName()).set(note, c.getString(c.getColumnIndex(field.getName())));
				} else if (field.getType().newInstance() instanceof Attachment) {
					// Builds a fresh attachment and fills each of its public fields from the
					// column "<field>_<subfield>", so the photo field's file is read from
					// photo_file. Absent columns or NULL values leave that subfield at its
					// default, and every value is read as a string.
					Attachment temp = (Attachment) field.getType().newInstance();
					Class<?> clz = temp.getClass();
					
					for (Field f : clz.getFields()) {
						
						int columnIndex = c.getColumnIndex(new StringBuilder().append(field.getName()).append("_").append(f.getName()).toString());
						if (columnIndex != -1 && c.getString(columnIndex) != null)
							clz.getField(f.getName()).set(temp, c.getString(columnIndex));
					}
					
					noteClass.getField(field.getName()).set(note, temp);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	ContentValues toContentValues(FlavaNote note) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
		Class<?> noteClass = note.getClass();
		Field[] fields = noteClass.getFields();
		ContentValues insertValue = new ContentValues();

		for (Field field : fields) {
			Object data = noteClass.getField(field.getName()).get(note);
			
			if (data != null) {
				if (field.getType().toString().contains("double"))
					insertValue.put(field.getName(), (Double)data);
				else if (field.getType().toString().contains("int")) {
					// An int of -1 is not written, so that column gets no value rather than -1.
					if (((Integer)data).intValue() != -1)
						insertValue.put(field.getName(), (Integer)data);
				}
				else if (field.getType().toString().contains("long"))
					insertValue.put(field.getName(), (Long)data);
				else if (field.getType().toString().contains("NoteType"))
					insertValue.put(field.getName(), ((NoteType)data).getFlag());
				else if (field.getType().newInstance() instanceof String)
					insertValue.put(field.getName(), data.toString());
				else if (field.getType().newInstance() instanceof Attachment) {
					// The subfield list comes from the field's declared type, and the values are
					// read from the stored attachment object.
					Class<?> storeClass = field.getType().newInstance().getClass();
					Field[] storeFields = storeClass.getFields();
					for (Field f : storeFields) {
						Object storeObject = storeClass.getField(f.getName()).get(data);
						if (storeObject != null) {
							// Subfields whose names contain "type" are dropped, except "urltype"
							// on the weblink field. So weblink_urltype is stored, while any other
							// attachment's type subfields are not.
							if (!f.getName().contains("type") || (f.getName().contains("urltype") && field.getName().equals("weblink")))
								insertValue.put(field.getName() + "_" + f.getName(), storeObject.toString());							
						}
					}
				}
			}
		}
		
		// The index is always set here to the highest existing idx plus one: with idx values 3 and
		// 41 present it is 42, and with an empty table it is 0. insertNote replaces it on the
		// server path.
		insertValue.put(DBMeta.NoteMetaSchema.IDX.schema, getNewIndex());
		return insertValue;
	}

	void readNotes(Cursor c, Vector<FlavaNote> noteVector) { 
		readNotes(c, noteVector, false);	
	}
		
	/**
	 * Reads every row from the first one and always closes the cursor, so callers must not use it
	 * afterwards. An empty cursor yields no notes and is still closed.
	 */
	void readNotes(Cursor c, Vector<FlavaNote> noteVector, boolean excludeContents) {
		FlavaNote note;
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			note = new FlavaNote();
			parseCusorToFlavaNote(note, c, excludeContents);
			c.moveToNext();
			noteVector.add(note);
		}
		
		c.close();
	}
	
	/**
	 * Goes through the local insert path, so the note gets a fresh idx and no sync_meta entry. The
	 * sync state is replaced only when the insert returns an index.
	 */
	public int addNoteFromServer(Flava flava, FlavaNote note) {
		int idx = -1;

		if (note != null && flava != null) {
			idx = insertNote(note, false, -1);
			if (idx != -1)
				updateSyncState(flava);
		}
		
		return idx;
	}
	
	/**
	 * Stores sines and cosines so that buildDistanceQuery can compute distance with plain
	 * arithmetic in SQL. A user latitude of 360.0 means no user position and skips those four
	 * columns. Place coordinates are strings parsed here; longitude is parsed whenever latitude is
	 * non-null.
	 */
	ContentValues toLocationContentValues(FlavaNote note) {
		ContentValues cv = new ContentValues();
		
		if (note.user_latitude != 360.0) {
			cv.put(DBMeta.LocationMetaSchema.USER_LATITUDE_COS.schema, Math.cos(Math.toRadians(note.user_latitude)));
			cv.put(DBMeta.LocationMetaSchema.USER_LATITUDE_SIN.schema, Math.sin(Math.toRadians(note.user_latitude)));
			cv.put(DBMeta.LocationMetaSchema.USER_LONGITUDE_COS.schema, Math.cos(Math.toRadians(note.user_longitude)));
			cv.put(DBMeta.LocationMetaSchema.USER_LONGITUDE_SIN.schema, Math.sin(Math.toRadians(note.user_longitude)));
		}
		
		if (note.place != null && note.place.latitude != null) {
			cv.put(DBMeta.LocationMetaSchema.PLACE_LATITUDE_COS.schema, Math.cos(Math.toRadians(Double.parseDouble(note.place.latitude))));
			cv.put(DBMeta.LocationMetaSchema.PLACE_LATITUDE_SIN.schema, Math.sin(Math.toRadians(Double.parseDouble(note.place.latitude))));
			cv.put(DBMeta.LocationMetaSchema.PLACE_LONGITUDE_COS.schema, Math.cos(Math.toRadians(Double.parseDouble(note.place.longitude))));
			cv.put(DBMeta.LocationMetaSchema.PLACE_LONGITUDE_SIN.schema, Math.sin(Math.toRadians(Double.parseDouble(note.place.longitude))));

		}
		
		
		return cv;
	}
	
	/**
	 * Any note carrying a server pid causes all four tables to be emptied, and the method then
	 * returns true. With no such note, nothing changes and it returns false.
	 */
	public boolean checkServerDatabase() {
		boolean isClean = false;
		
		Cursor c = database.query("notes", null, DBMeta.NoteMetaSchema.PID.schema + " not null ", null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
			isClean = false;
		} else {
			c.close();
			Logger.e("clear server db cause by log out on global setting");
			isClean = true;
			initializeDatabase();
		}
		
		return isClean;
	}
	
	/**
	 * Detaches every note from the server by nulling its pid, which makes all notes pending upload
	 * again, and empties both sync tables. The database file is copied to APP_PATH as 1.db before
	 * the pid update and as 2.db after it.
	 */
	public void clearServerMeta() {
		ContentValues cv = new ContentValues();
		cv.putNull(DBMeta.NoteMetaSchema.PID.schema);
		FileIO.doCopyFile(context.getDatabasePath("flava.db"), AppEnv.APP_PATH + "/1.db");
		int isUpdate = database.update("notes", cv, null, null);
		FileIO.doCopyFile(context.getDatabasePath("flava.db"), AppEnv.APP_PATH + "/2.db");
		Logger.p("clear server-info : " + isUpdate + " notes");

		isUpdate = database.delete("sync_meta", null, null);
		Logger.p("deleted server-meta : " + isUpdate + " sync meta info");
		
		isUpdate = database.delete("sync_state", null, null);
		Logger.p("deleted server-meta : " + isUpdate + " sync state info");		
	}
	
	public void close() {
		database.close();
		dbHelper.close();
	}
	
	public void debug_InitServerPid() {
		ContentValues cv = new ContentValues();
		cv.putNull("pid");
	}
	
	/**
	 * Removes sync entries keyed by client idx; removeNote calls this before it records a DELETED
	 * entry.
	 */
	public boolean deleteSyncMeta(int idx) {
		boolean isSuccess = false;
		Logger.p("delete for sync meta : " + idx);
		isSuccess = database.delete("sync_meta", DBMeta.SyncMetaSchema.CLINET_IDX.schema + "=" + idx, null) != -1;
		
		return isSuccess;
	}

	/**
	 * Matches by server pid through a bound argument; modifyNoteFromServer uses this to drop the
	 * entry insertNote just wrote.
	 */
	public boolean deleteSyncMeta(String pid) {
		boolean isSuccess = false;
		Logger.p("delete for sync meta : " + pid);
		isSuccess = database.delete("sync_meta", DBMeta.SyncMetaSchema.SERVER_PID.schema + "=?", new String[]{String.valueOf(pid)}) != -1;
		
		return isSuccess;
	}
	
	/**
	 * Uses the same test as getNotesForUpload: a note with no pid has never been assigned a server
	 * identity.
	 */
	public boolean existNotSyncedNote() {
		boolean isExist = false;
		
		Cursor c = database.query("notes", null, DBMeta.NoteMetaSchema.PID.schema + " is null ", null, null, null, null);
		
		if (c.getCount() == 0) {
			isExist = false;
			c.close();
		} else {
			isExist = true;
			c.close();
		}			
		return isExist;
	}
	
	/**
	 * Returns a new note in which only idx is filled, taken from the first sync_meta row with this
	 * pid; every other field keeps its default. Returns null when no row matches.
	 */
	public FlavaNote getBlankNoteFromSyncMeta(Flava flava) {
		FlavaNote fNote = null;
		FlavaNote note = new FlavaNote();
		
		Cursor c = database.query("sync_meta", null, DBMeta.SyncMetaSchema.SERVER_PID.schema + "=?", new String[]{String.valueOf(flava.pid)}, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			note.idx = c.getInt(c.getColumnIndex(DBMeta.SyncMetaSchema.CLINET_IDX.schema));
			c.close();
			
			fNote = note;
		}		
		return fNote;
	}
	
	/**
	 * Fetches only the contents column. Returns null when no row has this idx or when the stored
	 * value is NULL.
	 */
	public String getContents(int idx) {
		String contents = null;
		
		Cursor c = database.query("notes", new String[]{DBMeta.NoteMetaSchema.CONTENTS.schema}, DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			contents = c.getString(0);
			c.close();
		}
		
		return contents;
	}
	
	/**
	 * ANDing with the flag and comparing to it keeps notes that have every bit of the photo flag,
	 * so photos combined with other attachments still match. There is no ordering or limit.
	 * readNotes closes the cursor when getRandomPhotoNotes uses it.
	 */
	public Cursor getCursorForRandomPhotoNotes() {
		String query = "SELECT * FROM " + "notes" 
				+	" WHERE (" + DBMeta.NoteMetaSchema.ATTACHED_CONTENTS_FLAGS.getSchemaWithTableAlias() 
				+	" & " + AttachmentType.PHOTO.getFlag()
				+	") == " + AttachmentType.PHOTO.getFlag();
				
		return database.rawQuery(query, null);
	}
	
	/**
	 * extraCondition is pasted into the SQL unescaped. A null argument becomes the literal text
	 * "null", which matches no rows. Returns at most 50 photo notes in random order.
	 */
	public Cursor getCursorForSerendipityNotes(String extraCondition) {
		String query;
		
		query = "SELECT * FROM " + "notes"
			+	" WHERE (" + extraCondition + ") AND (("
			+	DBMeta.NoteMetaSchema.ATTACHED_CONTENTS_FLAGS.getSchemaWithTableAlias()
			+	" & " + AttachmentType.PHOTO.getFlag()
			+	") == " + AttachmentType.PHOTO.getFlag()
			+	") ORDER BY RANDOM() LIMIT " + 50;
		
		
        Cursor c = database.rawQuery(query, null);
        
        // getCount forces the query to run so its size can be logged; the caller still owns the
        // cursor.
        Logger.p(query + "\n" + c.getCount());
        return c;
	}

	/**
	 * The join condition in WHERE means a note with no location_meta row never appears. SELECT *
	 * across both tables also returns the location_meta columns alongside the note's own.
	 */
	public Cursor getCursorForSerendipityNotesWithLocation(boolean useAndCondition, String extraCondition) {
		// Both radian columns hold the cosine of the angle between the current location and the
		// note, so a larger value means a nearer note (1.0 at the same point). Notes without
		// stored coordinates give NULL there and fail the comparison. The distance test and
		// extraCondition are grouped, so the photo test applies to every row whichever operator
		// joins them. A null extraCondition drops that clause.
		String query = "SELECT *," + buildDistanceQuery() + " FROM " + "notes" + "," + "location_meta" 
				+	" WHERE " + DBMeta.NoteMetaSchema.IDX.getSchemaWithTableAlias() + "=" + DBMeta.LocationMetaSchema.IDX.getSchemaWithTableAlias() + " AND (((" + DBMeta.LocationMetaSchema.USER_RADIAN + " > " + Util.convertKmToPartialDistance(5.0) + " OR " + DBMeta.LocationMetaSchema.PLACE_RADIAN + " > " + Util.convertKmToPartialDistance(5.0) + ") " +  ((extraCondition != null) ? (useAndCondition ? "AND" : "OR") + " (" + extraCondition + ") " : " ") + ") AND ((" + DBMeta.NoteMetaSchema.ATTACHED_CONTENTS_FLAGS.getSchemaWithTableAlias() + " & " + AttachmentType.PHOTO.getFlag() + ") == " + AttachmentType.PHOTO.getFlag() + "))" 
			    +	" ORDER BY RANDOM() LIMIT " + 50;

        Logger.p(query);
        Cursor c = database.rawQuery(query, null);
        Logger.p("note counter : " + c.getCount());
        
        return c;
	}
	
	/**
	 * sync_state is kept to a single row by the update methods; this reads the first row, or
	 * returns 0 when the table is empty.
	 */
	public int getLastUpdateCount() {
		int count = 0;

		Cursor c = database.query("sync_state", new String[]{DBMeta.SyncStateSchema.LAST_UPDATE_CNT.schema}, null, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			count = c.getInt(c.getColumnIndex(DBMeta.SyncStateSchema.LAST_UPDATE_CNT.schema));
			c.close();
		}
		
		return count;
	}
	
	/**
	 * Same single-row read as getLastUpdateCount, giving 0 when no sync has been recorded.
	 */
	public long getLastUpdateTime() {
		long ts = 0;
		
		Cursor c = database.query("sync_state", new String[]{DBMeta.SyncStateSchema.LAST_SYNC_TIME.schema}, null, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			ts = c.getLong(c.getColumnIndex(DBMeta.SyncStateSchema.LAST_SYNC_TIME.schema));
			c.close();
		}
		
		return ts;
	}
	
	/**
	 * Returns the highest idx, or 0 for an empty table. For a non-empty table it is one less than
	 * getNewIndex, but both return 0 when there are no notes.
	 */
	public int getLastestIndex() {
	    Cursor c = database.query("notes", new String[]{DBMeta.NoteMetaSchema.IDX.schema}, null, null, null, null,
	                DBMeta.NoteMetaSchema.IDX.schema + " DESC");
	    int idx = 0;

	    if (c.getCount() == 0) {
	        c.close();
	    } else {
	        c.moveToFirst();
	        idx = c.getInt(0);
	        Logger.p("lastest idx : " + idx);
	        c.close();
	    }
	    
	    return idx;
	}
	
	/**
	 * Sorts the whole table descending by idx and reads only the first row to produce max+1.
	 */
	public int getNewIndex() {
		Cursor c = database.query("notes", new String[]{DBMeta.NoteMetaSchema.IDX.schema}, null, null, null, null,
				DBMeta.NoteMetaSchema.IDX.schema + " DESC");
		int idx = 0;

		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			idx = c.getInt(0) + 1;
			Logger.p("generate idx : " + idx);
			c.close();
		}
		
		return idx;
	}
	
	/**
	 * Returns null when no row has this idx. insertNote uses it as an existence check and
	 * removeNote uses it to find files to delete.
	 */
	public FlavaNote getNote(int idx) {
		FlavaNote fNote = null;
		FlavaNote note = new FlavaNote();
		
		Cursor c = database.query("notes", null, DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			Logger.p("get note for IDX : " + idx);
			c.moveToFirst();
			parseCusorToFlavaNote(note, c, false);
			c.close();
			
			fNote = note;
		}
		
		return fNote;
	}
	
	/**
	 * Finds a note by an exact match of both timestamps and treats any hit as a duplicate. Only
	 * the first matching row is returned.
	 */
	public FlavaNote getNote(long created_date, long updated_date) {
		FlavaNote fNote = null;
		
		Cursor c = database.query("notes", null, DBMeta.NoteMetaSchema.CREATED_DATE.schema + " = " + created_date + " AND " + DBMeta.NoteMetaSchema.UPDATED_DATE.schema + " = " + updated_date, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			fNote = new FlavaNote();
			c.moveToFirst();
			parseCusorToFlavaNote(fNote, c, false);
			c.close();
			
			Logger.e("duplicated note : " + fNote.idx);
		}
		
		return fNote;
	}
	
	public FlavaNote getNote(String pid) {
		FlavaNote fNote = null;
		FlavaNote note = new FlavaNote();
		
		Cursor c = database.query("notes", null, DBMeta.NoteMetaSchema.PID.schema + "=?", new String[]{String.valueOf(pid)}, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			Logger.p("get note for PID:" + pid);
			c.moveToFirst();
			parseCusorToFlavaNote(note, c, false);
			c.close();
			
			fNote = note;
		}
		
		return fNote;
	}
	
	/**
	 * Returns one SyncItem per sync_meta row, with no ORDER BY applied.
	 */
	public Vector<SyncManager.SyncItem> getNoteForModifiy() {
		Vector<SyncManager.SyncItem> vIdx = new Vector<SyncManager.SyncItem>();
		
		Cursor c = database.query("sync_meta", null, null, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			
			for (int i = 0; i < c.getCount(); i++) {
				SyncManager.SyncItem item = new SyncManager.SyncItem();
				item.idx 		  =	(c.getInt(c.getColumnIndex(DBMeta.SyncMetaSchema.CLINET_IDX.schema)));
				item.modifiedDate =	(c.getLong(c.getColumnIndex(DBMeta.SyncMetaSchema.MODIFIED_DATE.schema)));
				item.pid		  = (c.getString(c.getColumnIndex(DBMeta.SyncMetaSchema.SERVER_PID.schema)));
				item.status 	  = (c.getInt(c.getColumnIndex(DBMeta.SyncMetaSchema.STATUS.schema)));
				vIdx.add(item);
				
				Logger.p("for sync item : " + item);
				c.moveToNext();
			}
			
			c.close();
		}
		
		return vIdx;
	}
	
	/**
	 * Starts at offset 0 with the default page size of 80.
	 */
	public Vector<FlavaNote> getNotes() {
		return getNotes(0);
	}
	
	public Vector<FlavaNote> getNotes(int offset) {
        return getNotes(offset, 80);
	}
	
	/**
	 * Joins the non-blank date, attachment and icon conditions with AND. For example, a date
	 * condition A and an icon condition C with a blank attachment condition give "A AND C". The
	 * LIMIT is carried in the order clause as "offset,limit", so offset 80 with limit 80 returns
	 * the 81st through 160th newest notes.
	 */
	public Vector<FlavaNote> getNotes(int offset, int limit) {
	    String condition = app.getDateCondition();
	    if (!app.getAttachmentCondition().trim().equals(""))
	        if (condition.trim().equals(""))
	            condition += app.getAttachmentCondition();
	        else
	            condition += " AND " + app.getAttachmentCondition(); 
	    
	    if (!app.getIconCondition().trim().equals(""))
		    if (condition.trim().equals(""))
		        condition += app.getIconCondition();
		    else
		        condition += " AND " + app.getIconCondition(); 
	    
	    
		Logger.p(condition);
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();		

		Cursor c = database.query("notes", null, condition, null, null, null, "created_date DESC LIMIT " + offset + "," + limit);			
		
		if (c.getCount() == 0) {
			c.close();
		} else {
			readNotes(c, vNote);
		}
		
		return vNote;
	}
	
	public Vector<FlavaNote> getNotes(String text, int offset) {
	    return getNotes(text, offset, 80);
	}
	
	/**
	 * Matches text as a substring of tags or title through bound arguments, so % and _ inside text
	 * still act as LIKE wildcards. For ASCII, SQLite LIKE ignores case.
	 */
	public Vector<FlavaNote> getNotes(String text, int offset, int limit) {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();
		
		Cursor c;
					 
		c = database.query( "notes", null,
								DBMeta.NoteMetaSchema.TEXT_TAGS.schema + " like ? or " + DBMeta.NoteMetaSchema.TITLE.schema + " like ?", new String[]{"%" + text + "%", "%" + text + "%"}, null, null, "created_date DESC LIMIT " + offset + "," + limit);
		
		if (c.getCount() == 0) {
			c.close();
		} else {
			readNotes(c, vNote);
		}
		
		return vNote;
	}
	
	/**
	 * Loads full notes, contents included, for every note without a server pid.
	 */
	public Vector<FlavaNote> getNotesForUpload() {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();		

		Cursor c = database.query("notes", null,
				DBMeta.NoteMetaSchema.PID.schema + " IS NULL", null, null, null, null);
		
		if (c.getCount() == 0) {
			c.close();
		} else {
			readNotes(c, vNote, false);
		}
		
		return vNote;
	}
	
	public Vector<FlavaNote> getRandomPhotoNotes() {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();
		Cursor c = getCursorForRandomPhotoNotes();
		readNotes(c, vNote);
		
		return vNote;

	}
	
	/**
	 * The cutoff is now minus day days in milliseconds, and the comparison is strict. For example,
	 * day=7 keeps notes updated within the last week, newest first, capped at limit.
	 */
	public Vector<FlavaNote> getRecentNotes(int day, int limit) {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();	
		
		Calendar now = GregorianCalendar.getInstance();
		now.setTime(new Date());
		now.add(Calendar.DAY_OF_YEAR, -day);
		
		String query = "SELECT * FROM " + "notes"
				+	" WHERE " + DBMeta.NoteMetaSchema.UPDATED_DATE.getSchemaWithTableAlias() + " > " + now.getTimeInMillis()
				+	" ORDER BY " + DBMeta.NoteMetaSchema.UPDATED_DATE.getSchemaWithTableAlias() + " DESC"
				+	" LIMIT " + limit;
		
		Cursor c = database.rawQuery(query, null);
		
		if (c.getCount() == 0) {
			c.close();
		} else {
			readNotes(c, vNote);
		}
		
		return vNote;
	}	
	
	/**
	 * readNotes closes the cursor after reading up to 50 random photo notes.
	 */
	public Vector<FlavaNote> getSerendipityNotes(String extraCondition) {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();
		Cursor c = getCursorForSerendipityNotes(extraCondition);
		
		readNotes(c, vNote); 
		
		return vNote;
	}
	
	public Vector<FlavaNote> getSerendipityNotesWithLocation(boolean useAndCondition, String extraCondition) {
		Vector<FlavaNote> vNote = new Vector<FlavaNote>();
		Cursor c = getCursorForSerendipityNotesWithLocation(useAndCondition, extraCondition);
		
		readNotes(c, vNote);
		
		return vNote;
	}
	
	/**
	 * Copies the first sync_meta row with this pid into a SyncItem, or returns null when none
	 * matches.
	 */
	public SyncManager.SyncItem getSyncMeta(String pid) {
		SyncManager.SyncItem fItem = null;
		SyncManager.SyncItem item = new SyncManager.SyncItem();
		
		Cursor c = database.query("sync_meta", null, DBMeta.SyncMetaSchema.SERVER_PID.schema + "=?", new String[]{String.valueOf(pid)}, null, null, null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			item.idx = c.getInt(c.getColumnIndex(DBMeta.SyncMetaSchema.CLINET_IDX.schema));
			item.pid = c.getString(c.getColumnIndex(DBMeta.SyncMetaSchema.SERVER_PID.schema));
			item.modifiedDate = c.getLong(c.getColumnIndex(DBMeta.SyncMetaSchema.MODIFIED_DATE.schema));
			item.status = c.getInt(c.getColumnIndex(DBMeta.SyncMetaSchema.STATUS.schema));
			c.close();
			
			fItem = item;
		}		
		return fItem;
	}
	
	/**
	 * An aggregate query always yields one row, so moveToFirst succeeds even when the table is
	 * empty.
	 */
	public int getTotalNoteCount() {
		Cursor c = database.query("notes", new String[]{"count()"}, null, null, null, null, null);
		c.moveToFirst();
		
		int count = c.getInt(c.getColumnIndex("count()"));
		c.close();
		return count;
	}
	
	/**
	 * created_date holds milliseconds, so it is divided by 1000 to form unix seconds and formatted
	 * as a local year. The query is distinct and newest first. Returns null, not an empty array,
	 * when there are no notes.
	 */
	public Integer[] getTotalYears() {
		Integer[] years = null;
		
		Cursor c = database.query(true, "notes", new String[]{"strftime('%Y', created_date/1000, 'unixepoch', 'localtime') AS year"}, null, null,
				null, null, "year DESC", null);
		if (c.getCount() == 0) {
			c.close();
		} else {
			years = new Integer[c.getCount()];
			c.moveToFirst();
			
			int i = 0;
			do {
				years[i] = c.getInt(0); 
				i++;
			} while (c.moveToNext());
			
			c.close();
		}

		return years;
	}
	
	/**
	 * Empties all four tables. Attachment files on disk are left in place; only removeNote deletes
	 * files.
	 */
	public void initializeDatabase() {
		int isUpdate;
		isUpdate = database.delete("notes", null, null);
		Logger.p("deleted : " + isUpdate + " notes");	
		
		isUpdate = database.delete("sync_meta", null, null);
		Logger.p(isUpdate + " sync meta info");
		
		isUpdate = database.delete("sync_state", null, null);
		Logger.p(isUpdate + " sync state info");

		isUpdate = database.delete("location_meta", null, null);
		Logger.p(isUpdate + " location meta info");
	}
	
	/**
	 * The server path deletes any rows at the given idx and inserts under that same idx. The local
	 * path deletes an existing note at idx and then takes a fresh idx from toContentValues.
	 * Example: with notes 3 and 7, a local save with idx 7 deletes 7 and stores the note as 4.
	 * Returns the idx used, or -1.
	 */
	public int insertNote(FlavaNote note, boolean fromServer, int idx) {
		long ret = -1;
		
		try {			
			if (fromServer) {
				database.delete("notes", DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null);				
				database.delete("location_meta", DBMeta.LocationMetaSchema.IDX.schema + "=" + idx, null);				
			} else if (getNote(idx) != null) {
				database.delete("notes", DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null);				
				database.delete("location_meta", DBMeta.LocationMetaSchema.IDX.schema + "=" + idx, null);	
			}						
			
			ContentValues value = null;
			value = toContentValues(note);

			if (fromServer) {
				value.put(DBMeta.NoteMetaSchema.IDX.schema, idx);
			} else {
				// Reads back the generated idx so the location_meta row and the return value use
				// the same key as the notes row.
				idx = value.getAsInteger(DBMeta.NoteMetaSchema.IDX.schema);
			}
			
			// A failed notes insert throws, and like any other exception here it makes the method
			// return -1. The result of the location_meta insert is not checked.
			ret = database.insertOrThrow("notes", null, value);
					
			value  = null;
			value = toLocationContentValues(note);
			value.put(DBMeta.LocationMetaSchema.IDX.schema, idx);
			
			ret = database.insert("location_meta", null, value);
			
			// Only server notes with a pid get a MODIFIED sync entry, and note.idx is set first so
			// the entry is keyed correctly.
			if (fromServer && note.pid != null) {
				note.idx = idx;
				updateSyncMeta(note, Types.SyncStatus.MODIFIED);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			idx = -1;
		}
		
		Logger.p("DB INSERT ============================= isSuccess ? " + (ret != -1));
		
		return idx;
	}
	
	/**
	 * Returns true only when a note with this idx was updated. Once it has a pid, the note drops
	 * out of getNotesForUpload and existNotSyncedNote.
	 */
	public boolean insertPid(int idx, String pid) {
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put(DBMeta.NoteMetaSchema.PID.schema, pid);
		int isUpdate =  database.update("notes", cv, DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null);
		
		result = isUpdate > 0;
		return result;
	}
	
	/**
	 * On the server path insertNote returns note.idx unchanged on success and -1 on failure, so
	 * this is false when the save fails or note.idx is -1. deleteSyncMeta then drops the MODIFIED
	 * entry insertNote just wrote for this pid.
	 */
	public boolean modifyNoteFromServer(Flava flava, FlavaNote note) {
		boolean isSuccess = insertNote(note, true, note.idx) != -1;
		
		if (isSuccess) {
			deleteSyncMeta(note.pid);
			updateSyncState(flava);
		}
		
		return isSuccess;		
	}

	/**
	 * Uses the default path, which records a DELETED sync entry for notes that have a pid.
	 */
	public boolean removeNote(int idx) {
		return removeNote(idx, false);
	}
	
	/**
	 * Deletes the files of each flagged attachment: file for photo, video and voice, and thumb for
	 * book, music, movie and weblink. It then deletes the rows and clears the sync entries for
	 * idx. A note with a pid gets a DELETED entry unless isSkipSNCONS is set. Returns false, doing
	 * nothing, when idx is absent.
	 */
	public boolean removeNote(int idx, boolean isSkipSNCONS) {
		boolean isSuccess = false;
		Logger.p("DELETE NOTE!");
		
		FlavaNote note = getNote(idx);
		if (note != null) {
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.PHOTO)) {
				FileIO.deleteFile(note.photo.file, AttachmentType.PHOTO);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.VIDEO)) {
				FileIO.deleteFile(note.video.file, AttachmentType.VIDEO);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.VOICE)) {
				FileIO.deleteFile(note.voice.file, AttachmentType.VOICE);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.BOOK)) {
				FileIO.deleteFile(note.book.thumb, AttachmentType.BOOK);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.MUSIC)) {
				FileIO.deleteFile(note.music.thumb, AttachmentType.MUSIC);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.MOVIE)) {
				FileIO.deleteFile(note.movie.thumb, AttachmentType.MOVIE);
			}
			
			if (AttachmentType.isContainFlag(note.attached_contents_flags , AttachmentType.WEBLINK)) {
				FileIO.deleteFile(note.weblink.thumb, AttachmentType.WEBLINK);
			}

			// The result reflects only the notes delete; the other deletes and the sync write do
			// not affect it.
			isSuccess = database.delete("notes", DBMeta.NoteMetaSchema.IDX.schema + "=" + idx, null) != 0;
			
			database.delete("location_meta", DBMeta.LocationMetaSchema.IDX.schema + "=" + idx, null);
			
			deleteSyncMeta(idx);
			
			if (note.pid != null && !isSkipSNCONS) {
				updateSyncMeta(note, Types.SyncStatus.DELETED);
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Keeps at most one entry per client idx by deleting before inserting, and stamps it with the
	 * current time in milliseconds.
	 */
	public boolean updateSyncMeta(FlavaNote note, Types.SyncStatus status) {
		database.delete("sync_meta", DBMeta.SyncMetaSchema.CLINET_IDX.schema + " = " + note.idx, null);
		
		ContentValues cv = new ContentValues();
		cv.put(DBMeta.SyncMetaSchema.CLINET_IDX.schema, note.idx);
		cv.put(DBMeta.SyncMetaSchema.SERVER_PID.schema, note.pid);
		cv.put(DBMeta.SyncMetaSchema.MODIFIED_DATE.schema, new Date().getTime());
		cv.put(DBMeta.SyncMetaSchema.STATUS.schema, status.code);
	
		long result = database.insert("sync_meta", null, cv);
		
		Logger.p("updated for sync meta : " + note.idx + " / " + note.pid + " : " + status);
		
		return result != -1;
	}

	/**
	 * Writes the update count and the current time by updating every existing row, or by inserting
	 * when the table is empty. Any stored user id is left as it was.
	 */
	public boolean updateSyncState(int updateCount) {
		long result = 0;
		Cursor c = database.query("sync_state", null, null, null, null, null, null);

		ContentValues cv = new ContentValues();
		cv.put(DBMeta.SyncStateSchema.LAST_UPDATE_CNT.schema, updateCount);
		cv.put(DBMeta.SyncStateSchema.LAST_SYNC_TIME.schema, new Date().getTime());
		
		if (c.getCount() != 0) {
			result = database.update("sync_state", cv, null, null);
		} else {
			result = database.insert("sync_state", null, cv);
		}
		
		c.close();
		
		return result != -1;
	}
	
	/**
	 * Replaces the whole table with one row that stores the user id, the current time and
	 * flava.syncID as the update count.
	 */
	public boolean updateSyncState(Flava flava) {
		database.delete("sync_state", null, null);
		ContentValues cv = new ContentValues();
		cv.put(DBMeta.SyncStateSchema.USER_ID.schema, flava.userID);
		cv.put(DBMeta.SyncStateSchema.LAST_SYNC_TIME.schema, new Date().getTime());
		cv.put(DBMeta.SyncStateSchema.LAST_UPDATE_CNT.schema, flava.syncID);
		
		long result = database.insert("sync_state", null, cv);
		
		return result != -1;
	}
	
	/**
	 * Refreshes only the sync time. On an empty table the inserted row has no user id or count, so
	 * getLastUpdateCount reads 0 from it.
	 */
	public boolean updateSyncStateTime() {
		boolean isSuccess = false;
		long result;
		Cursor c = database.query("sync_state", null, null, null, null, null, null);
		
		ContentValues cv = new ContentValues();
		cv.put(DBMeta.SyncStateSchema.LAST_SYNC_TIME.schema, new Date().getTime());
		
		
		if (c.getCount() != 0) {
			result = database.update("sync_state", cv, null, null);
		} else {
			result = database.insert("sync_state", null, cv);
		}
		
		c.close();
		
		Logger.p("isSuccess ? " + (result != -1));
		
		isSuccess = result != -1;
		
		return isSuccess;
	}
}
