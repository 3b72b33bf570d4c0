/*
 * Receives a finished Bitmap through a single callback once it is ready.
 */
package dallavan.com.lib_filter.filter.b;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
