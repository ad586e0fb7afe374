/*
 * Static helpers for the app's screens, covering unit conversion between dp and pixels,
 * great-circle distance and its cosine-based storage form, date and time formatting and parsing,
 * server URLs for images, media and thumbnails, size strings for storage quotas, file-name
 * splitting, media duration lookup and clearing of view trees. Each method stands alone and keeps
 * no state between calls; several reuse each other, such as getOrientation using the display size
 * getters, getTimeFormat using getZeroNumberFormat, and sizeToFormattedStr using
 * roundToTenthDigits. The URL builders read the auth token from FlavaAccountManager and pass the
 * result through AppEnv.serverUrl.
 */
package net.braremex.flava.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;

public class Util {
    /**
     * Pixel counts taken to equal one dp in DPFromPixel and PixelFromDP; these two methods scale
     * against this constant instead of 160 dpi.
     */
    private static final float    DP_SCALE      = 1.5f;

    /**
     * Multiplies the screen density by pixel / 1.5 and truncates; with density 3.0 and pixel 30
     * this gives 30 / 1.5 = 20, times 3 = 60.
     */
    public static int DPFromPixel(Context context, int pixel) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (densityDpi * (pixel / DP_SCALE));
    }

    /**
     * Inverse of DPFromPixel, truncated: with density 3.0 and dp 60 this gives 60 / 3 * 1.5 = 30.
     */
    public static int PixelFromDP(Context context, int dp) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (dp / densityDpi * DP_SCALE);
    }

    /**
     * Haversine great-circle distance in kilometres, taking degrees and turning them into radians
     * first, with an earth radius of 6376.5 km.
     */
    public static double calcDistance(double lat1, double lon1, double lat2,
            double lon2) {
        double x1 = Math.PI / 180 * lat1;
        double y1 = Math.PI / 180 * lon1;

        double x2 = Math.PI / 180 * lat2;
        double y2 = Math.PI / 180 * lon2;

        double r = 6376.5;
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Haversine term, sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLon/2), which stays within 0..1
        // so both square roots below are defined.
        double sin = Math.pow(Math.sin(dx / 2), 2)
                + (Math.cos(x1) * Math.cos(x2) * Math.pow(Math.sin(dy / 2), 2));
        double dist = 2 * r * Math.atan2(Math.sqrt(sin), Math.sqrt(1 - sin));
        return dist; // KM
    }

    /**
     * Returns true only when the whole string matches the pattern, it has exactly one '@', and the
     * domain splits into exactly two dot-separated parts; a domain with three parts such as
     * "mail.example.com" is rejected.
     */
    public static boolean checkVaildEmail(String email) {
        String regex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        boolean rtn = false;
        // A null email throws here, before any check.
        String[] chks = email.split("@");

        if (email.matches(regex)) {
            if (chks.length == 2) {
                String[] chksLast = chks[1].split("\\.");
                if (chksLast.length == 2) {
                    rtn = true;
                }
            }
        }
        return rtn;
    }

    /**
     * Standard conversion at 160 dpi per dp; at 480 dpi, 10 dp gives 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * 코사인 정리에 r (지구의 반지름) 를 적용한 값이다.
     */
    public static double convertKmToPartialDistance(double distance) {
        // Paired with convertPartialDistanceToKm using the same 6371 km radius, so a distance run
        // through both returns to itself for values from 0 to π·6371 km.
        return Math.cos(distance / 6371.0);
    }

    /**
     * Subtracts the zone's offset at that instant, so daylight saving is taken into account for
     * the given time, not the current one.
     */
    public static long convertLocalTimeToUTC(long date) {
        TimeZone tz = TimeZone.getDefault();
        int offSet = tz.getOffset(date);
        // Local TimeZone to UTC
        return date - offSet;
    }

    public static double convertPartialDistanceToKm(double partialDistance) {
        // 부분거리 -> km를 넘겨준다.
        return Math.acos(partialDistance) * 6371.0;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Falls back to 0 when the string cannot be parsed.
     */
    public static int convertStringToInt(String strInt) {
        return convertStringToInt(strInt, 0);
    }

    /**
     * A null or non-numeric string makes Integer.parseInt throw NumberFormatException, which is
     * printed, and defaultInt is returned.
     */
    public static int convertStringToInt(String strInt, int defaultInt) {
        int defaultVaule = defaultInt;
        try {
            defaultVaule = Integer.parseInt(strInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultVaule;
    }

    /**
     * Counterpart of convertLocalTimeToUTC; it adds the default zone's offset looked up at the
     * given instant.
     */
    public static long convertUTCToLocalTime(long date) {
        TimeZone tz = TimeZone.getDefault();
        int offSet = tz.getOffset(date);
        // UTC to Local TimeZone
        return date + offSet;
    }

    // convert deg to rad
    public static double deg2rad(double degrees) {
        return (Math.PI * degrees) / 180;
    }

    /**
     * The input must have at least 8 digits, or substring throws; the deprecated Date constructor
     * takes the year minus 1900 and a zero-based month, and the result is midnight in the default
     * time zone.
     */
    public static Date flavaDialogDateTypeConverter(int originDate) {
        // originDate is yyyyMMdd; day - 1 at hour 24 rolls over to the given day at midnight
        String strDate = "" + originDate;
        Date rtnDate = new Date();

        rtnDate = new Date(Integer.parseInt(strDate.substring(0, 4)) - 1900,
                Integer.parseInt(strDate.substring(4, 6)) - 1,
                Integer.parseInt(strDate.substring(6, 8)) - 1, 24, 0, 0);
        return rtnDate;
    }

    /**
     * Top of the content area inside the window; it is 0 until layout has run.
     */
    public static int getContentsTop(Activity act) {
        return act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * Returns -1 for null, for any length other than 8, or when parsing fails; otherwise it
     * returns the midnight of that day in the default time zone, in epoch milliseconds.
     */
    public static long getDateFromStrDate(String strDate) {
        long rtnDate = -1L;

        if (strDate != null && strDate.length() == 8) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date date = null;
            try {
                date = format.parse(strDate);
            } catch (ParseException e) {
            }
            if (date != null) {
                rtnDate = date.getTime();
            }

        }
        return rtnDate;
    }

    /**
     * Uses the deprecated Display.getHeight, so the value follows the current rotation.
     */
    public static int getDisplayHeight(Context cxt) {
        int rtnHeight = 0;

        WindowManager wm = (WindowManager) (cxt).getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        rtnHeight = display.getHeight();

        return rtnHeight;
    }

    public static int getDisplayWidth(Context cxt) {
        int rtnWidth = 0;

        WindowManager wm = (WindowManager) (cxt).getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        rtnWidth = display.getWidth();

        return rtnWidth;
    }

    /**
     * Paths without '/' are returned as they are; otherwise File.getName keeps the text after the
     * last separator.
     */
    public static String getFileName(String path) {
        if (path.contains("/")) {
            return new File(path).getName();
        }
        return path;
    }

    /**
     * A missing token becomes an empty path segment; with a null targetSize the thumbWidth and
     * thumbHeight parameters are left out.
     */
    public static String getFlavaResImageUrl(Context context, String id, ImageSize targetSize) {
        String token = FlavaAccountManager.getInstance(context).getAuthToken();
        if (token == null) {
            token = "";
        }

        return AppEnv.serverUrl((targetSize == null) ?
                "https://www.photonote.example/GMFiles/GMFamFile/" + token
                + "?id=" + id + "&type=Flava"
                :
                "https://www.photonote.example/GMFiles/GMFamFile/" + token + "?id=" + id + "&type=Flava"
                        + "&thumbWidth=" + targetSize.getWidth()
                        + "&thumbHeight=" + targetSize.getHeight());
    }

    public static String getFlavaResMediaUrl(String id) {
        return AppEnv.serverUrl("https://www.photonote.example/GMFiles/GMMediaFile"
                + "?id=" + id);
    }

    /**
     * targetSize is read without a null check, so it must be non-null here.
     */
    public static String getFlavaResVideoThumbUrl(Context context, String id, ImageSize targetSize) {
        String token = FlavaAccountManager.getInstance(context).getAuthToken();
        return AppEnv.serverUrl("https://www.photonote.example/GMFiles/GMFamFile/" + ((token == null) ? "" : token) + "?id=" + id + "&type=VideoThumb"
                        + "&thumbWidth=" + targetSize.getWidth()
                        + "&thumbHeight=" + targetSize.getHeight());
    }

    public static String getLocalDateTime(Date originDate) {
        DateFormat dateFormat =
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                        Locale.getDefault());
        return dateFormat.format(originDate);
    }

    public static String getLocaleDate(Date date) {
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM,
                Locale.getDefault());

        return dateInstance.format(date);
    }

    /**
     * Returns the locale's toString form, such as "en_US", with "en" used only when no default
     * locale is available.
     */
    public static String getLocaleLang() {
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        } else {
            return "en";
        }
    }

    public static String getLocaleTime(Date originDate) {
        DateFormat simpleDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
                Locale.getDefault());
        return simpleDateFormat.format(originDate);
    }

    /**
     * Any failure in setDataSource or prepare releases the player and reports the exception
     * through onFailMediaFileInfo. The duration is delivered from the OnPreparedListener, which
     * also releases the player.
     */
    public static void getMediaDuration(String sourceUri, final OnGetMediaFileInfo onGetMediaFileInfo) {

        MediaPlayer mp = new MediaPlayer();
        try {
            Logger.p("getMediaDuration (exists?) : " + new File(sourceUri).exists());
            mp.setDataSource(sourceUri);
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    onGetMediaFileInfo.onGetMediaFileInfo(mp.getDuration());
                    mp.release();
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mp.release();
            onGetMediaFileInfo.onFailMediaFileInfo(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp.release();
            onGetMediaFileInfo.onFailMediaFileInfo(e);
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            onGetMediaFileInfo.onFailMediaFileInfo(e);
        }
    }

    /**
     * The top of the window's visible frame, which is the height taken by the status bar above the
     * window.
     */
    public static int getNotificationBarHeight(Activity components) {
        Rect rectangle = new Rect();
        Window window = components.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        return rectangle.top;
    }

    /**
     * Equal width and height count as portrait.
     */
    public static int getOrientation(Context context) {
        if (getDisplayWidth(context) > getDisplayHeight(context)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Fixed US locale, so month names are English whatever the device language.
     */
    public static String getShortLocaleDate(Date date) {
        SimpleDateFormat sdfShort = new SimpleDateFormat("MMM yyyy", Locale.US);
        String shortformat = sdfShort.format(date);
        return shortformat;
    }

    /**
     * A method to find height of the status bar
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the height then stays
        // 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String[] getTimeFormat(int millis) {
        // rounds millis to whole seconds and returns { mm, ss }
        int totalSecond = 0;
        // A tenths digit above 5 rounds up: 125600 ms has tenths 1256, digit 6, giving 126 s,
        // shown as "02" and "06". 1500 ms has digit 5 and stays at 1 s. Below 1000 ms neither
        // branch matches, so the value truncates to 0 s.
        if (millis / 100 > 99 && (millis / 100) % 10 > 5) {
            totalSecond = (millis / 1000) + 1;
        } else if (millis / 100 > 9 && (millis / 100) % 10 > 5) {
            totalSecond = (millis / 1000) + 1;
        } else {
            totalSecond = millis / 1000;
        }

        String mins = Util.getZeroNumberFormat(2, totalSecond / 60);
        String secs = Util.getZeroNumberFormat(2, totalSecond % 60);

        String[] formatTimes = new String[] { mins, secs };

        return formatTimes;
    }

    /**
     * The date line gets a normal style and dateTextSize; the time, when present, goes on a new
     * line with timeTextSize. AbsoluteSizeSpan sizes are in pixels.
     */
    public static SpannableStringBuilder getTimelineScrollerTime(Date date,
            boolean hasTimeAvailable, int dateTextSize, int timeTextSize) {
        SpannableString tmpSpan = new SpannableString(getLocaleDate(date));
        SpannableStringBuilder scrbuilder = new SpannableStringBuilder();
        tmpSpan.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, tmpSpan.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tmpSpan.setSpan(new AbsoluteSizeSpan(dateTextSize), 0, tmpSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scrbuilder.append(tmpSpan);

        if (hasTimeAvailable) {
            tmpSpan = new SpannableString("\n" + getLocaleTime(date));
            tmpSpan.setSpan(new AbsoluteSizeSpan(timeTextSize), 0, tmpSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scrbuilder.append(tmpSpan);
        }
        return scrbuilder;
    }

    public static String getUserProfileImageUrl(Context context, String id) {
        String token = FlavaAccountManager.getInstance(context).getAuthToken();

        return AppEnv.serverUrl("https://www.photonote.example/GMFiles/GMFamFile/" + ((token == null) ? "" : token) + "?id=" + id + "&type=Common");
    }

    /**
     * Divides by ten and pads to four characters: 35 gives "3.5" and then "03.5", while 125 gives
     * "12.5". The decimal separator follows the default locale.
     */
    public static String getZeroNumberFormat(float number) {
        String format = "%02.1f";
        String rtnNum = String.format(format, (number / 10f));
        if (rtnNum.length() == 3) {
            rtnNum = "0" + rtnNum;
        }
        return rtnNum;
    }

    /**
     * Pads with leading zeros to the given width; 2 and 7 give "07", and values wider than the
     * width are left unchanged.
     */
    public static String getZeroNumberFormat(int demension, int number) {
        String format = "%0" + demension + "d";
        String rtnNum = String.format(format, number);
        return rtnNum;
    }

    /**
     * Matches the lower-cased text after the last dot against jpg and png; a name with no dot is
     * compared as a whole, so "png" itself matches.
     */
    public static boolean isImageFileType(String fileName) {
        String[] imageTypes = { "jpg", "png" };
        fileName = fileName.toLowerCase();
        for (String iType : imageTypes) {
            if (fileName.substring(fileName.lastIndexOf(".") + 1).compareTo(iType) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps only the digit keys 0 to 9 to their characters; any other key code gives "-".
     */
    public static String keyCodeToString(int keyCode) {
                String numStr = "-";
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        numStr = "0";
                        break;

                    case KeyEvent.KEYCODE_1:
                        numStr = "1";
                        break;

                    case KeyEvent.KEYCODE_2:
                        numStr = "2";
                        break;

                    case KeyEvent.KEYCODE_3:
                        numStr = "3";
                        break;

                    case KeyEvent.KEYCODE_4:
                        numStr = "4";
                        break;

                    case KeyEvent.KEYCODE_5:
                        numStr = "5";
                        break;

                    case KeyEvent.KEYCODE_6:
                        numStr = "6";
                        break;

                    case KeyEvent.KEYCODE_7:
                        numStr = "7";
                        break;

                    case KeyEvent.KEYCODE_8:
                        numStr = "8";
                        break;

                    case KeyEvent.KEYCODE_9:
                        numStr = "9";
                        break;

                    default:
                        numStr = "-";
                        break;
                }
        
                return numStr;
    }

    /**
     * Stores the cosines of latitude and longitude in radians as "cosLat|cosLng|", with a trailing
     * separator.
     */
    public static String locationMetaFromLocation(double latitude, double longitude) {
        double cosLat = Math.cos(Math.toRadians(latitude));
        double cosLng = Math.cos(Math.toRadians(longitude));
        String locationMeta = "" + cosLat + "|" + cosLng + "|";
        return locationMeta;
    }

    public static void recursiveRecycle(View root) {
        if (root == null)
            return;

        // Clearing the background first lets the drawable let go of this view before the children
        // are visited.
        root.setBackgroundDrawable(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            // Children are visited before removal, so each child's tree is cleared while it is
            // still reachable through the group.
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are cleared but not removed.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }

    public static void recursiveRecycle(View[] roots) {
        for (View root : roots) {
            recursiveRecycle(root);
        }
    }

    /**
     * Truncates toward zero rather than rounding: 2.37 gives 2.3 and -2.37 gives -2.3.
     */
    public static float roundToTenthDigits(double value) {
        int tmp = (int) (value * 10);
        double rtnValue = tmp / 10f;

        return (float) rtnValue;
    }

    public static String singleLineStr(String str) {
        return str.trim().replace("\n", "");
    }

    /**
     * Zero gives "0MB", 1 to 1023 give bytes, and negative values give an empty string. The KB
     * branch divides longs, so 1536 gives 1 and then "1KB". The MB branch divides as double, so
     * 1.5 MB gives 1.5 and rounds to "2MB". GB keeps up to two decimals.
     */
    public static String sizeToFormattedStr(long sizeValue) {
        String returnStr = "";

        if (sizeValue == 0) {
            returnStr = "0MB";
        } else if (sizeValue > 0 && sizeValue < 1024) {
            returnStr = sizeValue + "bytes";
        } else if (sizeValue >= 1024 && sizeValue < Math.pow(1024, 2)) {
            returnStr = Math.round(roundToTenthDigits((sizeValue / 1024))) + "KB";
        } else if (sizeValue >= Math.pow(1024, 2) && sizeValue < Math.pow(1024, 3)) {
            returnStr = Math.round(roundToTenthDigits(((sizeValue / Math.pow(1024, 2))))) + "MB";
        } else if (sizeValue >= Math.pow(1024, 3)) {
            DecimalFormat df = new DecimalFormat("0.##");
            returnStr = df.format(sizeValue / Math.pow(1024, 3)) + "GB";
        }

        return returnStr;
    }

    public static String sizeToFormattedStr(long usedSize, long totalSize) {
        Logger.p("original : " + usedSize + " / " + totalSize);
        // A total of 0 shows only the used size, with no " / total" part.
        if (totalSize == 0) {
            return sizeToFormattedStr(usedSize);
        } else {
            return sizeToFormattedStr(usedSize) + " / " + sizeToFormattedStr(totalSize);
        }
    }

    public static String sizeToFormattedStrV3(Context ctx, long usedSize, long baseSize,
            long extraSize) {
        // The first size is the remaining space, base plus extra minus used; with base 5 GB, extra
        // 0 and used 2 GB it shows "3GB", and then "5GB" for the total.
        return ctx.getString(R.string.st_add_purchase1)
                + sizeToFormattedStr(((baseSize + extraSize) - usedSize)) + " "
                + ctx.getString(R.string.st_add_purchase2)
                + sizeToFormattedStr(baseSize + extraSize)
                + ctx.getString(R.string.st_add_purchase3);
    }

    /**
     * Returns { original, name without extension, extension }, or null for null input. "a.b.jpg"
     * gives "a.b" and "jpg"; a name with no dot, or one whose only dot is at the end, gives {
     * name, name, null }.
     */
    public static String[] spliteFileName(String originalName) {
        String[] spNames = null;
        String fileName = null;
        String mediaExt = null;

        if (originalName != null) {
            String[] splitStr = originalName.split("\\.");

            if (splitStr.length < 2) {
                // there is no extension.
                spNames = new String[] { originalName, originalName, null };
            } else {
                // Cuts before the last occurrence of "." plus the final part, so earlier dots stay
                // in the base name.
                fileName = originalName.substring(0,
                        originalName.lastIndexOf("." + splitStr[splitStr.length - 1]));
                mediaExt = splitStr[splitStr.length - 1];
                spNames = new String[] { originalName, fileName, mediaExt };
            }
        }
        return spNames;
    }

    public static String urlToShortenUrl(String url) {
        URL urlInstance = null;
        try {
            urlInstance = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String rtnUrl = url;
        String[] urlSplited = url.split("://");
        if (urlInstance != null) {
            if (urlSplited[0] != null && !urlSplited[0].trim().equals("")) {
                rtnUrl = urlSplited[0] + "://" + urlInstance.getHost();
            } else {
                rtnUrl = urlInstance.getHost();
            }
        }

        return rtnUrl;
    }

    /**
     * Does nothing unless vibration is enabled in FlavaPreference; when it is, the device vibrates
     * for 50 ms.
     */
    public static void vibrate(Context context, long valShort) {
        if (FlavaPreference.getInstance(context).isVibeUse()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
    }

    /**
     * The repeat index of -1 plays the pattern once without looping.
     */
    public static void vibrate(Context context, long[] valLong) {
        if (FlavaPreference.getInstance(context).isVibeUse()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(valLong, -1);
        }
    }

    /**
     * Callback for getMediaDuration: exactly one of the two methods is called, depending on
     * whether preparing the media succeeded.
     */
    public interface OnGetMediaFileInfo{
        void onGetMediaFileInfo(int duration);

        void onFailMediaFileInfo(Exception e);
    }
}
