/*
 * Receives the SocialContent of a tapped card from TodayFeedAdapter.
 */
package com.quavotor.metime.today;

import com.quavotor.baas.scheme.social.SocialContent;

public interface TodayFeedSelectedListener {
	public void onSelected(SocialContent content);
}
