// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
	public KakaoException(String message) {
		super(message);
	}
}
