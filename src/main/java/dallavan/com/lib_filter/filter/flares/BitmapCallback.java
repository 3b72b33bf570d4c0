/*
 * Single-method callback interface that hands a Bitmap to its implementer.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmap(Bitmap bitmap);
}
