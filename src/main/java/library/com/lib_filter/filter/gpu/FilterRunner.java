/*
 * Filters a bitmap on a plain background thread and posts the result to a callback through a
 * Handler. process builds a runner, init stores the inputs, and start launches ProcessingRunnable,
 * which writes the shared resultBitmap field and then posts PostResultRunnable to read it. Only
 * secondarySource affects the output: its filter type is passed to FilterFactory.applyFilter.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import library.com.lib_filter.filter.callback.BitmapCallback;


public class FilterRunner {

    private Context context;
    private FilterSource secondarySource;
    private FilterSource thirdSource;
    private FilterSource filterSource;
    private BitmapCallback callback;
    private Paint maskPaint;
    private Bitmap sourceBitmap;
    Bitmap resultBitmap = null;

    /**
     * Built with the no-argument constructor, the Handler is bound to the Looper of the thread
     * that constructs the runner, so the callback runs there and that thread must have a Looper.
     */
    private final Handler handler = new Handler();

    public void init(Context context,
                     Bitmap sourceBitmap,
                     FilterSource secondarySource,
                     FilterSource thirdSource,
                     FilterSource filterSource,
                     BitmapCallback callback) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.secondarySource = secondarySource;
        this.thirdSource = thirdSource;
        this.filterSource = filterSource;
        this.callback = callback;
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    public void start(){
        (new Thread(new ProcessingRunnable())).start();
    }

    class ProcessingRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Starts as the source so that, when either the source or secondarySource is null,
                // the callback receives the source unchanged.
                resultBitmap = sourceBitmap;

                if(sourceBitmap != null &&
                        secondarySource != null) {
                    // The cast expects a BaseFilter; a ClassCastException lands in the catch below
                    // and the source is delivered instead.
                    BaseFilter f = (BaseFilter) secondarySource;
                    resultBitmap = FilterFactory.applyFilter(context, sourceBitmap,
                                f.getFilterType());

                }

                handler.post(new PostResultRunnable());
            } catch (Exception e) {
                // The source bitmap goes back through the handler too.
                resultBitmap = sourceBitmap;
                handler.post(new PostResultRunnable());
            }
        }

        class PostResultRunnable implements Runnable {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBitmapReady(resultBitmap);
                }
            }
        }
    }

    public static void process(Context context,
                               Bitmap sourceBitmap,
            FilterSource secondarySource,
                               FilterSource thirdSource,
                               FilterSource filterSource,
                               BitmapCallback callback) {
        FilterRunner processor = new FilterRunner();
        processor.init(context, sourceBitmap, secondarySource, thirdSource, filterSource, callback);
        processor.start();
    }
}
