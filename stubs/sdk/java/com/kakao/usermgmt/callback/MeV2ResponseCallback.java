// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {
	public abstract void onSuccess(MeV2Response result);

	public abstract void onSessionClosed(ErrorResult errorResult);
}
