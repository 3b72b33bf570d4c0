/*
 * Writes a bitmap to imagePath on a background thread and reports the resulting path to a listener
 * on the main thread. doInBackground takes the bitmap as the first execute argument and passes it
 * to saveBitmap. onPostExecute hands whatever came back to notifyListener. setListener returns the
 * task itself, so it can be chained before execute.
 */
package com.me.hoavt.photo.beaufilterphoto.saveimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;

public class SaveImageTask extends AsyncTask {

    private Context context = null;
    private String imagePath = null;
    private ResultListener listener = null;

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0] is used, and it must be a Bitmap or the cast throws.
        return saveBitmap((Bitmap) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyListener((String) o);
    }

    public SaveImageTask(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
    }

    protected String saveBitmap(Bitmap... bitmaps) {
        Bitmap bitmap = bitmaps[0];
        // An invalid bitmap yields null, so the listener receives null instead of a path.
        if (BitmapUtils.isBitmapValid(bitmap)) {
            return FileUtils.saveBitmapToFile(context, bitmap, imagePath);
        } else {
            return null;
        }
    }

    protected void notifyListener(String path) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onResult(path);
        }
    }

    public SaveImageTask setListener(ResultListener listener) {
        this.listener = listener;
        return SaveImageTask.this;
    }

    public interface ResultListener {
        void onResult(String path);
    }
}
