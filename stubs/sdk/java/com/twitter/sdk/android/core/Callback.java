// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
