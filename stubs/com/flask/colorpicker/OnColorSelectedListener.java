/*
 * Stand-in for the colour picker library (not served by an open registry), under the names the app
 * calls: a dialog with a grid of hues and shades to tap.
 */
package com.flask.colorpicker;

/** Called when a colour is tapped. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
