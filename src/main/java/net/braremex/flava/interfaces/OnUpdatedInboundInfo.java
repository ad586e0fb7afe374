/*
 * Callback delivering the latest InboundInfoList after an update.
 */
package net.braremex.flava.interfaces;

import com.gm.share.model.InboundInfoList;

public interface OnUpdatedInboundInfo {
	public void onUpdated(InboundInfoList lastInboundInfo);
}
