/*
 * Callbacks for a tapped card and for a more-menu entry named by code.
 */
package com.quavotor.metime.timeline;

import com.quavotor.baas.scheme.social.SocialContent;

public interface TimelineTab1SelectedListener {
    public void onItemSelected(SocialContent socialContent);
    public void onMoreMenuSelected(SocialContent socialContent, String menuCode);
}
