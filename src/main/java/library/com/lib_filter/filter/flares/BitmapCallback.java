/*
 * Callback that hands a finished Bitmap to its receiver.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapReady(Bitmap bitmap);
}
