/*
 * Wraps the third-party vertical seek bar with a vertical progress hint delegate, in the same way
 * as the horizontal variant. Constructors pass attributes and style on to the delegate. Any
 * seek-bar change listener is routed through the delegate before the base class registers it, and
 * callers reach the delegate through getHintDelegate.
 */
package io.lorbeza.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.lorbeza.progresshint.ProgressHintDelegate;
import io.lorbeza.progresshint.addition.VerticalProgressHintDelegate;

/**
 * Extension of VerticalSeekBar with a delegate for showing the hint bubble of {@link ProgressHintDelegate}
 */
public class VerticalSeekBar extends com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar implements ProgressHintDelegate.SeekBarHintDelegateHolder {
    private ProgressHintDelegate hintDelegate;

    public VerticalSeekBar(Context context) {
        super(context);
        initHintDelegate(null, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintDelegate(attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHintDelegate(attrs, defStyle);
    }

    private void initHintDelegate(AttributeSet attrs, int defStyle) {
        // The super constructor has finished by this point, so the delegate receives a built view.
        // In edit mode the field stays null.
        if (!isInEditMode()) this.hintDelegate = new VerticalProgressHintDelegate(this, attrs, defStyle);
    }

    @Override public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The delegate receives l and returns the listener that the superclass actually stores.
        super.setOnSeekBarChangeListener(hintDelegate.setOnSeekBarChangeListener(l));
    }

    @Override public ProgressHintDelegate getHintDelegate() {
        return hintDelegate;
    }
}
