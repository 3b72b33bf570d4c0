/*
 * Fills Robolectric's MediaStore with test photos. registerMediaStore installs the media provider.
 * add writes a solid-colour JPEG under external storage and inserts its row with path, album, date
 * and orientation, and addSamples makes three such photos in two albums. registerMediaStore must
 * run before add so the insert reaches a provider.
 */
package com.me.hoavt.photo.beaufilterphoto;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos: JPEG files on the device's storage with their MediaStore rows. */
public class Photos {

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static String add(Context context, String album, String name, long dateModified, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        File file = new File(dir, name);
        // Each photo is 40x30 pixels.
        write(file, color, 40, 30);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // The inserted row's Uri is dropped; callers get the file path.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static void write(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so decoded pixels may differ slightly from color.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** Writes the photos that the start command and the gallery tests show. */
    public static String[] addSamples(Context context) throws IOException {
        // The dates set the order by modified time: red (300) is newest, then blue (200), then
        // green (100).
        return new String[]{
                add(context, "Camera", "red.jpg", 300, Color.RED),
                add(context, "Camera", "green.jpg", 100, Color.GREEN),
                add(context, "Download", "blue.jpg", 200, Color.BLUE),
        };
    }
}
