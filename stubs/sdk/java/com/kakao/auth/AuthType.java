// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.auth;

public enum AuthType {
	KAKAO_TALK,
	KAKAO_LOGIN_ALL
}
