// Small replacement for de.vdheide.mp3.ID3v2DecompressionException (not served by any registry): a checked exception MP3File reports.
package de.vdheide.mp3;

public class ID3v2DecompressionException extends Exception {

	public ID3v2DecompressionException(String message) {
		super(message);
	}

	public ID3v2DecompressionException(String message, Throwable cause) {
		super(message, cause);
	}
}
