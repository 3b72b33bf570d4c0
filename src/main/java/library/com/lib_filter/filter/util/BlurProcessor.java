package library.com.lib_filter.filter.util;

import android.content.Context;
import android.graphics.Bitmap;

import library.com.lib_filter.filter.utils.RenderScriptHolder;

/**
 * Prepares a bitmap for blurring: a new ARGB_8888 bitmap whose longer side is at most maxSide.
 */
public class BlurProcessor {
  public BlurProcessor(Context context, RenderScriptHolder holder) {
  }

  /**
   * Always a new bitmap, so a blur that reuses it leaves the source untouched.
   */
  public Bitmap process(Bitmap source, int maxSide) {
    int w = source.getWidth(), h = source.getHeight();
    float scale = Math.min(1f, (float) maxSide / Math.max(w, h));
    if (scale == 1f) return source.copy(Bitmap.Config.ARGB_8888, true);
    return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
  }
}
