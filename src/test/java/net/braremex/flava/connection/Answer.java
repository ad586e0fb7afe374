package net.braremex.flava.connection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.braremex.flava.connection.tasks.OnClientCallback;

/** A callback that a test waits on: pumps the main looper until the answer of a ClientCallHelper call arrives. */
public class Answer<T> extends OnClientCallback<T> {
	private boolean done;
	private T result;
	private Exception exception;

	@Override
	public void onSuccess(T result) {
		this.result = result;
		done = true;
	}

	@Override
	public void onException(Exception e) {
		exception = e;
		done = true;
	}

	public T get() throws Exception {
		await();
		if (exception != null)
			throw exception;
		return result;
	}

	/** The server's exception, as the app's callers read it: e.getCause(). */
	public Throwable cause() throws Exception {
		await();
		if (exception == null)
			throw new AssertionError("expected an exception, got " + result);
		return exception.getCause();
	}

	private void await() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		if (!done)
			throw new AssertionError("no answer");
	}
}
