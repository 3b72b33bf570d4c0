/*
 * Debug logging through Log.d; the overloads without a tag use the fixed TAG, and d behaves the
 * same as log.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "BeauPhoto";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }
}
