package com.quavotor.metime.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decodes an image file scaled down to a target size, and carries EXIF data over to the saved copy.
 */
public class ImageResize {

	public enum ResizeMode {
		/** Fits the whole image inside width x height. */
		AUTOMATIC,
		/** Scales to the given width; the height follows the aspect ratio. */
		FIT_TO_WIDTH,
		/** Scales to the given height; the width follows the aspect ratio. */
		FIT_TO_HEIGHT
	}

	/**
	 * EXIF tags copied by copyExif. Size tags are left out because the copy has a new size.
	 */
	private static final String[] EXIF_ATTRIBUTES = new String[]{
			ExifInterface.TAG_ORIENTATION,
			ExifInterface.TAG_DATETIME,
			ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL,
			ExifInterface.TAG_FLASH,
			ExifInterface.TAG_FOCAL_LENGTH,
			ExifInterface.TAG_WHITE_BALANCE,
			ExifInterface.TAG_GPS_LATITUDE,
			ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE,
			ExifInterface.TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_GPS_ALTITUDE,
			ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_GPS_DATESTAMP,
			ExifInterface.TAG_GPS_TIMESTAMP,
			ExifInterface.TAG_GPS_PROCESSING_METHOD
	};

	/**
	 * Returns the image in file scaled to width x height as the mode says, keeping the aspect ratio.
	 * The file is first decoded with the largest power-of-two sample size that keeps it at least the
	 * target size, so a large photo is never loaded whole. Images smaller than the target are not
	 * enlarged. Returns null if the file cannot be decoded.
	 */
	public static Bitmap resize(File file, int width, int height, ResizeMode mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if(options.outWidth <= 0 || options.outHeight <= 0)
			return null;

		float scale;
		if(mode == ResizeMode.FIT_TO_WIDTH)
			scale = (float) width / options.outWidth;
		else if(mode == ResizeMode.FIT_TO_HEIGHT)
			scale = (float) height / options.outHeight;
		else
			scale = Math.min((float) width / options.outWidth, (float) height / options.outHeight);
		scale = Math.min(scale, 1f);

		int targetWidth = Math.max(1, Math.round(options.outWidth * scale));
		int targetHeight = Math.max(1, Math.round(options.outHeight * scale));

		// e.g. 4000x3000 to 256x192: sample size 8 decodes 500x375, then scaled down exactly.
		int sampleSize = 1;
		while(options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight)
			sampleSize *= 2;

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap sampled = BitmapFactory.decodeFile(file.getPath(), options);
		if(sampled == null)
			return null;

		if(sampled.getWidth() == targetWidth && sampled.getHeight() == targetHeight)
			return sampled;

		Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);
		if(scaled != sampled)
			sampled.recycle();
		return scaled;
	}

	/**
	 * Copies the EXIF tags of the JPEG at srcPath onto the JPEG at dstPath. Tags missing in the
	 * source are left as they are in the destination.
	 */
	public static void copyExif(String srcPath, String dstPath) throws IOException {
		ExifInterface src = new ExifInterface(srcPath);
		ExifInterface dst = new ExifInterface(dstPath);

		for(String attribute : EXIF_ATTRIBUTES) {
			String value = src.getAttribute(attribute);
			if(value != null)
				dst.setAttribute(attribute, value);
		}
		dst.saveAttributes();
	}
}
