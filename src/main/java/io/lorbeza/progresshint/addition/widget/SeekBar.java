/*
 * Wraps the support-library seek bar with a horizontal progress hint delegate. Each constructor
 * runs the base constructor and then creates the delegate with the same attributes and style. The
 * delegate also stands between callers and the base class whenever a seek-bar change listener is
 * set.
 */
package io.lorbeza.progresshint.addition.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import io.lorbeza.progresshint.ProgressHintDelegate;

public class SeekBar extends AppCompatSeekBar implements ProgressHintDelegate.SeekBarHintDelegateHolder {
    private ProgressHintDelegate hintDelegate;

    public SeekBar(Context context) {
        super(context);
        initHintDelegate(null, 0);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintDelegate(attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHintDelegate(attrs, defStyle);
    }

    private void initHintDelegate(AttributeSet attrs, int defStyle) {
        // The delegate is created only outside edit mode, such as the layout preview, so
        // getHintDelegate returns null there. It receives this fully built view along with the
        // attributes.
        if (!isInEditMode()) this.hintDelegate = new io.lorbeza.progresshint.addition.HorizontalProgressHintDelegate(this, attrs, defStyle);
    }

    @Override public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The base class registers the listener that the delegate returns for l, not l itself.
        super.setOnSeekBarChangeListener(hintDelegate.setOnSeekBarChangeListener(l));
    }

    @Override public ProgressHintDelegate getHintDelegate() {
        return hintDelegate;
    }
}
