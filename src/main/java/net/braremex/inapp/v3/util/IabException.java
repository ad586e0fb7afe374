package net.braremex.inapp.v3.util;

/**
 * Exception thrown when something went wrong with in-app billing. An
 * IabException has an associated IabResult (an error). To get the IAB result
 * that caused this exception to be thrown, call {@link getResult()}.
 */
public class IabException extends Exception {
	IabResult result;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	/**
	 * All constructors end here, so the exception message is always the result's message, which
	 * IabResult has already combined with the response description.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	/** Returns the IabResult (error) that this exception signals. */
	public IabResult getResult() {
		return result;
	}
}
