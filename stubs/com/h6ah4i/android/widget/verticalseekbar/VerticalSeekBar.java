/*
 * Stand-in for the VerticalSeekBar of h6ah4i's android-verticalseekbar library (the served build
 * needs androidx): a seek bar drawn turned by -90 degrees, whose progress grows upwards.
 */
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Draws the stock seek bar turned by -90 degrees and sets progress from touch height, so it always
 * grows upward; the library's bar also offers a 90-degree turn through setRotationAngle, which
 * this stub lacks.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
  private OnSeekBarChangeListener listener;

  public VerticalSeekBar(Context context) {
    super(context);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    listener = l;
    super.setOnSeekBarChangeListener(l);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(h, w, oldh, oldw);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    canvas.rotate(-90);
    canvas.translate(-getHeight(), 0);
    super.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) return false;
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
      int length = getHeight() - getPaddingLeft() - getPaddingRight();
      float fromBottom = getHeight() - getPaddingLeft() - event.getY();
      setProgress(Math.round(getMax() * Math.max(0, Math.min(1, fromBottom / Math.max(1, length)))));
      // Places the thumb again along the turned bar.
      onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) listener.onStopTrackingTouch(this);
    return true;
  }
}
