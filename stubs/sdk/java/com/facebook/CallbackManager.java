// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
// Login answers without an activity result, so onActivityResult has nothing to do.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
