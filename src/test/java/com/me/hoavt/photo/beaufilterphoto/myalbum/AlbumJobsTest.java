/*
 * Drives the album screen end to end under Robolectric against an in-process media provider. Each
 * test calls start, which saves three small photos through FileUtils, dates one of them three days
 * back, adds a row outside the save folder, then launches MyAlbumActivity and waits for its grid
 * to fill. Clicks go through small helpers that each run the main looper afterwards, so a check
 * made after them sees the screen already updated. The tests cover the day headers,
 * select-and-delete with back handling, and the details pager's info, share and delete actions.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-5: My album as the gallery's btn_studio opens it, on photos that the app saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJobsTest {
    /**
     * Milliseconds in one day, 86,400,000; start divides its shifted time by 1000 because
     * DATE_ADDED holds seconds, not milliseconds.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved file paths in save order; index 2 is the photo whose date start moves back, so it sits
     * alone under the older day's header.
     */
    private final List<String> paths = new ArrayList<>();
    private MyAlbumActivity activity;

    /** Three saved photos, the last one moved three days back, and a photo of another app. */
    private void start() throws InterruptedException {
        // Registers the media provider so that the saves, updates and queries made through the
        // content resolver reach a working table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String dir = new File(Environment.getExternalStorageDirectory(), "Beau Photo").getPath();
        for (int i = 0; i < 3; i++) {
            paths.add(FileUtils.saveBitmapToFile(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), dir));
        }
        ContentValues older = new ContentValues();
        older.put(MediaStore.Images.Media.DATE_ADDED, (System.currentTimeMillis() - 3 * DAY) / 1000);
        // Matches the third photo's row by its _data path and sets its DATE_ADDED to three days
        // before now, in seconds.
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older, "_data=?", new String[]{paths.get(2)});
        ContentValues other = new ContentValues();
        // A row whose path lies outside the save folder; the item count of 5 in the first test
        // (two headers, three photos) shows the album leaves it out, while rows() still counts it.
        other.put(MediaStore.Images.Media.DATA, "/other.jpg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other);
        activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        // Polls up to 200 times, about two seconds, until the adapter is set and the grid has laid
        // out at least one child, so later lookups of view holders by position find them.
        for (int i = 0; i < 200 && (grid().getAdapter() == null || grid().getChildCount() == 0); i++) idle();
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background work time to finish before the main looper's queued tasks,
        // such as posted results, are run.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.rv_photos);
    }

    private void tap(int position, int id) throws InterruptedException {
        // Needs the position to be laid out; a position with no bound view holder gives null here
        // and the call throws.
        grid().findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    private View details(int id) {
        // The second fragment the manager holds, which the details test treats as the photo pager,
        // so this only works once that fragment has been added.
        return activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    private int rows() {
        // Counts every image row, including the other app's, so callers allow for that extra row.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    private String title(int position) {
        return ((TextView) grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listsSavedPhotosByDayNewestFirst() throws Exception {
        start();
        // Headers use this same pattern; the flat order is today's header at 0, its two photos,
        // the older day's header at 3 and its photo at 4.
        SimpleDateFormat day = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        assertEquals(5, grid().getAdapter().getItemCount());
        assertEquals(day.format(System.currentTimeMillis()), title(0));
        assertEquals(day.format(System.currentTimeMillis() - 3 * DAY), title(3));
    }

    @Test
    public void selectAndDeleteThenBackLeavesSelectModeFirst() throws Exception {
        start();
        click(activity.findViewById(R.id.btn_select));
        // Position 3 is the older day's header; checking it selects that day's only photo,
        // paths[2].
        tap(3, R.id.btn_check);
        // In select mode a tap on a photo's image selects it instead of opening it; which of
        // today's two photos sits at position 1 is not fixed, hence the exclusive-or below.
        tap(1, R.id.iv_image);
        click(activity.findViewById(R.id.btn_delete));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // What remains is today's header and its one unselected photo.
        assertEquals(2, grid().getAdapter().getItemCount());
        assertFalse(new File(paths.get(2)).exists());
        assertTrue(new File(paths.get(0)).exists() ^ new File(paths.get(1)).exists());
        // One saved photo plus the other app's row.
        assertEquals(2, rows());
        // Select mode is entered again so that the first back press is expected to leave it rather
        // than close the screen.
        click(activity.findViewById(R.id.btn_select));
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Closing the album is expected to start the gallery.
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsPagerInfoShareAndDelete() throws Exception {
        start();
        // Position 2 is today's second photo, so the pager's counter shows it as the second of the
        // three photos.
        tap(2, R.id.iv_image);
        Fragment pager = activity.getSupportFragmentManager().getFragments().get(1);
        assertFalse(pager.isHidden());
        TextView counter = (TextView) details(R.id.tv_title);
        assertEquals("2/3", counter.getText().toString());

        click(details(R.id.btn_info));
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Takes everything after the six characters of the Path label as the file path.
        String path = info.substring(info.indexOf("Path: ") + 6).trim();
        // Either of today's two photos may be the one opened, since their order within the day is
        // not fixed.
        assertTrue(info, info.contains("40 x 30") && info.contains(" KB") && paths.subList(0, 2).contains(path)
                && info.contains(new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(System.currentTimeMillis())));

        click(details(R.id.btn_share));
        // The share starts a chooser, so the real share intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(new File(path))), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Deletes from the pager three times; left is the number of saved photos expected after
        // each round, with rows() less one for the other app's row.
        for (int left = 2; left >= 0; left--) {
            click(details(R.id.btn_delete));
            // Picking the first item of the delete dialog is what removes the photo, as the row
            // count after it shows.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idle();
            assertEquals(left, rows() - 1);
        }
        assertFalse(new File(path).exists());
        // Once the last photo goes, the pager is expected to hide and the grid to hold no headers
        // either.
        assertTrue(pager.isHidden());
        assertEquals(0, grid().getAdapter().getItemCount());
    }
}
