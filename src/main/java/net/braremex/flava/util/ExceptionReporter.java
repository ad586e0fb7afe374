/*
 * Walks the trace directory it shares with ExceptionTracer and takes only files with TRACE_EXT. It
 * logs each file's text under TAG, headed by the file name, and then deletes the file.
 */
package net.braremex.flava.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the trace files ExceptionTracer left behind, logs each one and deletes it.
 */
public class ExceptionReporter {
	private static final String TAG = "ExceptionReporter";
	private final Context context;

	public ExceptionReporter(Context context) {
		this.context = context;
	}

	public void sendErrorTraceFiles() {
		File[] files = ExceptionTracer.getTraceDir(context).listFiles();
		// listFiles gives null when the directory does not exist yet, before any trace was
		// written, or cannot be read.
		if (files == null)
			return;
		for (File file : files) {
			if (!file.getName().endsWith(ExceptionTracer.TRACE_EXT))
				continue;
			StringBuilder text = new StringBuilder();
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				String line;
				while ((line = in.readLine()) != null)
					text.append(line).append('\n');
				in.close();
				Log.e(TAG, file.getName() + "\n" + text);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file is deleted even when reading failed.
			file.delete();
		}
	}
}
