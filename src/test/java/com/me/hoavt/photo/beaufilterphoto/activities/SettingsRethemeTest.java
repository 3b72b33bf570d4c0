/*
 * Checks the round trip from the gallery to settings and back. The gallery's settings button
 * starts settings for a result, settings is built from that same intent, and a colour is picked
 * and confirmed. The result code is then handed back to the gallery, whose status bar must take
 * the darkened form of the colour stored in preferences and must differ from the colour it had
 * before.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 from the gallery's btn_settings: the colour picked there re-themes the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRethemeTest {
    @Test
    public void galleryRethemesWithThePickedColour() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.btn_settings).performClick();
        // The captured request supplies the intent that settings is built with, and it is reused
        // when the result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.btn_change_color_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The colour picker is taken as the first child of the dialog's custom-content frame,
        // without searching the tree.
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Lifting the touch at 20% of the width and 80% of the height selects a colour different
        // from the other test's point.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * 0.2f, picker.getHeight() * 0.8f, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read before the result arrives, so the inequality check proves that the result changed
        // the bar.
        int before = gallery.getWindow().getStatusBarColor();
        // No data intent is passed, so the gallery can learn the colour only from preferences.
        shadowOf(gallery).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        int picked = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, 0);
        // The bar is expected to hold darkenColor of the stored colour, not the raw picked value.
        assertEquals(UiHelper.darkenColor(picked), gallery.getWindow().getStatusBarColor());
        assertNotEquals(before, gallery.getWindow().getStatusBarColor());
    }
}
