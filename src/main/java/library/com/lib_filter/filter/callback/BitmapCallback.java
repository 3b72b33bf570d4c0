/*
 * Single-method callback through which a finished Bitmap is handed over.
 */
package library.com.lib_filter.filter.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onBitmapReady(Bitmap bitmap);
}
