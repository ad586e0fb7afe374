// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.network;

public class ErrorResult {
	private final String message;

	public ErrorResult(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
