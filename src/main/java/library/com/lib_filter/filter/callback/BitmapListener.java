/*
 * Receives a ready Bitmap through its single onBitmapReady method.
 */
package library.com.lib_filter.filter.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
  void onBitmapReady(Bitmap bitmap);

}
