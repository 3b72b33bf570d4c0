/*
 * Saves a bitmap through SaveImageTask into the Beau Photo folder, then runs ImageAlbumLoader over
 * the same in-process media provider and checks that it returns the saved file. Both run as tasks
 * whose listeners fill the slots of result, which await polls while running the main looper.
 */
package com.me.hoavt.photo.beaufilterphoto.saveimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.me.hoavt.photo.beaufilterphoto.myalbum.ImageAlbumLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the editor's save task writes the JPEG and its row, and My album's loader then lists it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFromEditorTest {
    /**
     * Slot 0 holds the saved path and slot 1 the loader's map; null means not delivered yet.
     */
    private final Object[] result = new Object[2];

    private void await(int slot) throws InterruptedException {
        // Gives up after 200 rounds of 10 ms, about two seconds; a slot still null then makes the
        // casts and asserts below fail.
        for (int i = 0; i < 200 && result[slot] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedPhotoShowsInMyAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Beau Photo";
        new SaveImageTask(context, dir).setListener(new SaveImageTask.ResultListener() {
            @Override
            public void onResult(String path) {
                result[0] = path;
            }
        }).execute(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        await(0);
        String path = (String) result[0];
        // The file lands directly in the folder given to the task, not in a subfolder.
        assertEquals(dir, new File(path).getParent());
        assertTrue(new File(path).length() > 0);

        new ImageAlbumLoader(context).setListener(new ImageAlbumLoader.OnAlbumsLoadedListener() {
            @Override
            public void onAlbumsLoaded(Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> map) {
                result[1] = map;
            }
        }).execute();
        await(1);
        Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> album = (Map) result[1];
        // One key, since only one photo was saved.
        assertEquals(1, album.size());
        ImageAlbumLoader.PhotoItem photo = album.values().iterator().next().get(0);
        assertEquals(path, photo.path);
        // The bitmap was 40 by 30, so the loaded item keeps the height of 30.
        assertEquals(30, photo.height);
    }
}
