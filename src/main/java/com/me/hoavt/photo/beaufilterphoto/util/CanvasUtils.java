package com.me.hoavt.photo.beaufilterphoto.util;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * Clipping helpers. Current devices refuse Region.Op.REPLACE, so the path clip intersects the current
 * clip whatever op is asked.
 */
public class CanvasUtils {

    public static void clipToRect(Canvas canvas, Rect rect) {
        canvas.clipRect(rect);
    }

    public static void clipPath(Canvas canvas, Path path, Region.Op op) {
        canvas.clipPath(path);
    }

    public static void clipRect(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.clipRect(left, top, right, bottom);
    }
}
