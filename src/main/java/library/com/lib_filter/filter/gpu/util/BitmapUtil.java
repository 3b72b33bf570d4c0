/*
 * Thin static wrappers over BitmapFactory and Bitmap.createScaledBitmap, several of them aliases
 * that forward to another. Asset loading returns null on an I/O error, and scaling passes a null
 * bitmap through as null.
 */
package library.com.lib_filter.filter.gpu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Bitmap loading and scaling; loaders return null when the picture can't be read. */
public class BitmapUtil {

    public static Bitmap loadResourceBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap loadAssetBitmap(Resources res, String path) {
        return loadAssetBitmapWithOptions(res, path, null);
    }

    public static Bitmap loadAssetBitmapWithOptions(Resources res, String path, BitmapFactory.Options options) {
        // The asset stream is closed once decoding ends; null options decode with the defaults.
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, int id) {
        return loadResourceBitmap(context.getResources(), id);
    }

    public static Bitmap getBitmapFromResource(Context context, int id) {
        return loadBitmap(context, id);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on for smoother results, and the aspect ratio is not kept: 400x300 scaled
        // to 100x100 is stretched.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
