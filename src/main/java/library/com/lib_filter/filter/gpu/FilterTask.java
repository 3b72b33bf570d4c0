/*
 * Holds one filter choice with an intensity and produces the filtered bitmap asynchronously,
 * caching it in mResult. getFilteredBitmap starts filterAsync when no usable result exists, and
 * CallbackAdapter then stores the bitmap and forwards it to the ResultCallback. Later calls reuse
 * the cached bitmap until recycle clears it.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.callback.ResultCallback;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class FilterTask extends GpuFilterItem {

    /**
     * Percent scale: 100 becomes a filter intensity of 1.0 in filterAsync.
     */
    private int intensity = 100;
    private FilterType filterType = FilterType.NOFILTER;
    private Bitmap mSource = null;
    private Bitmap mResult = null;

    public FilterTask() {

    }

    @Override
    public void setFilterType(FilterType type) {
        super.setFilterType(type);
        this.filterType = type;
    }

    @Override
    public FilterType getFilterType() {
        // The value returned is this class's own field, which setFilterType keeps in step with the
        // superclass.
        super.getFilterType();
        return filterType;
    }

    @Override
    public void setSrcBitmap(Bitmap src) {
        super.setSrcBitmap(src);
        mSource = src;
    }


    public void setIntensity(int intensity)
    {
        this.intensity = intensity;
    }

    public int getIntensity()
    {
        return intensity;
    }



    @Override
    public void getFilteredBitmap(ResultCallback callback) {
        if(mResult == null || mResult.isRecycled()) {
            try {
                // Locks on the source bitmap while the filter job is started; a null mSource
                // throws here, is caught, and the call falls through to deliver mResult.
                synchronized (mSource) {
                    filterAsync(context, mSource,
                            filterType, intensity, new CallbackAdapter(callback));
                }
                return;
            } catch (Exception e) {
            } catch (Throwable e) {}
        }
        Log.d("asyncFilterForType ", " " + mSource
                + "__" + filterType + "___" +intensity );
        // Runs right away with the cached result, or with null when filtering could not start;
        // otherwise CallbackAdapter delivers once the async filter is done.
        callback.onResult(mResult);
    }

    @Override
    public void recycle() {
        super.recycle();
        if(mResult != null && !mResult.isRecycled()) {
            mResult.recycle();
        }
        mResult = null;
    }

    public static void filterAsync(Context context, Bitmap srcBmp, FilterType type,
                                                int intensity, BitmapCallback callback)
    {
        Log.d("asyncFilterForType ", "4444444  " + srcBmp
                + "__" + FilterFactory.createFilter(context, type) );
        GPUFilter filter = FilterFactory.createFilter(context, type);
        // Maps the percent to a fraction, e.g. intensity 50 gives 50 / 100.0f = 0.5f.
        filter.setIntensity(intensity / 100.0f);
        FilterFactory.applyFilterAsync(srcBmp, filter, callback);
    }


    class CallbackAdapter implements BitmapCallback
    {
        private ResultCallback callback;

        CallbackAdapter(ResultCallback callback){
            this.callback = callback;
        }

        @Override
        public void onBitmapReady(Bitmap result)
        {
            // Caches the result so the next getFilteredBitmap call returns it without filtering
            // again.
            mResult = result;
            callback.onResult(mResult);
        }
    }

}
