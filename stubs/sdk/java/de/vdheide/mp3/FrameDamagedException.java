// Small replacement for de.vdheide.mp3.FrameDamagedException (not served by any registry): a checked exception MP3File reports.
package de.vdheide.mp3;

public class FrameDamagedException extends Exception {

	public FrameDamagedException(String message) {
		super(message);
	}

	public FrameDamagedException(String message, Throwable cause) {
		super(message, cause);
	}
}
