/*
 * Test base that draws a 200 by 100 four-colour PNG and inserts it into the shadowed media store.
 * It then opens the gallery, taps the first grid cell and Use, and starts PhotoFilterActivity with
 * the intent the gallery fired, keeping that activity in editor. The view, page, list and slider
 * helpers all read from editor, so open must run before any of them. The tap, touch and slide
 * helpers idle the main looper after acting, so posted work has run before a test asserts.
 * AsyncTask work runs inline on the thread that starts it.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.me.hoavt.photo.beaufilterphoto.Photos;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the editor as a person's taps do, for the editor tests: the photo, the menu, pages, lists and sliders. */
abstract class EditorDriver {
    /**
     * Index i maps to column i % 2 and row i / 2, so the order is top left, top right, bottom
     * left, bottom right; photo() and the quadrant checks both rely on it.
     */
    static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Null until open() sets it; every helper that looks up a view dereferences it.
     */
    PhotoFilterActivity editor;

    @Before
    public void runTasksAtOnce() {
        // With an executor that runs each Runnable where it is handed, a task's background work
        // finishes inside execute(), and its posted result lands on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** 200x100: red top left, green top right, blue bottom left, yellow bottom right. */
    static String photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUADRANTS[i]);
            // For i = 3 the rectangle is left 100, top 50, right 200, bottom 100, the yellow
            // bottom right quarter.
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        // The name is fixed, so a second call in one test overwrites the same file and returns the
        // same path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file holds the four exact colours; the quality argument does
            // not apply to it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** As a person does: the photo in the gallery, tap it, then Use. */
    void open(String path) {
        Photos.registerMediaStore();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Test");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.nanoTime()); // newest, so first in the grid
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The gallery fills its grid from posted work; without this idle the grid has no holder
        // for position 0 and the click below fails.
        idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_images);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click selects the cell and Use acts on that selection, so both need the main thread
        // drained first.
        idle();
        gallery.findViewById(R.id.btn_use).performClick();
        // The shadow hands back and consumes the intent the gallery started, which carries
        // whatever the editor needs to find the photo.
        Intent use = shadowOf(gallery).getNextStartedActivity();
        editor = Robolectric.buildActivity(PhotoFilterActivity.class, use).setup().get();
        // Lets the editor finish loading the photo before any test reads its views.
        idle();
    }

    static void idle() {
        // In paused looper mode, runs every main thread message that is due now, including ones
        // posted while idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        return editor.findViewById(id);
    }

    Bitmap shown() {
        return BitmapUtils.getBitmap((ImageView) view(R.id.final_imageview));
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    /** The page shown in a pager's container, or null. */
    View shownPage(int containerId) {
        ViewGroup container = (ViewGroup) view(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Containers keep several pages attached and hide the rest, so the first visible child
            // counts as the page in use.
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) return container.getChildAt(i);
        }
        return null;
    }

    View page(int containerId, int id) {
        // Throws a NullPointerException when no page is visible, because shownPage then returns
        // null.
        return shownPage(containerId).findViewById(id);
    }

    RecyclerView list() {
        // Lists are measured and laid out here because RecyclerView only gives view holders to
        // children it has laid out.
        return laidOut((RecyclerView) page(R.id.second_fragment_container, R.id.recyclerview));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED with size 0; the 20000 by 200 layout box leaves room
        // for a long row of items to be bound at once.
        list.measure(0, 0);
        list.layout(0, 0, 20000, 200);
        return list;
    }

    void tapItem(int position) {
        // Re-reads and re-lays out the list on every call, so it works after a previous tap
        // swapped the page or adapter.
        tap(list().findViewHolderForAdapterPosition(position).itemView);
    }

    SeekBar seekBar() {
        return (SeekBar) page(R.id.first_fragment_container, R.id.seekbar);
    }

    void slide(int progress) {
        slide(seekBar(), progress);
    }

    /** Drags the slider's thumb to progress and lets go. */
    static void slide(SeekBar bar, int progress) {
        // Maps progress to a point on the track between the paddings; for a 300 wide bar with no
        // padding and max 100, progress 80 gives x = 240.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        // DOWN, MOVE and UP at one spot let the SeekBar take the position, report the change and
        // end tracking, as a real drag does.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touch(bar, action, x, bar.getHeight() / 2f);
        }
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0; each event is built fresh with the
        // current uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    void accept(boolean ok) {
        // The OK and Cancel buttons sit on the first container's visible page, so this only works
        // while a tool page is shown.
        tap(page(R.id.first_fragment_container, ok ? R.id.btn_ok : R.id.btn_cancel));
    }

    /** Each channel, alpha too, within tolerance. */
    static void assertColor(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Shifts 0, 8, 16 and 24 give blue, green, red and alpha; for expected 0xFFFF0000 and
            // actual 0xFFF00808, red differs by 15 and blue and green by 8, all inside a tolerance
            // of 40.
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, tolerance);
        }
    }
}
