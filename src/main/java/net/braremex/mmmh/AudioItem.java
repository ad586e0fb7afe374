/*
 * Mutable record for one audio entry whose public fields callers set directly; DetailPicker's
 * cursor binding fills ids, titles, paths and duration and copies artist and album into sub1 and
 * sub2, and toString lists every field.
 */
package net.braremex.mmmh;

public class AudioItem {
	public int audioId;
	public int artistId;
	public int albumId;
	public String label;
	public String sub1;
	public String sub2;
	public boolean isCheckImg;

	public String artist;
	public String album;
	/**
	 * Counts and duration start at zero, so an item never given them reports none.
	 */
	public int numberOfAlbums = 0;
	public int numberOfTracks = 0;
	public long duration = 0;
	public String folder;
	public String path;
	public String fullpath;
	public int playlistId;

	@Override
	public String toString() {
		return "AudioItem [audioId=" + audioId + ", artistId=" + artistId
				+ ", albumId=" + albumId + ", label=" + label + ", sub1="
				+ sub1 + ", sub2=" + sub2 + ", isCheckImg=" + isCheckImg
				+ ", artist=" + artist + ", album=" + album
				+ ", numberOfAlbums=" + numberOfAlbums + ", numberOfTracks="
				+ numberOfTracks + ", duration=" + duration + ", folder="
				+ folder + ", path=" + path + ", fullpath=" + fullpath
				+ ", playlistId=" + playlistId + "]";
	}
}
