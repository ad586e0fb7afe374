// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.auth;

public abstract class KakaoAdapter {
	public abstract ISessionConfig getSessionConfig();

	public abstract IApplicationConfig getApplicationConfig();
}
