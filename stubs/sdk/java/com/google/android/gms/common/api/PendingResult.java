// Stand-in for Play services base (play-services-base is not taken here; ConnectionResult, Result, ResultCallback and Status come from the real play-services-basement): only the calls this project makes.
// Holds a result that is already known and hands it to the callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
