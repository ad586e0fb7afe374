// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
