/*
 * Date helpers: locale-aware patterns from skeletons, trimming a trailing dot, shifting a
 * timestamp string from GMT+9 wall-clock time into the device zone, and an hours-or-minutes-ago
 * label. getFeedTime runs a Date through formatting, getLocalDate and re-parsing before measuring
 * its distance from now.
 */
package com.quavotor.metime.common.utils;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.braremex.flava.R;

public class TimeUtil {

    public static String getModifiedDate(Date date, String format) {
        String bestDate = getDateFormat(Locale.getDefault(), format);
        SimpleDateFormat sdf = new SimpleDateFormat(bestDate);
        return sdf.format(date);
    }

    public static String getDateFormat(Locale locale, String skeleton) {
        // Reorders the skeleton's fields for the locale; "MMMd" becomes "MMM d" in English
        // locales.
        return DateFormat.getBestDateTimePattern(locale, skeleton);
    }

    public static String removeLastDot(String src) {
        // Null or empty input yields "". Only one trailing dot is removed: "Jan." gives "Jan", and
        // "a.." gives "a.".
        if (src == null || src.length() == 0) {
            return "";
        }
        if (src.charAt(src.length() - 1) == '.') {
            return src.substring(0, src.length() - 1);
        }
        return src;
    }

    public static String getLocalDate(String gmtString) {
        // parse() reads only the leading fields, so a trailing ".SSS'Z'" part of the input is
        // ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        Date gmtDate = null;

        try {
            gmtDate = sdf.parse(gmtString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output is formatted in the device zone; the 'Z' is a fixed literal, not a zone
        // marker.
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getDefault());
        String localDateTime = sdf.format(gmtDate);
        return localDateTime;
    }

    public static String getFeedTime(Context context, Date date) {
        Calendar now = Calendar.getInstance();
        Calendar created = Calendar.getInstance();
        created.setTime(date);

        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String createdAt = sdf.format(date);
        // The Date is first formatted in the device zone, then reread as GMT+9 wall-clock time. On
        // a device set to UTC, this moves the created time 9 hours earlier; at GMT+9, it does not
        // change.
        createdAt = getLocalDate(createdAt);
        try {
            Date dateTime = sdf.parse(createdAt);
            created.setTime(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Whole minutes elapsed, truncated by integer division. At 125 minutes, hourDif is 2 and
        // the hour label is used; at 59 minutes, hourDif is 0 and the minute label shows 59.
        long dist = (now.getTimeInMillis() - created.getTimeInMillis()) / 1000 / 60;

        long hourDif = dist / 60;
        if (hourDif > 0) {
            // The localized string must hold a %s for the bold, coloured count. String.valueOf on
            // the Spanned result keeps only its text.
            return String.valueOf(Html.fromHtml(String.format(context.getString(R.string.hour_ago),
                    "<font color=0x6843BD><b>" + hourDif + "</b></font>")));
        } else {
            return String.valueOf(Html.fromHtml(String.format(context.getString(R.string.minute_ago),
                    "<font color=0x6843BD><b>" + dist + "</b></font>")));
        }
    }
}
