/*
 * Stand-in for the colour picker library (not served by an open registry), under the names the app
 * calls: a dialog with a grid of hues and shades to tap.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** The positive button's listener, with the picked colour. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
