/*
 * Decodes the image file named by the first path argument on a background thread, then hands the
 * bitmap to an optional listener on the main thread. A null path or a file that does not exist
 * yields null instead of an error.
 */
package com.me.hoavt.photo.beaufilterphoto.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import library.com.lib_filter.filter.gpu.util.BitmapUtil;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private Context context = null;
    private OnBitmapLoadedListener listener = null;

    public BitmapLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap mBitmap) {
        notifyListener(mBitmap);
    }

    protected Bitmap decodeBitmap(String ... params){
        Bitmap bitmap = null;
        // Only the first argument is used, so calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        String imagePath = params[0];
        if (imagePath != null && new File(imagePath).exists()){
            bitmap = BitmapUtil.decodeFile(imagePath);
        }

        return bitmap;
    }

    /**
     * With no listener set, the decoded bitmap is dropped.
     */
    protected void notifyListener(Bitmap mBitmap) {
        if (listener != null){
            listener.onBitmapLoaded(mBitmap);
        }
    }

    /**
     * Returns this so that a call can be chained as new
     * BitmapLoadTask(ctx).setListener(l).execute(path), which sets the listener before the task
     * starts.
     */
    public BitmapLoadTask setListener(OnBitmapLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBitmapLoadedListener{
        void onBitmapLoaded(Bitmap bitmap);
    }
}
