package net.braremex.flava.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file under the app's files dir, then hands
 * the exception on to the handler that was installed before. ExceptionReporter picks the files up.
 */
public class ExceptionTracer implements Thread.UncaughtExceptionHandler {
	static final String TRACE_DIR = "traces";
	static final String TRACE_EXT = ".stacktrace";

	private Thread.UncaughtExceptionHandler previous;
	private File dir;

	static File getTraceDir(Context context) {
		return new File(context.getFilesDir(), TRACE_DIR);
	}

	public void Init(Context context) {
		dir = getTraceDir(context);
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this)
			previous = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			dir.mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + TRACE_EXT)));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
