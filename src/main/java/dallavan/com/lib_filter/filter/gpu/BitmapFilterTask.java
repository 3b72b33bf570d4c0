/*
 * Runs FilterUtil.filterBitmap on an AsyncTask background thread and hands the result to the
 * callback in onPostExecute. runFilter creates one task per call, and setup stores its inputs
 * before execute. The parameters carry no data.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import dallavan.com.lib_filter.filter.b.BitmapCallback;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/**
 * ****************************************************************************
 * <p>
 * FILTER BITMAP TASK
 * <p>
 * ****************************************************************************
 */
public class BitmapFilterTask extends AsyncTask {

    private Bitmap bitmap;
    private GPUFilter filter;
    private BitmapCallback callback;

    //region > INITIALIZATION
    public static void runFilter(Bitmap bitmap, GPUFilter filter, BitmapCallback callback) {
        BitmapFilterTask task = new BitmapFilterTask();
        task.setup(bitmap, filter, callback);
        // The empty String[] becomes the varargs array, which is what lets the String[] cast in
        // doInBackground succeed.
        task.execute(new String[0]);
    }

    public void setup(Bitmap sourceBitmap, GPUFilter filter, BitmapCallback completion) {
        this.bitmap = sourceBitmap;
        this.filter = filter;
        this.callback = completion;
    }
    //endregion

    //region > EXECUTION

    @Override
    protected Object doInBackground(Object[] params) {
        return processInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        deliverResult((Bitmap) bitmap);
    }

    protected Bitmap processInBackground(String... params) {
        return FilterUtil.filterBitmap(bitmap, filter);
    }

    protected void deliverResult(Bitmap bitmap) {
        if (callback != null) {
            // The reference to the source bitmap is dropped only when a callback is present, just
            // before the result goes out.
            this.bitmap = null;
            callback.onBitmapReady(bitmap);
        }
    }
    //endregion
}
