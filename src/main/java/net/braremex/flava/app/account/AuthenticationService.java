/*
 * Android bound service that creates the account authenticator in onCreate and returns that
 * authenticator's binder to every client that binds.
 */
package net.braremex.flava.app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {

	private Authenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		return this.authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		this.authenticator = new Authenticator(this);
	}
}
