package library.com.lib_filter.filter.util;

import android.graphics.Bitmap;

/**
 * Box blur on the pixels, run twice across and down, which comes close to a gaussian blur.
 */
public class FastBlur {
  /**
   * canReuse lets the blur write into the given bitmap when it is mutable; otherwise a copy is
   * blurred.
   */
  public static Bitmap blur(Bitmap source, int radius, boolean canReuse) {
    Bitmap bitmap = canReuse && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
        ? source : source.copy(Bitmap.Config.ARGB_8888, true);
    if (radius < 1) return bitmap;
    int w = bitmap.getWidth(), h = bitmap.getHeight();
    int[] pix = new int[w * h];
    bitmap.getPixels(pix, 0, w, 0, 0, w, h);
    for (int pass = 0; pass < 2; pass++) {
      boxBlur(pix, w, h, radius, 1, w);
      boxBlur(pix, h, w, radius, w, 1);
    }
    bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    return bitmap;
  }

  /**
   * Blurs lines of n pixels, step apart; each of the count lines starts lineStep after the last.
   * Edge pixels are repeated past the ends.
   */
  private static void boxBlur(int[] pix, int n, int count, int r, int step, int lineStep) {
    int[] line = new int[n];
    int div = 2 * r + 1;
    for (int l = 0; l < count; l++) {
      int base = l * lineStep;
      for (int i = 0; i < n; i++) line[i] = pix[base + i * step];
      long[] sum = new long[4];
      for (int i = -r; i <= r; i++) add(sum, line[Math.min(Math.max(i, 0), n - 1)], 1);
      for (int i = 0; i < n; i++) {
        pix[base + i * step] = (int) (sum[0] / div) << 24 | (int) (sum[1] / div) << 16 | (int) (sum[2] / div) << 8 | (int) (sum[3] / div);
        add(sum, line[Math.min(i + r + 1, n - 1)], 1);
        add(sum, line[Math.max(i - r, 0)], -1);
      }
    }
  }

  private static void add(long[] sum, int c, int sign) {
    sum[0] += sign * (c >>> 24);
    sum[1] += sign * (c >> 16 & 0xff);
    sum[2] += sign * (c >> 8 & 0xff);
    sum[3] += sign * (c & 0xff);
  }
}
