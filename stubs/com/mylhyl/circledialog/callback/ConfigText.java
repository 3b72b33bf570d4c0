/*
 * Stand-in for the CircleDialog library (not served by an open registry), under the names the app
 * calls: a plain AlertDialog with the title, text, items and buttons that were set.
 */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

/** Configures the dialog's {@link TextParams}. */
public interface ConfigText {
    void onConfig(TextParams params);
}
