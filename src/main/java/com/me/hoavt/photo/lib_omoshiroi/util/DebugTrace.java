package com.me.hoavt.photo.lib_omoshiroi.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Timing marks to the log: begin() starts the clock, mark(label) logs the time since the last
 * mark.
 */
public class DebugTrace {
    public static final String TAG = "DebugTrace";
    private static long last;

    public static void begin() {
        last = SystemClock.elapsedRealtime();
    }

    public static void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        Log.d(TAG, label + ": " + (now - last) + " ms");
        last = now;
    }
}
