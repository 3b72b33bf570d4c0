/*
 * Runs a GPU filter over a bitmap on an AsyncTask worker thread and hands the result to a callback
 * on the UI thread. startFilter stores the inputs with setParams before execute, because
 * doInBackground reads those fields and ignores its string arguments.
 */
package library.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class BitmapFilterTask extends AsyncTask<String, Void, Bitmap> {

    private Bitmap bitmap;
    private GPUFilter filter;
    private BitmapCallback callback;

    @Override
    protected Bitmap doInBackground(String... strings) {
        return filterInBackground(strings);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    public static void startFilter(Bitmap bitmap, GPUFilter filter, BitmapCallback callback) {
        BitmapFilterTask task = new BitmapFilterTask();
        task.setParams(bitmap, filter, callback);
        task.execute();
    }


    public void setParams(Bitmap bitmap, GPUFilter filter, BitmapCallback callback) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }


    protected Bitmap filterInBackground(String... strings) {
        return FilterHelper.applyFilterAndRecycle(bitmap, filter);
    }


    protected void deliverResult(Bitmap bitmap) {
        if (callback != null) {
            // The source reference is dropped only when a callback exists; the callback still
            // receives whatever was produced, which may be the untouched source or null.
            this.bitmap = null;
            callback.onBitmapReady(bitmap);
        }
    }
}
