// Stand-in for Play services base (play-services-base is not taken here; ConnectionResult, Result, ResultCallback and Status come from the real play-services-basement): only the calls this project makes.
// Always connected; there is no Play services connection to make or lose.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private final Context context;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	// Used by the sign-in stand-in to reach a context.
	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return true;
	}

	public void clearDefaultAccountAndReconnect() {
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context.getApplicationContext());
		}
	}
}
