/*
 * Holds media store column names as string constants, so other code can name columns by these
 * values; the notes beside several of them give the matching framework column field.
 */
package net.braremex.mmmh;

/** Column names of the media store tables.
 */
public class LocalMusicDBInfo
{
	// Common
	public static final String	ID					= "_id";

	public static final String	DATA				= "_data";									// AudioColumns.DATA

	public static final String	DISPLAYNAME			= "_display_name";							// AudioColumns.DISPLAY_NAME

	// AUDIO TABLE - INFO
	public static final String	ALBUM				= "album";									// AudioColumns.ALBUM

	public static final String	ARTIST				=												// AudioColumns.ARTIST
																"artist";

	public static final String	TITLE				=												// AudioColumns.TITLE
																"title";

	public static final String	ALBUM_ID			= "album_id";								// AudioColumns.ALBUM_ID

	public static final String	ARTIST_ID			= "artist_id";								// AudioColumns.ARTIST_ID

	/**
	 * Columns of the playlists table rather than the audio table.
	 */
	public static final String	PLAYLIST_NAME		= "name";

	public static final String	PLAYLIST_DATE_ADDED	= "date_added";

	public static final String	PLAYLIST_DATE_MODIFIED	= "date_modified";

	/**
	 * Track length, which the media store keeps in milliseconds.
	 */
	public static final String	DURATION			= "duration";

	// ARTIST TABLE
	public static final String	ARTIST_ALBUMS		= "number_of_albums";						// ArtistColumns.NUMBER_OF_ALBUMS

	public static final String	ARTIST_TRACKS		= "number_of_tracks";						// ArtistColumns.NUMBER_OF_TRACKS

	// ALBUM TABLE
	public static final String	ALBUM_SONGS			= "numsongs";

	/**
	 * Earliest and latest year among an album's tracks, from the album table.
	 */
	public static final String	ALBUM_MIN_YEAR		= "minyear";

	public static final String	ALBUM_MAX_YEAR		= "maxyear";
}
