/*
 * Checks FileUtils.saveBitmapToFile against an in-process media provider: the JPEG it writes, the
 * media row it adds with path, folder name and width, and that deleteFile removes both file and
 * row. A second test gives a folder that cannot be created and expects null and no row.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsSaveTest {
    private final Context context = RuntimeEnvironment.getApplication();

    {
        // Runs per instance, so each test registers the provider before touching the resolver.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Columns come back in projection order: 0 is the path, 1 the description, 2 the width.
     */
    private Cursor rows() {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DESCRIPTION, MediaStore.Images.Media.WIDTH}, null, null, null);
    }

    private static Bitmap decode(String path) throws Exception {
        // Decodes from the file's own bytes, so the check sees what was written to disk.
        byte[] data = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void savesJpegWithRowThenDeletesBoth() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File dir = new File(context.getExternalFilesDir(null), "Beau Photo");
        String first = FileUtils.saveBitmapToFile(context, bitmap, dir.getPath());
        String second = FileUtils.saveBitmapToFile(context, bitmap, dir.getPath());

        // Saving the same bitmap twice into the same folder must give two distinct files.
        assertFalse(first.equals(second));
        Bitmap saved = decode(second);
        assertEquals(30, saved.getWidth());
        int pixel = saved.getPixel(15, 10);
        // Loose bounds because JPEG compression may shift the pure blue slightly.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
        Cursor cursor = rows();
        assertEquals(2, cursor.getCount());
        cursor.moveToLast();
        assertEquals(second, cursor.getString(0));
        // The row's description holds the folder's name.
        assertEquals("Beau Photo", cursor.getString(1));
        assertEquals(30, cursor.getInt(2));

        // A file Uri is enough for deleteFile to remove both the file and its matching row.
        FileUtils.deleteFile(context, Uri.fromFile(new File(second)));
        assertFalse(new File(second).exists());
        cursor = rows();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(first, cursor.getString(0));
    }

    @Test
    public void unwritableFolderGivesNullAndNoRow() throws Exception {
        File notADir = new File(context.getCacheDir(), "file");
        notADir.createNewFile();
        // The parent is a plain file, so the sub folder cannot be made and the save must fail
        // without adding a row.
        assertNull(FileUtils.saveBitmapToFile(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), notADir.getPath() + "/sub"));
        assertEquals(0, rows().getCount());
    }
}
