/*
 * Builds Universal Image Loader display options that share one setup: ARGB_8888 bitmaps, memory
 * and disk caching, and EXIF-aware orientation. The overloads differ only in placeholder images,
 * given as resource ids, as drawables, or left out.
 */
package com.quavotor.metime.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AuilUtil {
	
	/**
	 * loadingResId is shown both while loading and when the URI is empty; errorResId is shown only
	 * when loading fails.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loadingResId, int errorResId) {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading( loadingResId) 				// resource or drawable
		.showImageForEmptyUri( loadingResId ) 			// resource or drawable
		.showImageOnFail( errorResId ) 					// resource or drawable
		.bitmapConfig( Bitmap.Config.ARGB_8888 )
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.considerExifParams( true )
		.build();
	}
	
	/**
	 * Same options as the resource-id overload, with the placeholders passed as Drawable objects.
	 */
	public static DisplayImageOptions getDisplayImageOptions(Drawable loadingDrawable, Drawable errorDrawable) {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading( loadingDrawable ) 				// resource or drawable
		.showImageForEmptyUri( loadingDrawable ) 			// resource or drawable
		.showImageOnFail( errorDrawable ) 					// resource or drawable
		.bitmapConfig( Bitmap.Config.ARGB_8888 )
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.considerExifParams( true )
		.build();
	}
	
	/**
	 * No placeholder images are set, only the shared decoding and caching options.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
		.bitmapConfig( Bitmap.Config.ARGB_8888 )
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.considerExifParams( true )
		.build();
	}
}
