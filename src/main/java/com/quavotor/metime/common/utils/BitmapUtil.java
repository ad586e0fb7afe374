package com.quavotor.metime.common.utils;

import android.content.Context;
import android.util.TypedValue;

import com.quavotor.baas.scheme.user.User;

import net.braremex.flava.R;

/**
 * Size conversion and the stand-in profile pictures shown next to answers and comments.
 */
public class BitmapUtil {

	/**
	 * Profile images shown for authors. Answers are anonymous, so no uploaded photo is used.
	 */
	private static final int[] RANDOM_PROFILES = new int[]{
			R.drawable.img_profile_random_1,
			R.drawable.img_profile_random_2,
			R.drawable.img_profile_random_3,
			R.drawable.img_profile_random_4
	};

	/**
	 * Converts dp to whole pixels for the current screen, e.g. 18dp at density 2 gives 36.
	 */
	public static int DpToPixel(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Picks one of the profile images from the author's id, so the same author gets the same
	 * image on every card, list and screen. An author without id gets the first image.
	 */
	public static int getRandomProfile(Context context, User user) {
		if(user == null || user.getId() == null)
			return RANDOM_PROFILES[0];

		return RANDOM_PROFILES[(user.getId().hashCode() & 0x7fffffff) % RANDOM_PROFILES.length];
	}
}
