/*
 * Saves and deletes photos on disk together with their MediaStore rows, so the media index follows
 * the files. saveBitmapToFile writes the JPEG first and then inserts the row, and deleteFile
 * removes both.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Writes the bitmap as a uniquely named JPEG in dir and adds its MediaStore row, described as
     * "Beau Photo" so that My album finds it. Returns the file's path, or null on failure.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String dir) {
        File folder = new File(dir);
        // The mkdirs result is ignored; if the folder is still missing, createTempFile throws and
        // the method returns null.
        folder.mkdirs();
        File file = null;
        try {
            // createTempFile picks a name not yet used in folder: IMG_, a generated part, then
            // .jpg.
            file = File.createTempFile("IMG_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A false from compress becomes an exception, so the partial file is deleted
                // below.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw new IOException("not written");
            }
        } catch (IOException e) {
            Logger.log(TAG, "save failed: " + e);
            if (file != null) file.delete();
            return null;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The title is the file name without .jpg.
        values.put(MediaStore.Images.Media.TITLE, file.getName().replace(".jpg", ""));
        values.put(MediaStore.Images.Media.DESCRIPTION, "Beau Photo");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * Deletes the file at the uri and its MediaStore row.
     */
    public static void deleteFile(Context context, Uri uri) {
        String path = uri.getPath();
        new File(path).delete();
        // The row is matched on DATA equal to the file path, the same absolute path that
        // saveBitmapToFile stores.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }
}
