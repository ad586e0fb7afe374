/*
 * Reports free and total bytes of external storage and of the data directory through StatFs,
 * formats byte counts for display, and tests free external space against AppEnv.MIN_STORAGE_SIZE.
 * The external queries return -1 without calling StatFs when storage is not mounted.
 */
package net.braremex.flava.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import net.braremex.flava.AppEnv;

public class MemoryStatus {
	static final int UNAVAILABLE_SIZE = -1;

	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Integer-divides by 1024 at most twice, then groups digits with commas: 1000 gives '1,000',
	 * and 1,500,000,000 becomes 1464843, then 1430, so '1,430MiB'.
	 */
	public static String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KiB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MiB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product is computed in 64 bits rather than in int.
			return availableBlocks * blockSize;
		} else {
			return UNAVAILABLE_SIZE;
		}
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return UNAVAILABLE_SIZE;
		}
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	
	/**
	 * An unmounted card yields -1, which falls below any non-negative minimum, so it counts as
	 * lacking space; the Logger.p call writes nothing.
	 */
	public static boolean isLackStorageSize() {
		Logger.p(getAvailableExternalMemorySize() + " / " + AppEnv.MIN_STORAGE_SIZE);
		return getAvailableExternalMemorySize() < AppEnv.MIN_STORAGE_SIZE;
	}
}
