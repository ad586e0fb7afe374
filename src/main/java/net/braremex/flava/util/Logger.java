/*
 * Logging helpers whose only effect is writing into a caller's StringBuffer: p(object, buffer)
 * appends a newline plus object.toString(), while i, e, print, one-argument p and dumpExtra (which
 * sends each extra through p) produce nothing.
 */
package net.braremex.flava.util;

import android.os.Bundle;

public class Logger {
    private static final String LOG_TAG = "flava";
    public static void dumpExtra(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                p(key + " : " + extras.get(key));
            }
        }
    }

    public static void i(Object object) {
    }

    public static void e(Object object) {
    }

    public static void e(String tag, Object object) {
    }

    public static void p(Object object) {
        p(object, null);
    }

    public static void print(Object object) {
        p(object);
    }

    public static void p(Object object, StringBuffer append) {
        if (append != null) {
            append.append("\n" + object.toString());
        }
    }

}
