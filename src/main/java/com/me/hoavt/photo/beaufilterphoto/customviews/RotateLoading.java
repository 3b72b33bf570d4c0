/*
 * Draws a three-quarter ring that turns while started. start() shows the view and asks for a draw,
 * and each onDraw paints the arc and posts the next one, so the loop runs only while started is
 * true; stop() ends it at the next frame.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while work runs: start() shows it and spins, stop() hides it.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float angle = 0;
    private boolean started = false;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels, e.g. 8 px at density 2.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) return;
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the whole stroke stays inside the view.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
        // 10 degrees every 16 ms gives one turn in 36 frames, roughly 0.6 s; angle is kept across
        // stop and start.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
