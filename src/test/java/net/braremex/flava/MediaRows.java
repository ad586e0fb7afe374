package net.braremex.flava;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store for a test: rows the test inserts (as the media scanner would for the
 * files it writes), kept in SQLite and queried with the app's own projections, selections and
 * sort orders. content://media/external/images/media, .../images/thumbnails, .../video/media and
 * .../audio/media are tables; a trailing number selects one row by _id.
 */
public class MediaRows extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the store under the "media" authority for this test. */
	public static void install() {
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT, date_added INTEGER, orientation INTEGER DEFAULT 0, mime_type TEXT, _display_name TEXT, title TEXT)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT, date_added INTEGER, mime_type TEXT, _display_name TEXT, title TEXT, duration INTEGER)");
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, _display_name TEXT, mime_type TEXT, date_added INTEGER)");
		return true;
	}

	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		String kind = path.get(1), what = path.size() > 2 ? path.get(2) : "media";
		if (kind.equals("images"))
			return what.equals("thumbnails") ? "thumbnails" : "images";
		return kind;
	}

	private static Long id(Uri uri) {
		String last = uri.getLastPathSegment();
		return last.matches("\\d+") ? Long.valueOf(last) : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		q.setTables(table(uri));
		if (id(uri) != null)
			q.appendWhere("_id = " + id(uri));
		return q.query(db, projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, id(uri) != null ? "_id = " + id(uri) : selection, id(uri) != null ? null : args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), id(uri) != null ? "_id = " + id(uri) : selection, id(uri) != null ? null : args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
