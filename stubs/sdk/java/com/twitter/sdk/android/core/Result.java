// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
package com.twitter.sdk.android.core;

public class Result<T> {
	public final T data;

	public Result(T data) {
		this.data = data;
	}
}
