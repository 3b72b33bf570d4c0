/*
 * Stand-in for the colour picker library (not served by an open registry), under the names the app
 * calls: a dialog with a grid of hues and shades to tap.
 */
package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.e;

/** The dialog builder. */
public class b {
    private final Context context;
    private String title;
    private int initialColor;
    private int density = 8;
    private e listener;
    private int positiveText, negativeText;
    private a positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b b(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b a(ColorPickerView.a wheelType) {
        return this;
    }

    public b c(int density) {
        this.density = density;
        return this;
    }

    public b a(boolean alphaSlider) {
        return this;
    }

    public b a(e listener) {
        this.listener = listener;
        return this;
    }

    public b a(int text, a listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public b a(int text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog d() {
        final ColorPickerView picker = new ColorPickerView(context, density, initialColor);
        picker.setListener(listener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.a(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()});
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
