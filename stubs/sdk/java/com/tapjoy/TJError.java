// Stand-in for the Tapjoy SDK (not served by any registry): the error handed to onRequestFailure.
package com.tapjoy;

public class TJError {

	public final int code;
	public final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
