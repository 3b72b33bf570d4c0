/*
 * Applies the filter type carried by filterInfo to a bitmap on a new thread, then delivers the
 * result through a Handler. process creates a job, init stores the inputs, and launch starts
 * FilterWorker. The worker sets resultBitmap, and ResultDelivery posts it to the callback on the
 * Handler's thread. Every path, including missing input and exceptions, ends in exactly one
 * delivery.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import dallavan.com.lib_filter.filter.b.BitmapCallback;
import library.com.lib_filter.filter.gpu.BaseFilter;
import library.com.lib_filter.filter.gpu.FilterFactory;
import library.com.lib_filter.filter.gpu.FilterSource;

public class BackgroundFilterJob {


    private FilterSource filterInfo;
    private FilterSource baseInfo;
    private FilterSource overlayInfo;

    private Bitmap sourceBitmap;
    private BitmapCallback callback;

    private Paint paint;
    private Context context;

    Bitmap resultBitmap = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if there is
     * none, so jobs must be created on a looper thread; the callback runs on that thread.
     */
    private final Handler handler = new Handler();

    //region > STARTING THE JOB

    public static void process(Context context, Bitmap sourceBitmap, FilterSource filterInfo, FilterSource baseInfo, FilterSource overlayInfo, BitmapCallback completion) {
        // A fresh job per call means concurrent runs never share resultBitmap or callback.
        BackgroundFilterJob job = new BackgroundFilterJob();
        job.init(context, sourceBitmap, filterInfo, baseInfo, overlayInfo, completion);
        job.launch();
    }

    public void init(Context context, Bitmap sourceBitmap, FilterSource filterInfo, FilterSource baseInfo, FilterSource overlayInfo, BitmapCallback callback) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filterInfo = filterInfo;
        this.baseInfo = baseInfo;
        this.overlayInfo = overlayInfo;
        this.callback = callback;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    public void launch() {
        // init must come first; otherwise the worker sees null fields and delivers null.
        new Thread(new FilterWorker()).start();
    }
    //endregion

    //region > FILTER WORKER
    class FilterWorker implements Runnable {
        @Override
        public void run() {
            try {
                // Defaulting to the source means any path that skips filtering still delivers a
                // usable bitmap.
                resultBitmap=sourceBitmap;
                if (sourceBitmap == null || filterInfo == null) {
                    handler.post(new ResultDelivery());
                    return;
                }
                // filterInfo must be a BaseFilter; otherwise ClassCastException is caught below
                // and the source is delivered unfiltered.
                BaseFilter filterItem = (BaseFilter) filterInfo;
                resultBitmap = FilterFactory.applyFilter(context, sourceBitmap, filterItem.getFilterType());
                handler.post(new ResultDelivery());
            } catch (Exception ignored) {
                // on failure the source bitmap is delivered through the handler too
                resultBitmap = sourceBitmap;
                handler.post(new ResultDelivery());
            }
        }

        class ResultDelivery implements Runnable {
            @Override
            public void run() {
                // A null callback drops the result silently.
                if (callback != null) {
                    callback.onBitmapReady(resultBitmap);
                }
            }
        }
    }
    //endregion
}
