package net.braremex.flava.connection.tasks;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Calls a method of a Thrift client (or of a manager) by name on a background thread and hands the
 * result to the callback on the main thread. A method that throws reaches onException as the
 * InvocationTargetException that wraps it, so getCause() is the server's exception.
 */
public class ClientCallHelper {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static <T> void call(Object target, OnClientCallback<T> callback, String method, Object... args) {
		invoke(target, callback, method, args);
	}

	public static <T> void callMethod(Object target, OnClientCallback<T> callback, String method, Object... args) {
		invoke(target, callback, method, args);
	}

	public static <T> void invoke(final Object target, final OnClientCallback<T> callback, final String method, final Object... args) {
		new Thread(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					final T result = (T) find(target.getClass(), method, args).invoke(target, args);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onException(e);
						}
					});
				}
			}
		}).start();
	}

	/** The public method with this name whose parameters take the arguments, boxed ones as primitives. */
	private static Method find(Class<?> type, String name, Object[] args) throws NoSuchMethodException {
		for (Method method : type.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (!method.getName().equals(name) || params.length != args.length)
				continue;
			boolean matches = true;
			for (int i = 0; i < params.length && matches; i++)
				matches = args[i] == null ? !params[i].isPrimitive() : box(params[i]).isInstance(args[i]);
			if (matches)
				return method;
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	private static Class<?> box(Class<?> type) {
		if (type == boolean.class) return Boolean.class;
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		return type;
	}
}
