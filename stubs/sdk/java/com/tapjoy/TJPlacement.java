// Stand-in for the Tapjoy SDK (not served by any registry): only the calls this project makes. No content is ever available, so a request always fails.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void requestContent() {
		if (listener != null)
			listener.onRequestFailure(this, new TJError(-1, "No ad network in this build (placement " + name + ")"));
	}

	public void showContent() {
	}
}
