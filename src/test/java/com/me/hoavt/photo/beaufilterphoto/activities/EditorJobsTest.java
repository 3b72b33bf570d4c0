/*
 * Tests the editor's whole-photo jobs on the four-colour photo: loading and a failed load, revert,
 * crop, flips and rotation, straighten, saving through Done, and leaving through Back. Transforms
 * are checked by sampling the centre of each quarter of the shown bitmap, so a change in where a
 * colour lands shows a flip or turn in the wrong direction. Dialog answers come from the latest
 * AlertDialog Robolectric recorded, so each answer must follow the tap that opened it.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import com.me.hoavt.photo.beaufilterphoto.customviews.RotateImageView;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.saveimage.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs, started as the gallery's Use starts it, on a four-colour photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest extends EditorDriver {
    /** The colour at the centre of each quarter, each channel within the JPEG's loss. */
    private static void assertQuadrants(Bitmap bitmap, int... colors) {
        for (int i = 0; i < 4; i++) {
            // Samples at 25% and 75% of width and height in the QUADRANTS order; on a 200 by 100
            // bitmap, i = 1 reads x 150, y 25, inside the top right quarter.
            assertColor(colors[i], bitmap.getPixel((int) ((i % 2 * 0.5f + 0.25f) * bitmap.getWidth()), (int) ((i / 2 * 0.5f + 0.25f) * bitmap.getHeight())), 40);
        }
    }

    /** Menu, then the transform page's item: 0 crop, 1 rotate, 2 flip H, 3 flip V, 4 straighten. */
    private void transform(int item) {
        tap(view(R.id.btn_handle_image));
        // Relies on the transform page showing in the second container right after the menu tap.
        tapItem(item);
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the button dismisses the dialog and runs its listener; idle then lets what it
        // posted run.
        tap(dialog.getButton(button));
    }

    @Test
    public void opensThePhotoFittedWithTheMenuAndRefusesAnUndecodableFile() throws Exception {
        open(photo());
        Bitmap shown = shown();
        // The source is 200 by 100, so an even fit keeps a ratio of 2.
        assertEquals(2f, shown.getWidth() / (float) shown.getHeight(), 0.02f);
        assertQuadrants(shown, QUADRANTS);
        assertEquals(View.GONE, view(R.id.layer_censor_loading).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.final_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_handle_image).getVisibility());

        File broken = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Bytes no image decoder reads, so the editor's load fails.
            out.write("not a picture".getBytes());
        }
        // A second open in the same test inserts a newer row, so this file, not the valid one, is
        // first in the grid.
        open(broken.getPath());
        assertEquals(editor.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revertRestoresTheFirstPhoto() throws Exception {
        open(photo());
        Bitmap first = shown();
        // The flare overlay is sized to the photo, so its width follows a rotation and a revert.
        int overlayWidth = view(R.id.flare_overlay).getLayoutParams().width;
        transform(1);
        // A quarter turn swaps a 200 by 100 photo's sides, so the width changes.
        assertNotEquals(first.getWidth(), shown().getWidth());
        assertNotEquals(overlayWidth, view(R.id.flare_overlay).getLayoutParams().width);
        tap(view(R.id.btn_revert));
        // Positive confirms the revert; the assertions below show the width, overlay size and
        // colours return.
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
        // Same object: cancelling a crop keeps the bitmap rather than building a copy.
        assertSame(first, shown());

        tapItem(0);
        // Item 0 reopens crop and item 2 of the ratio list then showing is the square, as the
        // assertion after OK shows.
        tapItem(2);
        accept(true);
        Bitmap square = shown();
        assertEquals(square.getWidth(), square.getHeight(), 1);
        // The square is centred on the photo's middle, so its quarter centres still fall either
        // side of the red, green, blue and yellow boundaries.
        assertQuadrants(square, QUADRANTS);

        tapItem(0);
        // Item 9 is the 16:9 ratio, as the assertion below checks.
        tapItem(9);
        accept(true);
        assertEquals(16 / 9f, shown().getWidth() / (float) shown().getHeight(), 0.02f);

        // Free: the frame lies on the whole photo; its top left corner is dragged to the centre.
        tapItem(0);
        CropImageView crop = (CropImageView) view(R.id.crop_imageview);
        Bitmap source = crop.getImageBitmap();
        // Fit-centre scale; for a 400 by 400 view and a 200 by 100 source, scale is min(2, 4) = 2,
        // the image is 400 by 200, left is 0 and top is 100.
        float scale = Math.min(crop.getWidth() / (float) source.getWidth(), crop.getHeight() / (float) source.getHeight());
        float left = (crop.getWidth() - source.getWidth() * scale) / 2, top = (crop.getHeight() - source.getHeight() * scale) / 2;
        // Starting 2 pixels inside the top left corner grabs that corner's handle; the view's
        // centre is the photo's centre, so the frame shrinks to the bottom right quarter.
        drag(crop, left + 2, top + 2, crop.getWidth() / 2f, crop.getHeight() / 2f);
        RectF rect = crop.getActualCropRect();
        assertEquals(source.getWidth() / 2f, rect.width(), 2);
        // The label shows the frame's size in source pixels as width x height.
        assertEquals((int) rect.width() + " x " + (int) rect.height(),
                ((TextView) page(R.id.first_fragment_container, R.id.tv_label_accept)).getText().toString());
        accept(true);
        // Only the bottom right quarter is left, so every sample is yellow.
        assertQuadrants(shown(), Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.YELLOW);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // touch() idles after each event, so the view handles them one at a time, as it would from
        // a finger.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void flipsMirrorAndRotateSwapsTheSides() throws Exception {
        open(photo());
        Bitmap first = shown();
        transform(2);
        // A horizontal flip swaps the columns: red with green, blue with yellow.
        assertQuadrants(shown(), Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        tapItem(3);
        // The vertical flip swaps the rows of the already flipped photo.
        assertQuadrants(shown(), Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        tapItem(1);
        Bitmap rotated = shown();
        // The width to height ratio before equals height to width after, which holds for a quarter
        // turn.
        assertEquals(first.getWidth() / (float) first.getHeight(), rotated.getHeight() / (float) rotated.getWidth(), 0.05f);
        // From yellow, blue over green, red, this is a quarter turn clockwise: the old bottom left
        // moves to the top left.
        assertQuadrants(rotated, Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
    }

    @Test
    public void straightenTurnsOnTheGridOkBakesAndCancelDrops() throws Exception {
        open(photo());
        transform(4);
        assertEquals(View.VISIBLE, view(R.id.rotate_imageview).getVisibility());
        RotateImageView rotate = (RotateImageView) view(R.id.rotate_imageview);
        // Two renders at the same angle give equal pixels.
        assertTrue(rotate.getRotatedBitmap().sameAs(rotate.getRotatedBitmap()));
        accept(true);
        Bitmap level = shown();
        // OK at the starting angle keeps every colour in its quarter.
        assertQuadrants(level, QUADRANTS);

        tapItem(4);
        slide(80);
        accept(false);
        // Cancel after moving the slider keeps the same bitmap object.
        assertSame(level, shown());

        tapItem(4);
        slide(80);
        accept(true);
        Bitmap turned = shown();
        // The turned photo no longer fills its corners, so the top left pixel is fully
        // transparent.
        assertEquals(0, turned.getPixel(0, 0) >>> 24);
        // Slider 80 turns 30 degrees counter-clockwise: left of the centre, just below it, is red.
        int h = turned.getHeight();
        assertColor(Color.RED, turned.getPixel(turned.getWidth() / 2 - h * 7 / 10, h / 2 + h * 15 / 100), 40);
    }

    @Test
    public void doneSavesThePhotoForMyAlbumAndOpensTheSaveScreenWhichReturnsToTheGallery() throws Exception {
        open(photo());
        transform(1);
        // Done after a rotation, so the saved file can be told apart from the original.
        tap(view(R.id.btn_done));
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        // The save screen gets the saved file's path through this extra.
        String path = save.getStringExtra("EXTRA_PATH_IMAGE_SAVED");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(shown().getWidth(), saved.getWidth());
        // The rotated colour order, blue, red over yellow, green, proves the saved file holds the
        // edit, not the original.
        assertQuadrants(saved, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        // Exactly one media store row with the saved path shows Done also added the file to the
        // store.
        try (Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            assertEquals(1, rows.getCount());
        }

        // Returning RESULT_OK from the save screen makes the editor open the gallery and finish.
        shadowOf(editor).receiveResult(save, Activity.RESULT_OK, null);
        idle();
        assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksToLeaveAndAgreeOpensTheGallery() throws Exception {
        open(photo());
        editor.onBackPressed();
        // Negative keeps the editor open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        // The Back button raises the same question as the system back.
        tap(view(R.id.btn_back));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
