/*
 * Exercises SaveActivity opened with the path of a file already saved to the app's external files
 * folder. The constructor runs once per test, so each test gets a fresh file, media row and
 * activity; click presses a button, runs the main looper and returns whatever activity that press
 * started. The tests cover the save confirmation and its link to My album, sharing only to apps
 * that accept an image, the create-new result, and back removing the file and its row.
 */
package com.me.hoavt.photo.beaufilterphoto.saveimage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.me.hoavt.photo.beaufilterphoto.myalbum.MyAlbumActivity;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the save screen as the editor opens it, on the file it saved. */
@RunWith(RobolectricTestRunner.class)
public class SaveScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String path;
    private final SaveActivity activity;

    public SaveScreenTest() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // FileUtils also inserts a media row for the file, which the back test counts as the
        // single row.
        path = FileUtils.saveBitmapToFile(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), context.getExternalFilesDir(null).getPath());
        Intent intent = new Intent(context, SaveActivity.class).putExtra("EXTRA_PATH_IMAGE_SAVED", path);
        activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started nothing, which the share test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int rows() {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    @Test
    public void saveShowsPathAndSnackbarOpensMyAlbum() {
        click(R.id.btn_save);
        // The toast shows the full path, while the snackbar names My album instead.
        assertEquals("Saved at " + path, ShadowToast.getTextOfLatestToast());
        assertEquals("Saved at:  My album", ((TextView) activity.findViewById(R.id.tv_snackbar)).getText().toString());
        assertEquals(MyAlbumActivity.class.getName(), click(R.id.btn_snackbar).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Saving keeps the file that a back press would otherwise delete.
        assertTrue(new File(path).exists());
    }

    @Test
    public void sharesToInstalledAppsOnly() throws Exception {
        ComponentName twitter = new ComponentName("com.twitter.android", "Composer");
        // Registers one activity that accepts ACTION_SEND with an image type, so only the matching
        // share button finds an installed target.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(twitter, filter);

        for (int id : new int[]{R.id.btn_message, R.id.btn_facebook}) {
            // Clears earlier toasts so the check reads the one this click shows.
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals("Please install the app first", ShadowToast.getTextOfLatestToast());
        }
        Intent sent = click(R.id.btn_twitter);
        // The intent goes straight to the registered component, carrying the file's Uri as its
        // stream.
        assertEquals(twitter, sent.getComponent());
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The more button goes through a chooser instead of a fixed target.
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.btn_more).getAction());
    }

    @Test
    public void createNewReturnsOk() {
        click(R.id.btn_create_new);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDeletesTheUnsavedFileAndRow() {
        // The constructor's save left exactly one row.
        assertEquals(1, rows());
        activity.onBackPressed();
        assertFalse(new File(path).exists());
        assertEquals(0, rows());
    }
}
