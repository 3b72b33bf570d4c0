/*
 * Callback interface that receives one finished bitmap through onResult.
 */
package library.com.lib_filter.filter.callback;

import android.graphics.Bitmap;

public interface ResultCallback {
  void onResult(Bitmap bitmap);
}
