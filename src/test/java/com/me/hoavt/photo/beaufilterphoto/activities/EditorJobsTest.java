package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import com.me.hoavt.photo.beaufilterphoto.Photos;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.saveimage.SaveActivity;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs of issue 7, started as the gallery's Use starts it, on a four-colour photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private PhotoFilterActivity editor;

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** 200x100: red top left, green top right, blue bottom left, yellow bottom right. */
    private static String photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUADRANTS[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50, paint);
        }
        return write(bitmap);
    }

    private static String write(Bitmap bitmap) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** As a person does: the photo in the gallery, tap it, then Use. */
    private void open(String path) {
        Photos.registerMediaStore();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Test");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.nanoTime()); // newest, so first in the grid
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rv_images);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        gallery.findViewById(R.id.btn_use).performClick();
        Intent use = shadowOf(gallery).getNextStartedActivity();
        editor = Robolectric.buildActivity(PhotoFilterActivity.class, use).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    private Bitmap shown() {
        return BitmapUtils.getBitmap((ImageView) view(R.id.final_imageview));
    }

    /** The colour at the centre of each quarter, each channel within the JPEG's loss. */
    private static void assertQuadrants(Bitmap bitmap, int... colors) {
        for (int i = 0; i < 4; i++) {
            assertColor(colors[i], bitmap.getPixel((int) ((i % 2 * 0.5f + 0.25f) * bitmap.getWidth()), (int) ((i / 2 * 0.5f + 0.25f) * bitmap.getHeight())));
        }
    }

    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 40);
        }
    }

    private void tap(View v) {
        v.performClick();
        idle();
    }

    /** A view of the page shown in a pager's container. */
    private View page(int containerId, int id) {
        ViewGroup container = (ViewGroup) view(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no page shown");
    }

    private void tapItem(int position) {
        RecyclerView list = (RecyclerView) page(R.id.second_fragment_container, R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Menu, then the transform page's item: 0 crop, 1 rotate, 2 flip H, 3 flip V, 4 straighten. */
    private void transform(int item) {
        tap(view(R.id.btn_handle_image));
        tapItem(item);
    }

    private void slider(int progress) {
        ((android.widget.SeekBar) page(R.id.first_fragment_container, R.id.seekbar)).setProgress(progress);
        idle();
    }

    private void accept(boolean ok) {
        tap(page(R.id.first_fragment_container, ok ? R.id.btn_ok : R.id.btn_cancel));
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(button));
    }

    @Test
    public void opensThePhotoFittedWithTheMenuAndRefusesAnUndecodableFile() throws Exception {
        open(photo());
        Bitmap shown = shown();
        assertEquals(2f, shown.getWidth() / (float) shown.getHeight(), 0.02f);
        assertQuadrants(shown, QUADRANTS);
        assertEquals(View.GONE, view(R.id.layer_censor_loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.final_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_handle_image).getVisibility());

        File broken = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        open(broken.getPath());
        assertEquals(editor.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revertRestoresTheFirstPhoto() throws Exception {
        open(photo());
        Bitmap first = shown();
        int overlayWidth = view(R.id.flare_overlay).getLayoutParams().width;
        transform(1);
        assertNotEquals(first.getWidth(), shown().getWidth());
        assertNotEquals(overlayWidth, view(R.id.flare_overlay).getLayoutParams().width);
        tap(view(R.id.btn_revert));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(first.getWidth(), shown().getWidth());
        assertEquals(overlayWidth, view(R.id.flare_overlay).getLayoutParams().width);
        assertQuadrants(shown(), QUADRANTS);
    }

    @Test
    public void cropsFreeSquareAndAFixedRatioAndCancelKeepsThePhoto() throws Exception {
        open(photo());
        Bitmap first = shown();
        transform(0);
        accept(false);
        assertSame(first, shown());

        tapItem(0);
        tapItem(2);
        accept(true);
        Bitmap square = shown();
        assertEquals(square.getWidth(), square.getHeight(), 1);
        assertQuadrants(square, QUADRANTS);

        tapItem(0);
        tapItem(9);
        accept(true);
        assertEquals(16 / 9f, shown().getWidth() / (float) shown().getHeight(), 0.02f);

        // Free: the frame lies on the whole photo; its top left corner is dragged to the centre.
        tapItem(0);
        CropImageView crop = (CropImageView) view(R.id.crop_imageview);
        Bitmap source = crop.getImageBitmap();
        float scale = Math.min(crop.getWidth() / (float) source.getWidth(), crop.getHeight() / (float) source.getHeight());
        float left = (crop.getWidth() - source.getWidth() * scale) / 2, top = (crop.getHeight() - source.getHeight() * scale) / 2;
        drag(crop, left + 2, top + 2, crop.getWidth() / 2f, crop.getHeight() / 2f);
        RectF rect = crop.getActualCropRect();
        assertEquals(source.getWidth() / 2f, rect.width(), 2);
        assertEquals((int) rect.width() + " x " + (int) rect.height(),
                ((TextView) page(R.id.first_fragment_container, R.id.tv_label_accept)).getText().toString());
        accept(true);
        assertQuadrants(shown(), Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.YELLOW);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    @Test
    public void flipsMirrorAndRotateSwapsTheSides() throws Exception {
        open(photo());
        Bitmap first = shown();
        transform(2);
        assertQuadrants(shown(), Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        tapItem(3);
        assertQuadrants(shown(), Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        tapItem(1);
        Bitmap rotated = shown();
        assertEquals(first.getWidth() / (float) first.getHeight(), rotated.getHeight() / (float) rotated.getWidth(), 0.05f);
        assertQuadrants(rotated, Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
    }

    @Test
    public void straightenTurnsOnTheGridOkBakesAndCancelDrops() throws Exception {
        open(photo());
        transform(4);
        assertEquals(View.VISIBLE, view(R.id.rotate_imageview).getVisibility());
        accept(true);
        Bitmap level = shown();
        assertQuadrants(level, QUADRANTS);

        tapItem(4);
        slider(80);
        accept(false);
        assertSame(level, shown());

        tapItem(4);
        slider(80);
        accept(true);
        Bitmap turned = shown();
        assertEquals(0, turned.getPixel(0, 0) >>> 24);
        // Slider 80 turns 30 degrees counter-clockwise: left of the centre, just below it, is red.
        int h = turned.getHeight();
        assertColor(Color.RED, turned.getPixel(turned.getWidth() / 2 - h * 7 / 10, h / 2 + h * 15 / 100));
    }

    @Test
    public void doneSavesThePhotoForMyAlbumAndOpensTheSaveScreenWhichReturnsToTheGallery() throws Exception {
        Photos.registerMediaStore();
        open(photo());
        transform(1);
        tap(view(R.id.btn_done));
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        String path = save.getStringExtra("EXTRA_PATH_IMAGE_SAVED");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(shown().getWidth(), saved.getWidth());
        assertQuadrants(saved, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        try (Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            assertEquals(1, rows.getCount());
        }

        shadowOf(editor).receiveResult(save, Activity.RESULT_OK, null);
        idle();
        assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksToLeaveAndAgreeOpensTheGallery() throws Exception {
        open(photo());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        tap(view(R.id.btn_back));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
