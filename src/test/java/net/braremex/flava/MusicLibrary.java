/*
 * Stands in for the host's missing media store. install() builds and registers the provider, add()
 * writes a song file and its audio row, and mp3() makes file bytes for add(). The albums and
 * artists views are computed from audio rows at query time. Every call maps its address through
 * table(), whose id or playlist condition query() joins with the caller's selection.
 */
package net.braremex.flava;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's media store for the tests (the host has none): songs kept in an in-memory SQLite table, answering the
 * audio media, album, artist and playlist addresses the music picker reads, with their selections and orders.
 */
public class MusicLibrary extends ContentProvider {
	/**
	 * In-memory database made by onCreate(); each install() starts from an empty library.
	 */
	private SQLiteDatabase db;

	/** Makes an empty library the app's content resolver answers "media" queries from. */
	public static MusicLibrary install() {
		MusicLibrary library = new MusicLibrary();
		// Registered directly, not through Robolectric's provider setup, so onCreate() must run
		// here before any query reaches db.
		library.onCreate();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, library);
		return library;
	}

	/** Adds a song whose file (a few bytes, or the given ones) is written at path. */
	public void add(int id, String title, String artist, int artistId, String album, int albumId, String path, byte[] data) throws Exception {
		File file = new File(path);
		// Missing folders are created first; without data the file holds four placeholder bytes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data == null ? new byte[] { 0, 1, 2, 3 } : data);
		}
		ContentValues v = new ContentValues();
		// The _id is given, not generated, so a repeated id conflicts with the primary key and
		// db.insert returns -1 without adding the row.
		v.put("_id", id);
		v.put("title", title);
		v.put("artist", artist);
		v.put("artist_id", artistId);
		v.put("album", album);
		v.put("album_id", albumId);
		v.put("_data", path);
		v.put("_display_name", file.getName());
		v.put("is_music", 1);
		v.put("track", id);
		v.put("duration", 60000);
		v.put("year", 2020);
		db.insert("audio", null, v);
	}

	/** An MP3 file's bytes: an ID3v2 tag with the given genre and picture (PNG), then a few silent MPEG-1 layer III frames. */
	public static byte[] mp3(String genre, byte[] picture) throws Exception {
		com.mpatric.mp3agic.ID3v24Tag tag = new com.mpatric.mp3agic.ID3v24Tag();
		tag.setGenreDescription(genre);
		if (picture != null)
			tag.setAlbumImage(picture, "image/png");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(tag.toBytes());
		for (int i = 0; i < 20; i++) { // 128 kbit/s, 44.1 kHz: 417 bytes a frame
			// The rest of each frame stays zero; twenty frames add 8340 bytes after the tag.
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x44;
			out.write(frame);
		}
		return out.toByteArray();
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
				+ " _data TEXT, _display_name TEXT, is_music INTEGER, track INTEGER, duration INTEGER, year INTEGER, mime_type TEXT DEFAULT 'audio/mpeg',"
				+ " title_key TEXT, artist_key TEXT, album_key TEXT, composer TEXT, date_added INTEGER, size INTEGER, bookmark INTEGER)");
		// Albums and artists are views grouping audio rows by album_id or artist_id: two songs
		// with album_id 3 give one album row with _id 3 and numsongs 2.
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, artist_id, min(year) AS minyear, max(year) AS maxyear,"
				+ " count(*) AS numsongs, NULL AS album_art, album_key FROM audio GROUP BY album_id");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, count(DISTINCT album_id) AS number_of_albums,"
				+ " count(*) AS number_of_tracks, artist_key FROM audio GROUP BY artist_id");
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
		db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
		return true;
	}

	/** The table an address names: external/audio/{media,albums,artists,playlists}[/id[/members]]. */
	private String table(Uri uri, StringBuilder where) {
		List<String> path = uri.getPathSegments();
		// For external/audio/media/5, kind is media and _id=5 goes into where;
		// external/audio/playlists/7/members adds playlist_id=7 and reads members joined with
		// their songs. A non-numeric fourth segment throws NumberFormatException.
		String kind = path.size() > 2 ? path.get(2) : "";
		if (kind.equals("playlists") && path.size() > 4) {
			where.append("playlist_id=").append(Long.parseLong(path.get(3)));
			return "members JOIN audio ON members.audio_id = audio._id";
		}
		if (path.size() > 3)
			where.append("_id=").append(Long.parseLong(path.get(3)));
		return kind.equals("media") ? "audio" : kind;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		StringBuilder where = new StringBuilder();
		String table = table(uri, where);
		if (selection != null && !selection.trim().isEmpty())
			where.append(where.length() > 0 ? " AND " : "").append("(").append(selection).append(")");
		return db.query(table, projection, where.length() == 0 ? null : where.toString(), args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		StringBuilder where = new StringBuilder();
		String table = table(uri, where);
		// The join cannot take inserts, so the address's playlist id is put into the caller's
		// values and the row goes to members alone.
		if (table.startsWith("members"))
			values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		long id = db.insert(table.startsWith("members") ? "members" : table, null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		StringBuilder where = new StringBuilder();
		String table = table(uri, where);
		// Only the table name comes from the address; the caller's selection alone picks the rows.
		return db.update(table, values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		StringBuilder where = new StringBuilder();
		String table = table(uri, where);
		// A members address deletes from members, with rows picked by the selection alone.
		return db.delete(table.startsWith("members") ? "members" : table, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
