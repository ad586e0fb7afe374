/*
 * Paging outcome holding a no-more flag and an optional error message. Copying from null leaves
 * false and null.
 */
package net.braremex.flava.types;

import java.io.Serializable;

public class LoadMoreResult implements Serializable {
	private static final long serialVersionUID = -8321463656437090016L;
	public boolean isNoMore;
	public String errorMsg=null;

	public LoadMoreResult(LoadMoreResult result) {
		if (result != null) {
			this.isNoMore = result.isNoMore;
			this.errorMsg = result.errorMsg;
		}
	}
}
