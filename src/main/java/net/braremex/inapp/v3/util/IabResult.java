package net.braremex.inapp.v3.util;

/**
 * Represents the result of an in-app billing operation. A result is composed
 * of a response code (an integer) and possibly a message (String). You can get
 * those by calling {@link getResponse()} and {@link getMessage()}, respectively.
 * You can also inquire whether a result is a success or a failure by calling
 * {@link isSuccess()} and {@link isFailure()}.
 */
public class IabResult {
	int response;
	String message;

	public IabResult(int r, String msg) {
		response = r;
    // A null or blank message falls back to the response description alone; otherwise the
    // description is appended, e.g. "Bad sku (response: <description>)".
    if (msg == null || msg.trim().length() == 0) {
	    message = IabHelper.getResponseDesc(r);
    } else {
	    message = msg + " (response: " + IabHelper.getResponseDesc(r) + ")";
    }
	}
	
	/** Returns the message that accompanied the result, or a generated
	 * message if there was none. */
	public String getMessage() {
		return message;
	}

	/** Returns the response code. */
	public int getResponse() {
		return response;
	}

	/** Returns whether this result represents a successful operation. */
	public boolean isSuccess() {
		// Only response code 0 counts as success; every other code, including negative ones, is a
		// failure.
		return response == 0;
	}

	/** Returns whether this result represents a failed operation. */
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
