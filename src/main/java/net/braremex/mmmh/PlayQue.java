/*
 * Describes a play queue: its source type from the TYPE constants, length, current position, an
 * int option and a folder string.
 */
package net.braremex.mmmh;

public class PlayQue {
	public static final int TYPE_ALL_SONG = 0;
	public static final int TYPE_ARTIST = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_PLAYLIST = 3;
	public static final int TYPE_FOLDER = 4;
	
	public static final String EXTRA_ID = "extra.id";

	public int length = 0;
	public int position = 0;
	public int type = TYPE_ALL_SONG;
	public int option;
	
	public String folder;
}
