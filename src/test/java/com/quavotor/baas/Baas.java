package com.quavotor.baas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.callback.MalangCallback2;
import com.quavotor.baas.callback.MalangCallback4;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import backend.baas.BaasBackend;
import net.braremex.flava.Screens;

/** Test helper: a BaaS stand-in per test, the library pointed at it, and library calls awaited on the main looper. */
public abstract class Baas {
	protected BaasBackend backend;
	/** How often MalangAPI called the UnauthorizeCallback (a 401). */
	protected int unauthorized;

	@Before
	public void startBackend() {
		backend = BaasBackend.start();
		MalangAPI.init(RuntimeEnvironment.getApplication(), backend.url(), () -> unauthorized++);
		UserService.signOut();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		Screens.forgetSingletons();
	}

	/** What a library call reported: its values, or the code and exception of onException. */
	public static final class Reply<T> implements MalangCallback<T>, MalangCallback2<T, Object>, MalangCallback4<T, Object, Object, Object> {
		public T value;
		public Object second, third, fourth;
		public Integer code;
		public Exception error;
		boolean done;

		@Override public void onResponse(T v) { value = v; done = true; }
		@Override public void onResponse(T v, Object v2) { value = v; second = v2; done = true; }
		@Override public void onResponse(T v, Object v2, Object v3, Object v4) { value = v; second = v2; third = v3; fourth = v4; done = true; }
		@Override public void onException(int c, Exception e) { code = c; error = e; done = true; }

		/** This reply as a two-value callback of any second type. */
		@SuppressWarnings("unchecked")
		public <U> MalangCallback2<T, U> two() { return (MalangCallback2<T, U>) (MalangCallback2<?, ?>) this; }

		/** This reply as a four-value callback of any further types. */
		@SuppressWarnings("unchecked")
		public <U, V, W> MalangCallback4<T, U, V, W> four() { return (MalangCallback4<T, U, V, W>) (MalangCallback4<?, ?, ?, ?>) this; }

		/** The answer; fails when the call reported an error. */
		public T get() {
			assertNull("onException(" + code + ", " + error + ")", code);
			return value;
		}

		/** The error code; fails when the call answered. */
		public int failure() {
			assertNotNull("expected onException, got " + value, code);
			return code;
		}
	}

	/** Runs a library call and pumps the main looper until its callback came (at most 10 s). */
	public static <T> Reply<T> call(Consumer<Reply<T>> call) {
		Reply<T> r = new Reply<T>();
		call.accept(r);
		long end = System.currentTimeMillis() + 10000;
		while (!r.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("no callback", r.done);
		return r;
	}

	/** Signs up (and so in) an email account through the library; the new user is current. */
	public static User signUp(String email) {
		return Baas.<User>call(r -> UserService.signUpWithUsername(email, email, "secret-1", null, null, null, r)).get();
	}

	public static User signIn(String email) {
		return Baas.<User>call(r -> UserService.signInWithUsername(email, "secret-1", r)).get();
	}
}
