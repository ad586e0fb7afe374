// Small replacement for de.vdheide.mp3.TagContent (not served by any registry): the text or binary value of one
// ID3 frame; a missing frame gives null.
package de.vdheide.mp3;

public class TagContent {

	private final String text;
	private final byte[] binary;

	public TagContent(String text, byte[] binary) {
		this.text = text;
		this.binary = binary;
	}

	public String getTextContent() {
		return text;
	}

	public byte[] getBinaryContent() {
		return binary;
	}
}
