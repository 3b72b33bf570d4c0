/*
 * Runs GalleryActivity against a Robolectric MediaStore seeded by the Photos helper. start
 * registers the store, adds sample photos, builds the activity and idles until the grid, which
 * loads asynchronously, has items. Tests tap grid rows to open the preview pager, switch albums,
 * send a photo to the editor, run a camera capture with and without activity recreation, answer
 * the Back dialogs and open other screens. idle sleeps 20 ms before running the main looper so
 * background loads can post results.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.me.hoavt.photo.beaufilterphoto.Photos;
import com.me.hoavt.photo.beaufilterphoto.activities.PhotoFilterActivity;
import com.me.hoavt.photo.beaufilterphoto.activities.SettingsActivity;
import com.me.hoavt.photo.beaufilterphoto.myalbum.MyAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Kept so the camera test can pause, resume and recreate the activity.
     */
    private ActivityController<GalleryActivity> controller;
    private GalleryActivity activity;
    /**
     * Sample file paths from addSamples; the tests refer to them by index.
     */
    private String[] paths;

    @Before
    public void start() throws Exception {
        Photos.registerMediaStore();
        paths = Photos.addSamples(org.robolectric.RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        activity = controller.get();
        while (grid().getAdapter().getItemCount() == 0) idle();
        idle();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.rv_images);
    }

    private RecyclerView albums() {
        return (RecyclerView) activity.findViewById(R.id.rv_albums);
    }

    private void tapGridItem(int position) throws InterruptedException {
        // The row must already be laid out at that position; the click opens the preview, and
        // idling lets it settle.
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private List<String> rowTexts() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = albums();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each visible album row reads as "name:size".
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + ":" + ((TextView) row.findViewById(R.id.tv_size)).getText());
        }
        return rows;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewpager_preview_imgs);
    }

    @Test
    public void gridShowsPhotosNewestFirstWithoutVanishedFilesAndGifs() throws Exception {
        // photos written after start show on the next load
        File gif = new File(new File(paths[0]).getParentFile(), "anim.gif");
        // A GIF and a file that is registered but then deleted are added before the activity is
        // rebuilt, so the new load sees them. Only the 3 samples are expected, which means both
        // are left out.
        Photos.write(gif, 0, 4, 4);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, gif.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, 900);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Photos.add(activity, "Camera", "gone.jpg", 800, 0);
        new File(new File(paths[0]).getParentFile(), "gone.jpg").delete();
        controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        activity = controller.get();
        while (grid().getAdapter().getItemCount() == 0) idle();

        // The grid uses 4 columns.
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(3, grid().getAdapter().getItemCount());
        tapGridItem(0);
        // Newest first means paths[0], then paths[2], then paths[1]; paging through the preview
        // must follow that order.
        String[] newestFirst = {paths[0], paths[2], paths[1]};
        for (int i = 0; i < 3; i++) {
            pager().setCurrentItem(i);
            assertEquals(newestFirst[i], currentPath());
        }
    }

    /**
     * The path comes from the PreviewFragment attached to the activity, or null when none is
     * attached.
     */
    private String currentPath() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) return ((PreviewFragment) f).getCurrentPath();
        }
        return null;
    }

    @Test
    public void albumListShowsAllThenEachBucketAndARowShowsThatAlbum() throws Exception {
        // a photo at the storage root has no bucket name
        File root = new File(Environment.getExternalStorageDirectory(), "root.jpg");
        // Root photo with no DATE_MODIFIED; the album list must count it under ALL and under a
        // bucket with an empty name.
        Photos.write(root, 0, 4, 4);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, root.getAbsolutePath());
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A bounded wait here, unlike start, of at most 100 idles.
        for (int i = 0; i < 100 && grid().getAdapter().getItemCount() == 0; i++) idle();
        activity.findViewById(R.id.tv_albums).performClick();
        idle();
        assertEquals(View.VISIBLE, albums().getVisibility());
        // ALL counts 4, the 3 samples plus the root photo, and the other rows are buckets in the
        // order shown; row 3 is Download, with one photo.
        assertEquals("[ALL:4, :1, Camera:2, Download:1]", rowTexts().toString());

        albums().getChildAt(3).performClick();
        idle();
        assertEquals(1, grid().getAdapter().getItemCount());
        tapGridItem(0);
        // Download's only photo is paths[2].
        assertEquals(paths[2], currentPath());
    }

    @Test
    public void previewPagesThroughTheAlbumAndBackReturnsToTheGrid() throws Exception {
        tapGridItem(1);
        // Tapping grid position 1 in ALL opens a pager over all 3 photos, showing paths[2].
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(paths[2], currentPath());
        assertTrue(pager().isShown());

        activity.findViewById(R.id.btn_back).performClick();
        idle();
        assertTrue(grid().isShown());
        // Back empties the pager's adapter as well as showing the grid again.
        assertEquals(0, pager().getAdapter().getCount());
        // Measuring the emptied pager must complete without an exception.
        pager().measure(0, 0); // the emptied pager lays out

        tapGridItem(2);
        // The system Back press also returns from the preview to the grid.
        activity.onBackPressed();
        idle();
        assertTrue(grid().isShown());
    }

    @Test
    public void useOpensTheEditorWithThePhotoAndAVanishedFileIsRefused() throws Exception {
        tapGridItem(2);
        activity.findViewById(R.id.btn_use).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoFilterActivity.class.getName(), started.getComponent().getClassName());
        // Grid position 2 is paths[1], passed to the editor under this extra; the gallery then
        // finishes.
        assertEquals(paths[1], started.getStringExtra("EXTRA_PATH_IMAGE_SELECTED"));
        assertTrue(activity.isFinishing());

        // Calling start again builds a fresh activity over the same store; deleting the previewed
        // file before Use must show the load_failed toast and keep the gallery open.
        start();
        tapGridItem(0);
        new File(paths[0]).delete();
        activity.findViewById(R.id.btn_use).performClick();
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The device hands the camera the file's MediaStore uri: the file behind it. */
    private File outputFile(Intent capture) {
        // The capture intent's EXTRA_OUTPUT is a content URI, so its DATA column is queried to get
        // the file path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        android.database.Cursor row = activity.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        File photo = new File(row.getString(0));
        row.close();
        return photo;
    }

    @Test
    public void cameraCapturesIntoTheAppsPicturesAndPreviewsThePhoto() throws Exception {
        // A camera activity with an IMAGE_CAPTURE filter and the DEFAULT category is registered so
        // the capture intent resolves to an activity.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

        activity.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = outputFile(capture);
        // The capture file must sit directly in the app's external Pictures directory.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());

        // The photo is written before the result arrives; pausing and resuming around the result
        // matches returning from another activity.
        Photos.write(photo, 0xFFFFFF00, 10, 10);
        controller.pause();
        shadowOf(activity).receiveResult(capture, GalleryActivity.RESULT_OK, null);
        controller.resume();
        idle();
        assertTrue(pager().isShown());
        assertEquals(photo.getAbsolutePath(), currentPath());

        // the screen is recreated while the camera runs
        activity.findViewById(R.id.btn_back).performClick();
        activity.findViewById(R.id.btn_camera).performClick();
        capture = shadowOf(activity).getNextStartedActivity();
        photo = outputFile(capture);
        Photos.write(photo, 0xFF00FFFF, 10, 10);
        // The activity is recreated while the camera runs, and the result goes to the new
        // instance, so the pending output file has to survive recreation for the preview to show
        // it.
        controller.pause().stop().recreate();
        activity = controller.get();
        shadowOf(activity).receiveResult(capture, GalleryActivity.RESULT_OK, null);
        controller.resume();
        idle();
        assertEquals(photo.getAbsolutePath(), currentPath());
    }

    /** The screen picks the dialog by the clock's parity: press Back until each has shown. */
    private AlertDialog backDialog(int message) throws InterruptedException {
        // Up to 500 Back presses; each dialog that does not match is dismissed, and a 1 ms sleep
        // lets the clock move on before the next press.
        for (int i = 0; i < 500; i++) {
            activity.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (activity.getString(message).equals(shadowOf(dialog).getMessage().toString())) return dialog;
            dialog.dismiss();
            Thread.sleep(1);
        }
        throw new AssertionError("no dialog " + activity.getString(message));
    }

    @Test
    public void backOnTheGridAsksToExitOrToRate() throws Exception {
        // Confirming the exit dialog finishes the gallery.
        backDialog(R.string.dialog_message_exit_app).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        start();
        // Confirming the rate dialog starts a VIEW intent with a market details URI and leaves the
        // gallery open.
        backDialog(R.string.dialog_message_rate_app).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id="));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsAndMyAlbumOpenTheirScreens() throws Exception {
        activity.findViewById(R.id.btn_settings).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings is started for a result with request code 36.
        assertEquals(36, settings.requestCode);

        activity.findViewById(R.id.btn_studio).performClick();
        // The studio button starts MyAlbumActivity and finishes the gallery.
        assertEquals(MyAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
