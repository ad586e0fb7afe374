// Stand-in for the MoPub banner SDK (not usable from any registry): only the calls this project makes. No ad network here, so every load fails with NO_FILL.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {

		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private BannerAdListener bannerAdListener;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAutorefreshEnabled(boolean enabled) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		bannerAdListener = listener;
	}

	public void loadAd() {
		if (bannerAdListener != null)
			bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
	}

	public void destroy() {
		bannerAdListener = null;
	}
}
