/*
 * Callback that delivers an updated RecentNotice.
 */
package net.braremex.flava.interfaces;

import com.gm.common.model.RecentNotice;

public interface OnUpdateRecentNotice {
    public void onUpdateRecentNotice(RecentNotice r);
}
