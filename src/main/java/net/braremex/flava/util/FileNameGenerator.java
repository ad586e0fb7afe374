/*
 * Builds attachment file names of the form <17-digit local timestamp yyyyMMddHHmmssSSS>_t<type
 * flag as int><ending>, so a type with flag 3 gets '<timestamp>_t3.jpg'. Image, thumbnail and
 * video names share this base and differ only in the ending, with thumbnails adding 's' before
 * '.jpg'.
 */
package net.braremex.flava.util;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.braremex.flava.types.AttachmentType;

public class FileNameGenerator {
	public static final String JPEG = ".jpg";
	public static final String MP4 = ".mp4";
	public static final String THREEGP = ".3gp";
	/**
	 * Goes between base and extension, turning 'X.jpg' into 'Xs.jpg' for the thumbnail.
	 */
	static final String thumbSuffix = "s";
	static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	/**
	 * surfix is appended verbatim, so callers include the dot themselves, e.g. JPEG or THREEGP.
	 */
	public static String getFileName(AttachmentType type, String surfix) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String now = dataFormat.format(new Date());
		StringBuffer sb = new StringBuffer();
		sb.append(now);
		sb.append("_").append("t").append((int) type.getFlag());
		sb.append(surfix);
		return sb.toString();
	}

	/**
	 * One timestamp serves both names, so element 0 'B.jpg' and element 1 'Bs.jpg' always share
	 * the base B.
	 */
	public static String[] getFileNames(AttachmentType type) {
		String[] returnTypes = new String[2];
		returnTypes[0] = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		returnTypes[0] += "_" + "t" + (int) type.getFlag();
		returnTypes[1] = returnTypes[0] + thumbSuffix;
		returnTypes[0] += JPEG;
		returnTypes[1] += JPEG;
		return returnTypes;
	}

	/**
	 * Keeps element 1 of the array from Util.spliteFileName and appends 's.jpg'.
	 */
	public static String getThumbnailFileName(String filename) {
		String[] filenames = Util.spliteFileName(filename);
		StringBuffer sb = new StringBuffer(filenames[1]);
		sb.append(thumbSuffix).append(JPEG);
		return sb.toString();
	}

	public static String getVideoFileName(AttachmentType type) {
		return getVideoFileName(type, null);
	}

	/**
	 * ext is given without a dot: '3gp' yields '...3gp' through '.'+ext, while null falls back to
	 * '.mp4'.
	 */
	public static String getVideoFileName(AttachmentType type, String ext) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String now = dataFormat.format(new Date());
		StringBuffer sb = new StringBuffer();
		sb.append(now);
		sb.append("_").append("t").append((int) type.getFlag());
		//ext is null or has a valid extension
		sb.append(ext == null ? MP4 : "."+ext);
		return sb.toString();
	}
}
