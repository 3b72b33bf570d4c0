/*
 * Background helpers: runInBackground starts a new plain thread on each call. SaveFileTask writes
 * a file through FileUtils on an AsyncTask worker thread, then reports the path to its listener on
 * the main thread.
 */
package com.me.hoavt.photo.lib_omoshiroi.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class ThreadUtils {
    private static final String TAG = "FakeThreadUtils";

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static class SaveFileTask extends AsyncTask<Void, Void, Boolean> {
        private String directory;
        private String fileName;
        private String suffix;
        private FileUtils.FileResultListener listener;

        @Override
        protected Boolean doInBackground(Void... voids) {
            return save(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        public SaveFileTask(String directory, String fileName, String suffix, FileUtils.FileResultListener listener) {
            super();
            this.directory = directory;
            this.fileName = fileName;
            this.suffix = suffix;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Called from doInBackground on the worker thread; it returns true after writeFile
         * returns.
         */
        protected Boolean save(Void... voids) {
            FileUtils.writeFile(directory, fileName, suffix);
            return true;
        }

        /**
         * Runs on the main thread through onPostExecute; the listener must not be null.
         */
        protected void deliverResult(Boolean result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: "+directory+" "+fileName +" "+suffix);
            // The reported path is directory joined with fileName, so "/a" and "b" give "/a/b";
            // suffix is only logged.
            listener.onFileSaved(new File(directory, fileName).getAbsolutePath());
        }

    }

}
