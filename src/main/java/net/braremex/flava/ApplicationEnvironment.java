/*
 * Holds app-wide constants shared across the process: a storage directory layout under external
 * storage, size, count and length limits, timing values and vibration patterns. It also has one
 * helper that rewrites server addresses. Every path is built once, at class load, from the
 * external storage root read in a static initializer. APP_NAME, APP_VERSION and
 * DEFAULT_IMAGE_FORMAT are non-final statics, so any code can reassign them for the whole process.
 */
package net.braremex.flava;

import android.graphics.Bitmap;
import android.os.Environment;

public class ApplicationEnvironment
{
	/**
	 * Starts empty and is not final, so reads give "" until some code assigns a value.
	 */
	public static String APP_NAME = "";
	public static String APP_VERSION = "";

	/* system TAG */
	public static final String USER_DATA = "user_data";
	public static final String UNUSED_IMAGE_FORMAT = ".gif";
	/**
	 * Regex-escaped form of DIVIDER for String.split, which takes a regular expression; a bare "|"
	 * would match the empty string and split between every character.
	 */
	public static final String DIVIDER_FOR_SPLIT = "\\|";
	public static final String DIVIDER = "|";
	private static final String PROVIDER_DIR_NAME = "braremex";
	public static final String PATH_APP_NAME = "flava";

	private static final String IMAGE_DIR_NAME = "image";
	private static final String VIDEO_DIR_NAME = "video";
	private static final String VOICE_DIR_NAME = "voice";
	private static final String TEMP_DIR_NAME = "temp";

	public static final String THUMB_PREFIX = "s";
	public static final int UNKNOWN_MEDIA_RES = R.drawable.flava_common_refresh_thumbnail;

	/**
	 * Read once during class initialization, and every path constant below is derived from it, so
	 * a later change of the storage root is not reflected.
	 */
	private static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Dot-prefixed directory, hidden by convention, e.g. "<external>/.braremex/flava/image". The
	 * PUBLIC_ paths below use the same layout without the dot.
	 */
	public static final String PROVIDER_PATH = EXTERNAL_STORAGE_PATH + "/." + PROVIDER_DIR_NAME;
	/**
	 * Example: with an external root of "/storage/emulated/0", APP_PATH is
	 * "/storage/emulated/0/.braremex/flava" and IMAGE_PATH is that path plus "/image".
	 */
	public static final String APP_PATH = PROVIDER_PATH + "/" + PATH_APP_NAME;
	public static final String IMAGE_PATH = APP_PATH + "/" + IMAGE_DIR_NAME;
	public static final String VIDEO_PATH = APP_PATH + "/" + VIDEO_DIR_NAME;
	public static final String VOICE_PATH = APP_PATH + "/" + VOICE_DIR_NAME;
	public static final String TEMP_PATH = APP_PATH + "/" + TEMP_DIR_NAME;

	/**
	 * The public tree defines only image and video directories; it has no voice or temp
	 * counterpart.
	 */
	public static final String PUBLIC_PROVIDER_PATH = EXTERNAL_STORAGE_PATH + "/" + PROVIDER_DIR_NAME;
	public static final String PUBLIC_APP_PATH = PUBLIC_PROVIDER_PATH + "/" + PATH_APP_NAME;
	public static final String PUBLIC_IMAGE_PATH = PUBLIC_APP_PATH + "/" + IMAGE_DIR_NAME;
	public static final String PUBLIC_VIDEO_PATH = PUBLIC_APP_PATH + "/" + VIDEO_DIR_NAME;

	/* system long */

	public static final double MIN_STORAGE_SIZE = (100 * (Math.pow(1024, 2))); // 100Mbyte
	/**
	 * Both buffer sizes are doubles produced by Math.pow, 7 * 1024^2 = 7,340,032 and 1 * 1024^2 =
	 * 1,048,576, so integer use needs a cast.
	 */
	public static final double READ_BUFFER_BIG_SIZE = (7 * (Math.pow(1024, 2))); // 7Mbyte
	public static final double READ_BUFFER_BIG_SIZE_FOR_LOW_SDK = (1 * (Math.pow(1024, 2))); // 1Mbyte

	/* system integer */

	public static final int THUMB_SIZE = 100;
	public static final int DELAY_FOR_UI_THREAD_MIN = 100;
	public static final int DELAY_FOR_UI_THREAD_MIDDLE = 300;
	public static final int DELAY_FOR_UI_THREAD_HIGH = 600;
	public static final int DELAY_FOR_UI_THREAD_SECOND = 1000;
	public static final int ANIMATION_SPEED = 5;
	public static final int ANIMATION_SPEED_FOR_LIST_HEIGHT = 50;
	public static final int ANIMATION_SPEED_FLAT = 10;
	public static final int ANIMATION_SPEED_DEPTH = 30;
	public static final int ANIMATION_SPEED_LIST_ANIM = 420;
	public static final int ANIMATION_SPEED_LIST_ANIM_FADE_IN = 600;
	public static final int DEFAULT_LOCATION_POINT = 360;
	public static final int DEFAULT_ANIMATION_FRAME = 40;
	public static final int TOAST_DURATON = 1500;
	public static final int MAX_ATTACHED_VIDEO = 1;
	public static final int MAX_ATTACHED_PHOTO = 5;
	public static final int MAX_CONTENTS_LENGTH = 4000;
	public static final int MAX_CONTENTS_EXT_LENGTH = 50;
	public static final int MIN_USER_ID_LENGTH = 4;
	public static final int MAX_USER_ID_LENGTH = 32;
	public static final int MIN_USER_PW_LENGTH = 6;
	public static final int MAX_USER_PW_LENGTH = 32;
	public static final int PASSCODE_LENGTH = 4;
	public static final int MIN_USER_EMAIL_LENGTH = 6;
	public static final int MAX_USER_EMAIL_LENGTH = 100;
	public static final int MAX_USER_NAME_LENGTH = 100;
	public static final int MAX_THREAD = 1;
	public static final long TOUCH_VIBRATOR_TIME = 30;
	public static final int INTREO_DELAY = 1000;
	public static final int TIMELINE_BACKBUTTON_CONFIRM_DELAY = 2000;
	public static final int MAX_TITLE_LENGTH = 50;
	public static final int MAX_TAG_LENGTH = 50;
	public static final int MAX_TAG_COUNT = 500;
	/**
	 * Integer division of the tag count, 500 / 25 = 20, so changing MAX_TAG_COUNT changes this
	 * value too.
	 */
	public static final int MAX_TAG_LENGTH_PER_NOTE = MAX_TAG_COUNT / 25;

	public static final boolean IS_LOW_SPEC_DEVICE = false;
	public static final boolean IS_DEBUG_MODE = false;

	public static final int VOICE_RECORD_SAMPLE_RATE = 8000;

	public static final int REPLAY_MAX = 50;
	public static final int SERENDIPITY_NOTE_MAX_COUNT = 50;
	public static final int SERENDIPITY_SLIDE_MAX_COUNT = 10;
	public static final int SERENDIPITY_SET_DISTANCE = 5;
	/**
	 * Evaluates to 600,000, which is ten minutes if read as milliseconds.
	 */
	public static final int SERENDIPITY_REFRESH_TERM = 1000*60*10;
	public static final int SERENDIPITY_PHOTO_QUALITY = 3;
	public static final boolean SERENDIPITY_USE_ORIGINAL = true;


	public static final int COUNT_PER_PAGE = 80;
	public static final int MEDIA_SEARCH_COUNT_PER_PAGE = 20;
	public static final int MEDIA_SEARCH_COUNT_PER_PAGE_AMAZON = 10;
	public static final int LIST_COUNT_PER_PAGE = 20;
	public static final int MAX_MEDIA_THUMBNAIL_CNT = 40;
	public static final int MAX_TIMELINE_THUMBNAIL_CNT = 12;
	
	public static final int UI_DURATION_MOVING_SCROLL_THUMB_FADE_OUT = 1000;
	public static final int UI_DURATION_ICON_INDICATOR_SHOW = 500;

	public static final int PROFILE_PHOTO_SIZE = 640;

	public static final int MAX_THUMB_SIZE = 500;
	public static final int MAX_THUMB_SIZE_LIMT = 250000; // bytes
	/**
	 * 10,485,760 = 10 * 1024 * 1024 bytes.
	 */
	public static final int VIDEO_SIZE_LIMIT = 10485760; // 10Mbytes
	public static final int SYNC_CHUNK_DEFAULT = 100;
	public static final int LIMIT_SCROLL_SPEED = 4;
	public static final int LIMIT_TIME_GAP = 600000;
	public static final int LIMIT_VIDEO_RECORD = 15;	// 15 sec.
	/**
	 * Evaluates to 30,000, so the units differ from LIMIT_VIDEO_RECORD, which is given in seconds.
	 */
	public static final int LIMIT_VOICE_RECORD = 30 * 1000;

	// photo_quaility (for compression)
	public static final int PHOTO_QUALITY = 80;
	public static final int VIDEO_QUALITY = 0;

	// about map
	public static final int MAP_DEFAULT_ZOOM = 18;
	/**
	 * Evaluates to 300,000 milliseconds.
	 */
	public static final int MIN_TIME_FOR_LOCATION_TRACKING_TERM = 1000 * 60 * 5; // millisecond (5분)

	public static final int MAX_TIME_FOR_WAIT_LOCATION_PROVIDER = 3000;
	public static final int MIN_WEBLINK_THUMBNAIL_SIZE = 3;
	public static final int PIXEL_LIMIT = 1280;

	//about Rollover
	public static final double SWIPE_ZONE_OFFSET = 0.25;
	public static final double SWIPE_ZONE_OFFSET_DETAIL = 0.4;

	public static final int CONNECT_TIME_OUT = 30000;
	/**
	 * Evaluates to 3,600,000 milliseconds, one hour, which fits well within int range.
	 */
	public static final int READ_TIME_OUT = 1000 * 60 * 60;
	public static final int FILE_READ_BUFFER = 1;

	public static final String SERVER_URL = "https://www.notes-service.example/GMCore/";

	/**
	 * The system property "server.url" (e.g. "http://127.0.0.1:8080"), when set, replaces the scheme,
	 * host and port of every server address the app builds; unset, the addresses stay as written.
	 */
	public static String serverUrl(String url) {
		// An unset property returns null, and the address is then returned unchanged.
		String server = System.getProperty("server.url");
		// The pattern matches a lowercase scheme plus everything up to the first slash, so the
		// path "/GMCore/" is kept after the new server prefix. An uppercase scheme does not match
		// and is left as is. Because the property is the replacement string, any "$" or "\" in it
		// is read as a group reference or escape.
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}
	public static final int USER_PROFILE_PHOTO_SIZE = 640;
	public static final String USER_PROFILE_PHOTO_FILENAME = "profile.jpg";

	/**
	 * Not final, so a reassignment anywhere changes the default for every later reader.
	 */
	public static Bitmap.CompressFormat DEFAULT_IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;

	public static final long[] VIBRATOR_PATTERN_DUMMY;
	public static final long[] VIBRATOR_PATTERN_LONGPRESS;
	public static final long[] VIBRATOR_PATTERN_LEFTRIGHTSWIPE;
	public static final long[] VIBRATOR_PATTERN_PULLDOWNSYNC;
	public static final long[] VIBRATOR_PATTERN_PULLUPDOWN;

	static
	{
		// The fields are final, but the arrays themselves are mutable, so a caller that writes
		// into one changes the pattern for every user.
		VIBRATOR_PATTERN_DUMMY = new long[] { 0, 1 };
		// Its second element is TOUCH_VIBRATOR_TIME (30), so changing that constant also changes
		// this pattern.
		VIBRATOR_PATTERN_LONGPRESS = new long[] { 0, TOUCH_VIBRATOR_TIME };
		VIBRATOR_PATTERN_LEFTRIGHTSWIPE = new long[] { 0, 8, 25, 7 };
		VIBRATOR_PATTERN_PULLDOWNSYNC = new long[] { 0, 10, 60, 10, 50, 10, 40, 10, 40, 10, 40, 10 };
		VIBRATOR_PATTERN_PULLUPDOWN = new long[] { 0, 8, 30, 7, 25, 6 };
	}


}
