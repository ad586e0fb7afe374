// Stand-in for the MoPub banner SDK (not usable from any registry): the error passed to onBannerFailed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
