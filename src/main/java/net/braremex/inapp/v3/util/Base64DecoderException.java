package net.braremex.inapp.v3.util;

/**
 * Exception thrown when encountering an invalid Base64 input character.
 */
public class Base64DecoderException extends Exception {
	/**
	 * Fixed so serialized instances of this exception stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public Base64DecoderException() {
    super();
  }

  public Base64DecoderException(String s) {
    super(s);
  }
}
