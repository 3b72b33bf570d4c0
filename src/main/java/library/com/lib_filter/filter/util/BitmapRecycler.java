package library.com.lib_filter.filter.util;

import android.graphics.Bitmap;

/**
 * Recycles a bitmap and hands back null, so the caller can clear its field in one line.
 */
public class BitmapRecycler {
  public static Bitmap recycle(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    return null;
  }
}
