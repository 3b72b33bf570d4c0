package library.com.lib_filter.filter.gpu.core;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Maps the image's colours through a bitmap (a lookup table); the intensity fades it over the
 * image.
 */
public class BitmapInputFilter extends BaseFilter {

    public BitmapInputFilter() {
        super(new GPUImageLookupFilter());
    }

    public void setBitmap(Bitmap bitmap) {
        lookup(0).setBitmap(bitmap);
    }

    @Override
    public void setIntensity(float intensity) {
        lookup(0).setIntensity(intensity);
    }

    protected GPUImageLookupFilter lookup(int index) {
        return (GPUImageLookupFilter) getFilters().get(index);
    }
}
