/*
 * Stand-in for the LongShadow library (not served by an open registry): a FrameLayout that draws a
 * band of the shadow colour behind its children, cast at the shadow angle.
 */
package com.github.florent37.longshadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LongShadow extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float shadowAngle = 60f;

    public LongShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0x55000000);
    }

    public void setShadowColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setShadowAngle(float angle) {
        shadowAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(shadowAngle, getWidth() / 2f, getHeight() / 2f);
        canvas.drawRect(getWidth() / 2f, -getHeight(), getWidth() * 2f, getHeight() * 2f, paint);
        canvas.restore();
    }
}
