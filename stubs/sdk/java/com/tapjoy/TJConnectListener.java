// Stand-in for the Tapjoy SDK (not served by any registry): the connect callback this project implements.
package com.tapjoy;

public interface TJConnectListener {

	void onConnectSuccess();

	void onConnectFailure();
}
