/*
 * Drives SettingsActivity under Robolectric by clicking its buttons and checking what each one
 * starts, stores or returns. A fresh activity is built with setup for every test, since JUnit
 * makes a new instance per test. click performs a click, runs the main-looper work it posted, and
 * hands back the next started intent. picker searches the colour dialog's view tree so a touch can
 * select a colour before the positive button saves it and closes the screen.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private Intent click(int id) {
        // Idling the main looper runs any work the click posted before the started intent is read;
        // the result is null when nothing was started.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ColorPickerView in the tree, or null if there is
     * none; the loop condition stops leaf views from being cast to ViewGroup.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pickedColourIsStoredAndReturnsOk() {
        click(R.id.btn_change_color_app);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = picker(dialog.getWindow().getDecorView());
        // A width above zero shows the dialog was laid out; the touch below is placed by fractions
        // of the width and height, so a zero-size view could not select anything.
        assertTrue(picker.getWidth() > 0);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * 0.6f, picker.getHeight() * 0.5f, 0));
        // OR-ing in 0xFF000000 sets the alpha byte to opaque, so the expected value is the picked
        // colour with full alpha.
        int picked = picker.getSelectedColor() | 0xFF000000;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(picked, PrefsHelper.getInstance().getInt("EXTRA_CHANGE_COLOR_APP", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateFeedbackAboutAndBack() {
        // The rate button must start an intent whose data is a market details URI.
        assertEquals("market://details?id=com.example.beautyphotoapp", click(R.id.btn_rate_app).getDataString());
        Intent chooser = click(R.id.btn_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback starts a chooser, and the real mail intent sits inside it under EXTRA_INTENT,
        // which is why its scheme is read from there.
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        click(R.id.btn_about);
        assertEquals("Version: 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Back closes with RESULT_CANCELED, whereas confirming a colour closes with RESULT_OK.
        click(R.id.btn_back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
