// Small replacement for de.vdheide.mp3.NoMP3FrameException (not served by any registry): a checked exception MP3File reports.
package de.vdheide.mp3;

public class NoMP3FrameException extends Exception {

	public NoMP3FrameException(String message) {
		super(message);
	}

	public NoMP3FrameException(String message, Throwable cause) {
		super(message, cause);
	}
}
