/*
 * Wraps android.util.Log at debug, info and error level. Each level has one overload taking a tag
 * and one using the library's CollageViewLib tag. Output happens only while the private enabled
 * flag is true, and that flag starts false.
 */
package com.me.hoavt.photo.lib_collage;

import android.util.Log;

public class CollageLog {

    private static boolean enabled = false;
    private static String TAG = "CollageViewLib";

    public static void debug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void debug(String msg) {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled)
            Log.i(tag, msg);
    }

    public static void info(String msg) {
        if (enabled)
            Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled)
            Log.e(tag, msg);
    }

    public static void error(String msg) {
        if (enabled)
            Log.e(TAG, msg);
    }

}
