package net.braremex.flava.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class EtcUtils {

	static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getDisplayWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/** True when there is an active, connected network. */
	public static boolean networkCheck(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Degrees the image must be turned clockwise to stand upright: from the media store's
	 * orientation column for a content Uri, from the EXIF orientation tag for a file Uri. 0 when
	 * unknown.
	 */
	public static float rotationForImage(Context context, Uri uri) {
		if (uri == null)
			return 0;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
				if (c != null && c.moveToFirst())
					return c.getInt(0);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(uri.getPath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static void setImageRotate(ImageView view, float degree) {
		view.setRotation(degree);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null)
			focus = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static boolean fileExistCheck(String path) {
		return path != null && new File(path).exists();
	}

	/** Starts the app again from its launcher activity, on top of a cleared task. */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null)
			return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/** Path of the media store thumbnail of the image with this id, or null when there is none. */
	public static String getThumbnailFromImgId(Context context, long imgId) {
		Cursor c = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.DATA },
				MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] { String.valueOf(imgId) }, null);
		if (c == null)
			return null;
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The media store content Uri of the image file at path; a file Uri when the media store does
	 * not know it.
	 */
	public static Uri getContentUriFromRealPath(Context context, String path) {
		Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = context.getContentResolver().query(base, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
		if (c != null) {
			try {
				if (c.moveToFirst())
					return ContentUris.withAppendedId(base, c.getLong(0));
			} finally {
				c.close();
			}
		}
		return Uri.fromFile(new File(path));
	}
}
