/*
 * Stand-in for the CircleDialog library (not served by an open registry), under the names the app
 * calls: a plain AlertDialog with the title, text, items and buttons that were set.
 */
package com.mylhyl.circledialog.params;

public class DialogParams {
    /** Window gravity. */
    public int gravity;
    /** Window animation style. */
    public int animStyle;
}
