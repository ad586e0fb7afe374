// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
// me() answers on the main looper with the user of the open session, or onSessionClosed if none is open. No network.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

public final class UserManagement {
	private static final UserManagement instance = new UserManagement();

	public static UserManagement getInstance() {
		return instance;
	}

	public void me(final MeV2ResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				long userId = Session.getCurrentSession().getUserId();
				if (userId == 0) {
					callback.onSessionClosed(new ErrorResult("no open session"));
				} else {
					callback.onSuccess(new MeV2Response(userId));
				}
			}
		});
	}
}
