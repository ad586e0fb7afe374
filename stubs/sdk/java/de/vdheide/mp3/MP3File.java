// Small working replacement for de.vdheide.mp3.MP3File (not served by any registry): reads an MP3 file's ID3 tags
// through mp3agic (com.mpatric:mp3agic); only the frames this project reads (picture, genre, unsynchronized lyrics).
package de.vdheide.mp3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.IOException;

public class MP3File {

	private final ID3v1 v1;
	private final ID3v2 v2;

	public MP3File(String path) throws IOException, NoMP3FrameException, FrameDamagedException, ID3v2IllegalVersionException {
		Mp3File file;
		try {
			file = new Mp3File(path, false);
		} catch (UnsupportedTagException e) {
			throw new ID3v2IllegalVersionException(e.getMessage(), e);
		} catch (InvalidDataException e) {
			String message = String.valueOf(e.getMessage());
			if (message.toLowerCase().contains("mpeg"))
				throw new NoMP3FrameException(message, e);
			throw new FrameDamagedException(message, e);
		} catch (IllegalArgumentException e) {
			// mp3agic fails this way on files shorter than an ID3v1 tag.
			throw new NoMP3FrameException("File too short for MP3: " + path, e);
		}
		v1 = file.hasId3v1Tag() ? file.getId3v1Tag() : null;
		v2 = file.hasId3v2Tag() ? file.getId3v2Tag() : null;
	}

	/** The attached picture (APIC); null content when there is none. */
	public TagContent getPicture() {
		return new TagContent(null, v2 == null ? null : v2.getAlbumImage());
	}

	/** The genre (TCON, else the ID3v1 genre) as text; null content when there is none. */
	public TagContent getGenre() {
		String genre = v2 == null ? null : v2.getGenreDescription();
		if (genre == null && v1 != null)
			genre = v1.getGenreDescription();
		return new TagContent(genre, null);
	}

	/** The unsynchronized lyrics (USLT); null content when there are none. */
	public TagContent getUnsynchronizedLyrics() {
		return new TagContent(v2 == null ? null : v2.getLyrics(), null);
	}
}
