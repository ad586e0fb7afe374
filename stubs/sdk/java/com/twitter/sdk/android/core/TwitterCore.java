// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
	public TwitterCore(TwitterAuthConfig authConfig) {
	}
}
