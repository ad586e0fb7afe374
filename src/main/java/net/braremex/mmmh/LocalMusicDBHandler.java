/*
 * Wraps the Android media store for the music picker and player. Each method builds a selection
 * and a sort order, queries through one ContentResolver, and then either returns the cursor or
 * reads a count, path, name or id from it and closes it. One shared instance lives in the static
 * db field: getInstance creates it once, and init replaces it. The constructor caches the ids of
 * all music rows so containID can answer without a query. While shuffle is set, queryByType,
 * queryByTypeAndId and querySongsByPath sort with random().
 */
package net.braremex.mmmh;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.Audio.PlaylistsColumns;

import java.util.ArrayList;
import java.util.HashMap;

import net.braremex.flava.util.Logger;

public class LocalMusicDBHandler
{
	/**
	 * Singleton slot filled by getInstance or init; it is public, so callers may also read it
	 * directly.
	 */
	public static  LocalMusicDBHandler                db;

	/**
	 * Each method that uses this sets it just before its own query, so it carries no meaning
	 * between calls.
	 */
	Uri                                    	contentUri;

	ContentResolver                        	resolver;

	/**
	 * Selection that keeps only rows flagged as music; the leading space lets it stand alone as a
	 * where clause.
	 */
	public static final String             			COMMON_CONDITION_1	= " is_music=1";

	/**
	 * Same filter prefixed with and, for appending to another clause, e.g. album id 5 gives
	 * album_id = 5 and is_music=1.
	 */
	public static final String             			COMMON_CONDITION_2	= " and is_music=1";

	/**
	 * Type code that getAudioFromDB treats as a folder path query rather than a category lookup.
	 */
	public static final int                			PLAYLIST_OPTION						= 4;
	/**
	 * Case-insensitive title order, the default song sort while shuffle is off.
	 */
	public static final String             			MANUAL_MODE							= "upper(" + AudioColumns.TITLE + ") asc";
	/**
	 * SQLite random(), so each query with this order returns a freshly shuffled list.
	 */
	public static final String             			SHUFFL_MODE							= "random()";
	public static final String             			PLAYLIST_MODE						= "play_order ASC";
	public static final String             			SONGPICKER_MODE						= "nlssort(" + AudioColumns.TITLE + ", 'NLS_SORT=generic_m_ci')";
	public static final int                			CURSOR_PLAYLIST_MEMBER_ID       	= 0;
	public static final int                			CURSOR_PLAYLIST_MEMBER_AUDIO_ID 	= 1;
	public static final int                			CURSOR_PLAYLIST_MEMBER_PLAYLIST_ID	= 2;
	public static final int                			CURSOR_PLAYLIST_MEMBER_PLAYORDER	= 3;

	/**
	 * Column names of the playlist members table.
	 */
	public final String							PLAYLIST_MEMBER_AUDIO_ID = "audio_id";
	public final String							PLAYLIST_MEMBER_PLAYLIST_ID = "playlist_id";
	public final String							PLAYLIST_MEMBER_ORDER = "play_order";

	/**
	 * Ids of every music row at construction time; it is never refreshed, so init must run again
	 * to see songs added or removed later.
	 */
	ArrayList<Integer>	audioIds	= null;

	/**
	 * Fills audioIds by walking the full song cursor from queryByType(0); for an empty store the
	 * loop runs zero times and the list stays empty.
	 */
	public LocalMusicDBHandler (Context context)
	{
		audioIds = new ArrayList<Integer>();
		resolver = context.getContentResolver();

		Cursor cursor = getAllSongFromDB();
		cursor.moveToFirst();
		for(int i=0; i<cursor.getCount(); i++)
		{
			audioIds.add(cursor.getInt(cursor.getColumnIndex(AudioColumns._ID)));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * True when the external storage state starts with MEDIA_MOUNTED, so both the mounted and the
	 * mounted read-only states pass.
	 */
	public static boolean checkSDCard (Context context)
	{
		return Environment.getExternalStorageState().startsWith(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates the shared handler lazily; the context is used only on the first call, and later
	 * calls return the cached instance with its original id cache.
	 */
	public static LocalMusicDBHandler getInstance (Context context)
	{
		if(db == null)
			db = new LocalMusicDBHandler(context);
		return db;
	}

	/**
	 * Always builds a new handler and replaces the shared one, which reloads the cached audio ids.
	 */
	public static LocalMusicDBHandler init (Context context)
	{
		db = new LocalMusicDBHandler(context);
		return db;
	}
	
	/**
	 * Inserts a playlist row with the given name, then queries the URI that the insert returned to
	 * read back its _id, which is the return value.
	 */
	public int addPlayList (String listName)
	{
		contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

		ContentValues value = new ContentValues();
		value.put(MediaStore.Audio.Playlists.NAME, listName);
		Uri playlistUri = resolver.insert(contentUri, value);

		Cursor playlistCursor = resolver.query(playlistUri, new String[] { Playlists._ID },
				null, null, null);
		playlistCursor.moveToFirst();
		int playlistID = playlistCursor.getInt(0);
		playlistCursor.close();

		return playlistID;
	}

	// type: 0 = songs, 1 = artists, 2 = albums, 3 = playlists
	private Cursor queryByType (int type)
	{
		Cursor cursor = null;

		// Albums and artists are fetched whole, with no filter or order. Songs are limited to
		// music and sorted by title, or randomly while shuffle is set. Playlists are sorted by
		// upper-cased name.
		switch(type)
		{
			case 2:
				contentUri = Albums.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, null, null, null);
				break;
			case 1:
				contentUri = Artists.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, null, null, null);
				break;
			case 0:
				contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, COMMON_CONDITION_1, null, shuffle ? SHUFFL_MODE : MANUAL_MODE);
				break;
			case 3:
				contentUri = Playlists.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, null, null, "upper(" + MediaStore.Audio.Playlists.NAME + ") asc");
				break;
		}

		// Logs the result's column names and row count before handing the cursor back.
		analizeCursor(cursor);
		return cursor;
	}

	// type: 1 = songs of an artist, 2 = songs of an album, 3 = members of a playlist
	private Cursor queryByTypeAndId (int type, int id)
	{
		Cursor cursor = null;
		// Album songs keep track order unless shuffled, and artist songs use title order; both
		// require is_music=1. Playlist members use play_order and are not filtered. The id is
		// concatenated into the selection as a number.
		switch(type)
		{
			case 2:
				contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, AudioColumns.ALBUM_ID + " = " + id + COMMON_CONDITION_2, null, shuffle ? SHUFFL_MODE : "track asc");
				break;
			case 1:
				contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
				cursor = resolver.query(contentUri, null, AudioColumns.ARTIST_ID + " = " + id + COMMON_CONDITION_2, null, shuffle ? SHUFFL_MODE : MANUAL_MODE);
				break;
			case 3:
				contentUri = Playlists.Members.getContentUri("external", id);
				cursor = resolver.query(contentUri, null, null, null, shuffle ? SHUFFL_MODE : PLAYLIST_MODE);
				break;
		}
		// Returned before its first row and without logging; callers position it themselves.
		return cursor;
	}

	private Cursor querySongsByPath (String folderPath)
	{
		// Matches any song whose file path contains folderPath anywhere, so a folder also matches
		// nested folders; the path is bound as an argument, not concatenated.
		return resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, Media.DATA + " like ?", new String[] { "%" + folderPath + "%" }, shuffle ? SHUFFL_MODE : MANUAL_MODE);
	}

	/**
	 * Looks up one music row by id and moves to its first row, leaving the cursor open for the
	 * caller; an id that is absent or not flagged as music gives an empty cursor.
	 */
	private Cursor queryAudioById(int audioId)
	{
		Logger.p("AUDIO ID : "+audioId);
		contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor c =  resolver.query(contentUri, null, AudioColumns._ID + "=" + audioId + COMMON_CONDITION_2, null, MANUAL_MODE);
		c.moveToFirst();
		return c;
	}

	public void analizeCursor (Cursor cursor)
	{
		// Reads no rows, so the cursor position is left as it was.
		for(int i = 0; i < cursor.getColumnCount(); i++)
		{
			Logger.p(i + " column : " + cursor.getColumnName(i));
		}
		Logger.p("count : " + cursor.getCount());
	}

	/**
	 * When true, song queries in queryByType, queryByTypeAndId and querySongsByPath sort with
	 * random() instead of their normal order; starts false.
	 */
	boolean	shuffle	= false;

	/**
	 * Last id passed to getAudioFromDB; -1 until the first such call.
	 */
	int						selectedId	= -1;

	/**
	 * Removes every member of the playlist through its members URI; returns false only if the
	 * delete throws, so an already empty list still returns true.
	 */
	public boolean clearPlayList (int listId)
	{
		boolean bRet = true;
		contentUri = Playlists.Members.getContentUri("external", listId);
		try
		{
			resolver.delete(contentUri, Playlists.Members.PLAYLIST_ID + "=" + listId, null);
		}
		catch(Exception e)
		{
			bRet = false;
		}
		return bRet;
	}

	public boolean containID (int id)
	{
		// contains boxes the int and compares by value against the cache built at construction.
		return audioIds.contains(id);
	}

	/**
	 * Deletes the playlist row whose _id matches; an exception is logged and reported as false.
	 */
	public boolean delPlayList (int listId)
	{
		boolean bRet = true;
		contentUri = Playlists.EXTERNAL_CONTENT_URI;
		try
		{
			resolver.delete(contentUri, AudioColumns._ID + "=" + listId, null);
		}
		catch(Exception e)
		{
			bRet = false;
			e.printStackTrace();
		}
		return bRet;
	}

	public void delPlayListSong (int listID, int _ID)
	{
		// members of the playlist in play order; _ID is the position of the member to remove
		contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", listID);
		Cursor cursor = resolver.query(contentUri, new String[] { "_id" }, null, null, PLAYLIST_MODE);
		cursor.moveToFirst();

		// Copies the member ids in play order so the cursor can be closed before the delete.
		int[] _IDs = new int[cursor.getCount()];
		for(int l = 0; l < _IDs.length; l++)
		{
			_IDs[l] = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
		cursor.close();
		// Turns the position into a member row id, e.g. member ids 10, 12 and 15 with position 1
		// give 12; a position outside the list throws ArrayIndexOutOfBoundsException.
		int deleteIndex = _IDs[_ID];

		resolver.delete(contentUri, "_id" + "=" + deleteIndex, null);

	}

	/**
	 * The album, artist and title searches wrap the key in % wildcards and bind it as an argument,
	 * so it matches anywhere in the name; the cursor comes back on its first row, and the caller
	 * closes it.
	 */
	public Cursor doSearchAlbum (String key)
	{
		Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, AudioColumns.ALBUM + " like ?", new String[] { "%" + key + "%" }, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor doSearchArtist (String key)
	{
		Cursor cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, AudioColumns.ARTIST + " like ?", new String[] { "%" + key + "%" }, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Songs of one album, with no is_music filter and no sort, logged and returned on the first
	 * row; doSearchSongForArtist does the same per artist.
	 */
	public Cursor doSearchSongForAlbum (int albumId)
	{
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, Media.ALBUM_ID + "=" + albumId, null, null);
		analizeCursor(cursor);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor doSearchSongForArtist (int artistId)
	{
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, Media.ARTIST_ID + "=" + artistId, null, null);
		analizeCursor(cursor);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor doSearchSongForTitle (String key)
	{
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, AudioColumns.TITLE + " like ?", new String[] { "%" + key + "%" }, null);
		cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Returns the matching album row on its first row; the caller owns the cursor.
	 */
	public Cursor getAlbum (int albumId)
	{
		contentUri = Albums.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(contentUri, null, MediaStore.Audio.Albums._ID + "=" + albumId, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns an empty string when no album matches; otherwise it returns whatever the ALBUM_ART
	 * column holds, which getString yields as null for a null column.
	 */
	public String getAlbumArt(int albumId)
	{
		String result = "";
		contentUri = Albums.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(contentUri, null, MediaStore.Audio.Albums._ID + "=" + albumId, null, null);
		cursor.moveToFirst();
		if(cursor.getCount() > 0)
		{
			result = cursor.getString(cursor.getColumnIndex(Albums.ALBUM_ART));
		}
		cursor.close();
		return result;
	}

	/**
	 * Maps each music audio id to its DATA column value by walking the full song list; the
	 * containsKey check keeps the first value seen for an id.
	 */
	public HashMap<Integer, String> getAlbumArtPathByAudioId()
	{
		HashMap<Integer, String> maps = new HashMap<Integer, String>();
		Cursor c = getAllSongFromDB();
		int i = 0;
		c.moveToFirst();
		// moveToFirst fails on an empty cursor, so this check keeps the do-while from reading a
		// row that does not exist.
		if(c.getCount() != 0)
		{
			do{
				if(!maps.containsKey(c.getInt(c.getColumnIndex(AudioColumns._ID)))) {
					maps.put(c.getInt(c.getColumnIndex(AudioColumns._ID)), c.getString(c.getColumnIndex(AudioColumns.DATA)));
				}
				i++;
			} while(c.moveToNext());
		}
		c.close();

		return maps;
	}

	public Cursor getAlbumPickerChildCursor (int albumId)
	{
		// Child list for an album group: the album's music rows in track order, not affected by
		// shuffle.
		return resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, AudioColumns.ALBUM_ID + "=" + albumId + COMMON_CONDITION_2, null, AudioColumns.TRACK + " asc");
	}

	public Cursor getAlbumPickerGroupCursor ()
	{
		return resolver.query(Albums.EXTERNAL_CONTENT_URI, null, null, null, "upper(" + AudioColumns.ALBUM + ") asc");
	}

	/**
	 * Counts the album's music rows; the sort order has no effect on the count.
	 */
	public int getAlbumSongCount (int albumId)
	{
		Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, AudioColumns.ALBUM_ID + "=" + albumId + COMMON_CONDITION_2, null, "upper(" + AudioColumns.TITLE + ") asc");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Maps artist id to artist name from the alphabetical artist list; an id seen twice keeps its
	 * first name.
	 */
	public HashMap<Integer, String> getAllArtistName()
	{
		HashMap<Integer, String> maps = new HashMap<Integer, String>();
		Cursor c = getArtistPickerGroupCursor();
		int i = 0; 
		c.moveToFirst();
		if(c.getCount() != 0)
		{
			do{
				if(!maps.containsKey(c.getInt(c.getColumnIndex(AudioColumns._ID)))) {
					maps.put(c.getInt(c.getColumnIndex(AudioColumns._ID)), c.getString(c.getColumnIndex(AudioColumns.ARTIST)));
				}
				i++;
			} while(c.moveToNext());
		}
		c.close();

		return maps;
	}


	/**
	 * Builds one FolderItem for each distinct folder name, scanning all music rows sorted by path.
	 */
	public ArrayList<FolderItem> getAllFolders()
	{
		ArrayList<FolderItem> list = new ArrayList<FolderItem>();

		contentUri = Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(contentUri, null, COMMON_CONDITION_1, null, AudioColumns.DATA+" asc");
		if(cursor.getCount() != 0)
		{
			int index = 0;
			cursor.moveToFirst();

			ArrayList<String> mContainFolderNameList = new ArrayList<String>();

			do
			{
				FolderItem item = new FolderItem();
				// Column 1 is read as the full file path, e.g. /sdcard/Music/Rock/a.mp3.
				item.fullpath = cursor.getString(1);
				// A path without a slash stops the scan and returns the folders gathered so far.
				if(!item.fullpath.contains("/")) 
				{
					cursor.close();
					return list;
				}
				// For /sdcard/Music/Rock/a.mp3, path becomes /sdcard/Music/Rock and folder becomes
				// Rock, the text between the last two slashes.
				item.path = item.fullpath.substring(0, item.fullpath.lastIndexOf("/"));
				item.folder = item.fullpath.substring(item.fullpath.lastIndexOf("/" , item.fullpath.lastIndexOf("/")-1)+1,
						item.fullpath.lastIndexOf("/"));

				// Items are deduplicated by folder name only, so /a/Rock and /b/Rock yield one
				// item: the one whose path sorts first.
				boolean contain = false;
				if(index != 0)
				{
					if(mContainFolderNameList.contains(item.folder))
						contain = true;
				}
				if(!contain)
				{
					mContainFolderNameList.add(item.folder);
					list.add(item);
				}
				index++;
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public Cursor getAllPlayList ()
	{
		return queryByType(3);
	}

	/**
	 * Every music row; the constructor, getCount and getAlbumArtPathByAudioId scan the library
	 * through this.
	 */
	public Cursor getAllSongFromDB ()
	{
		return queryByType(0);
	}

	/**
	 * Returns the artist row on its first row, or null when no artist has that id.
	 */
	public Cursor getArtist (int artistId)
	{
		Cursor cursor = null;
		contentUri = Artists.EXTERNAL_CONTENT_URI;
		cursor = resolver.query(contentUri, null, Artists._ID + "=" + artistId, null, null);
		analizeCursor(cursor);
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
		}
		else
		{
			cursor = null;
		}
		return cursor;
	}

	public Cursor getArtistPickerAlbumArtCursor (int artistId)
	{
		// Albums of one artist through the per-artist albums URI, unsorted.
		return resolver.query(Artists.Albums.getContentUri("external", artistId), null, null, null, null);
	}

	public Cursor getArtistPickerChildCursor (int artistId)
	{
		return resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, AudioColumns.ARTIST_ID + "=" + artistId + COMMON_CONDITION_2, null, "upper(" + AudioColumns.TITLE + ") asc");
	}

	public Cursor getArtistPickerGroupCursor ()
	{
		return resolver.query(Artists.EXTERNAL_CONTENT_URI, null, null, null, "upper(" + AudioColumns.ARTIST + ") asc");
	}

	public int getArtistSongCount (int artistId)
	{
		Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, AudioColumns.ARTIST_ID + "=" + artistId + COMMON_CONDITION_2, null, "upper(" + AudioColumns.TITLE + ") asc");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Cursor getAudioFromDB (int audioId)
	{
		return queryAudioById(audioId);
	}

	/**
	 * Picks the song list for a queue, then moves to position. Type 0 is all songs,
	 * PLAYLIST_OPTION is a folder path query, and any other type goes to queryByTypeAndId with id.
	 * A position past the end leaves the cursor after the last row.
	 */
	public Cursor getAudioFromDB (int type, int position, int id, String path)
	{
		selectedId = id;

		Cursor cursor = null;
		if(type == 0)
			cursor = queryByType(type);
		else if(type == PLAYLIST_OPTION)
			cursor = querySongsByPath(path);
		else
			cursor = queryByTypeAndId(type, id);

		cursor.moveToPosition(position);

		return cursor;
	}

	/**
	 * Builds an AudioItem from the music row with audioId, or returns null when there is none; the
	 * cursor is closed either way.
	 */
	public AudioItem getAudioItemFromDB (int audioId)
	{
		Cursor c = queryAudioById(audioId);
		AudioItem item = null;
		if(c != null && c.getCount() != 0)
		{
			c.moveToFirst();
			item = new AudioItem();

			item.audioId = audioId;
			item.label = c.getString(c.getColumnIndex(AudioColumns.TITLE));
			item.artist = c.getString(c.getColumnIndex(Audio.AudioColumns.ARTIST));
			item.fullpath = c.getString(c.getColumnIndex(Audio.AudioColumns.DATA));
			item.albumId = c.getInt(c.getColumnIndex(Audio.AudioColumns.ALBUM_ID));
			item.duration = c.getLong(c.getColumnIndex(AudioColumns.DURATION));
		}
		if(c != null)
			c.close();
		return item;
	}

	/**
	 * File path of the album's first music track in title order, or null when the album has none.
	 */
	public String getAudioPathByAlbumId (int albumId)
	{
		String path = null;
		contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(contentUri, null, AudioColumns.ALBUM_ID + "=" + albumId + COMMON_CONDITION_2, null, "upper(" + AudioColumns.TITLE + ") asc");
		cursor.moveToFirst();
		if(cursor.getCount() > 0)
		{
			path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));
		}
		cursor.close();
		return path;
	}

	/**
	 * Number of music rows; runs the full query on each call instead of using the cached id list.
	 */
	public int getCount ()
	{
		Cursor cursor = getAllSongFromDB();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public Cursor getFolderPickerChildCursor (String folderPath)
	{
		// Same contains match as querySongsByPath, but always in title order regardless of
		// shuffle.
		return resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, Media.DATA + " like ?", new String[] { "%" + folderPath + "%" }, "upper(" + AudioColumns.TITLE + ") asc");
	}

	/**
	 * The query asks for the name column alone, so index 0 is the playlist name.
	 */
	public String getPlayListName (int listId)
	{
		String name = null;
		contentUri = Playlists.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(contentUri, new String[] { PlaylistsColumns.NAME }, Playlists._ID
				+ "=" + listId, null, null);
		cursor.moveToFirst();
		name = cursor.getString(0);
		cursor.close();
		return name;
	}

	public Cursor getPlayListPickerChildCursor (int listId)
	{
		contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", listId);
		// Playlist members in play_order, not affected by shuffle.
		return resolver.query(contentUri, null, null, null, PLAYLIST_MODE);
	}

	/**
	 * An id of -1 means the whole category for type; any other id narrows it to that artist, album
	 * or playlist.
	 */
	public Cursor getQue (int type, int id)
	{
		Cursor c = null;
		if(id == -1)
			c = queryByType(type);
		else
			c = queryByTypeAndId(type, id);
		return c;
	}

	public Cursor getQue (String folderPath)
	{
		// Folder queue, ordered by the shuffle flag like the other song lists.
		return querySongsByPath(folderPath);
	}

	public boolean isEmptyList (int listId)
	{
		contentUri = Playlists.Members.getContentUri("external", listId);
		Cursor cursor = resolver.query(contentUri, null, null, null, null);

		// True when the playlist has no member rows.
		boolean bRet = cursor.getCount() == 0 ? true : false;
		cursor.close();
		return bRet;
	}

	/**
	 * Renames the playlist with that _id; an unknown id updates nothing, and nothing reports it.
	 */
	public void renamePlayList (int listId, String newListName)
	{
		contentUri = Playlists.EXTERNAL_CONTENT_URI;

		ContentValues value = new ContentValues();
		value.put(PlaylistsColumns.NAME, newListName);
		resolver.update(contentUri, value, Playlists._ID + "=" + listId, null);
	}
}
