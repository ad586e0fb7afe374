// Stand-in for Play services base (play-services-base is not taken here; ConnectionResult, Result, ResultCallback and Status come from the real play-services-basement): only the calls this project makes.
// Token naming an API to add to a GoogleApiClient; O is the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
