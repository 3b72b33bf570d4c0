/*
 * Filters one source bitmap with a GPU filter and keeps the result until recycle. The setters
 * store the filter type, source and a percent intensity. getFilteredBitmap either starts
 * asynchronous filtering through applyFilter, or hands back the cached bitmap. When filtering
 * finishes, FilterCallback caches the result and forwards it. The source must be set before
 * getFilteredBitmap, and recycle drops the cache so the next request filters again.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.callback.ResultCallback;
import library.com.lib_filter.filter.gpu.BaseFilter;
import library.com.lib_filter.filter.gpu.FilterFactory;
import library.com.lib_filter.filter.gpu.FilterType;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/**
 * Filters a source bitmap with a GPU filter chosen by FilterType and caches the result until
 * recycle.
 */
public class AsyncGpuFilter extends BaseFilter {
    /**
     * Percent value; applyFilter divides it by 100, so the default of 100 becomes 1.0f and 50
     * becomes 0.5f.
     */
    private int intensity = 100;
    private FilterType filterType = FilterType.NOFILTER;
    private Bitmap sourceBitmap = null;
    /**
     * Written only by FilterCallback and cleared by recycle; a recycled bitmap here is treated the
     * same as none.
     */
    private Bitmap filteredBitmap = null;

    @Override
    public void setFilterType(FilterType filterType) {
        super.setFilterType(filterType);
        // Kept locally as well, so getFilterType and getFilteredBitmap read this copy rather than
        // the superclass state.
        this.filterType = filterType;
    }

    @Override
    public FilterType getFilterType() {
        // The superclass value is discarded; the locally stored type is what callers get.
        super.getFilterType();
        return filterType;
    }

    @Override
    public void setSrcBitmap(Bitmap bitmap) {
        super.setSrcBitmap(bitmap);
        this.sourceBitmap = bitmap;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getIntensity() {
        return intensity;
    }

    /**
     * When a cached, unrecycled result exists the filter is skipped and the consumer gets it here;
     * otherwise FilterCallback delivers the result once filtering is done.
     */
    @Override
    public void getFilteredBitmap(ResultCallback consumer) {
        if (filteredBitmap == null || filteredBitmap.isRecycled()) {
            try {
                // Locks on the source while filtering starts; a null source makes synchronized
                // throw NullPointerException, which the catches swallow, so control falls through
                // to the cached delivery below.
                synchronized (sourceBitmap) {
                    applyFilter(context, sourceBitmap, filterType, intensity, new FilterCallback(consumer));
                }
                // Returns so the consumer is not called here as well; FilterCallback calls it once
                // the filtered bitmap arrives.
                return;
            } catch (Exception ignored) {
            } catch (Throwable ignored) {
            }
        }
        Log.d("asyncFilterForType ", " " + sourceBitmap + "__" + filterType + "___" + intensity);
        // Delivers the cached result, or null when filtering could not start.
        consumer.onResult(filteredBitmap);
    }

    @Override
    public void recycle() {
        super.recycle();
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        // Nulling the cache forces the next getFilteredBitmap to run the filter again.
        filteredBitmap = null;
    }

    public static void applyFilter(Context context, Bitmap bitmap, FilterType filterType, int intensity, BitmapCallback callback) {
        Log.d("asyncFilterForType ", "4444444  " + bitmap + "__" + FilterFactory.createFilter(context, filterType));
        GPUFilter filter = FilterFactory.createFilter(context, filterType);
        // Converts percent to the filter's 0–1 scale, e.g. 75 becomes 0.75f.
        filter.setIntensity(intensity / 100.0f);
        FilterFactory.applyFilterAsync(bitmap, filter, callback);
    }

    class FilterCallback implements BitmapCallback {
        private ResultCallback callback;

        FilterCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Caching here lets later getFilteredBitmap calls return this bitmap without filtering
            // again.
            filteredBitmap = bitmap;
            callback.onResult(filteredBitmap);
        }
    }
}
