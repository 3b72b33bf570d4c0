/*
 * Chains a second colour lookup after the first. The inherited setIntensity still fades only the
 * first lookup.
 */
package library.com.lib_filter.filter.gpu.core;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/** Two lookup bitmaps applied one after the other. */
public class DualBitmapInputFilter extends BitmapInputFilter {

    public DualBitmapInputFilter() {
        // The parent constructor has already added stage 0, so this lookup lands at index 1 and
        // runs second.
        addFilter(new GPUImageLookupFilter());
    }

    public void setSecondBitmap(Bitmap bitmap) {
        lookup(1).setBitmap(bitmap);
    }
}
