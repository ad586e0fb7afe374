/*
 * Receives the SocialContent of a tapped history card from TodayHistoryAdapter.
 */
package com.quavotor.metime.today;

import com.quavotor.baas.scheme.social.SocialContent;

public interface TodayHistorySelectedListener {
    public void onSelected(SocialContent content);
}
