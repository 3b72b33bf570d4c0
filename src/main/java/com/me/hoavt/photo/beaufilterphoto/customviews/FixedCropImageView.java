/*
 * Wraps the cropping library's image view so that its layout logic runs only on the first layout
 * pass. Later passes, such as those after a size change or a requestLayout, leave whatever the
 * parent computed the first time.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.isseiaoki.simplecropview.CropImageView;

public class FixedCropImageView extends CropImageView {
    private boolean laidOut = false;

    public FixedCropImageView(Context context) {
        super(context);
    }

    public FixedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!laidOut) {
            super.onLayout(changed, left, top, right, bottom);
        }
        // Set after the first pass whether or not the bounds changed, so every later call does
        // nothing.
        laidOut = true;
    }

    @Override public void onDraw(Canvas canvas) { super.onDraw(canvas); }
}
