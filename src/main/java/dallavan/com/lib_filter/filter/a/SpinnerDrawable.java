/*
 * Base for animated loading indicators: subclasses supply animators through createAnimators and
 * draw a frame through drawSpinner, while this class runs their lifecycle and tracks the bounds.
 * Animators are built lazily on the first start. Subclasses register update listeners, which are
 * kept in a map, attached at start and removed at stop, so a restart does not stack duplicates.
 * Bounds from the Drawable callback are copied into a Rect that the size and centre getters read;
 * until then it is empty and every size is zero.
 */
package dallavan.com.lib_filter.filter.a;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SpinnerDrawable extends Drawable implements Animatable {

    /**
     * Zero-size rect used until bounds arrive; setBoundsValues replaces the field rather than
     * editing it.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();

    private ArrayList<ValueAnimator> animators;
    /**
     * Set once createAnimators has run, so it is not called again even if it returned null.
     */
    private boolean animatorsCreated;
    /**
     * Listener per animator, held here so it can be attached again on each start.
     */
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners
        = new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();

    private int alpha = 255;
    protected Rect bounds = EMPTY_BOUNDS;
    private Paint paint;

    /**
     * One paint, white, filled and anti-aliased, is passed to drawSpinner on every draw; setColor
     * changes this same paint.
     */
    public SpinnerDrawable() {
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        // The dots are drawn over transparency.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public void draw(Canvas canvas) {
        drawSpinner(canvas, paint);
    }

    @Override
    public void start() {
        ensureAnimators();

        if (animators == null) {
            return;
        }

        // A start while the animators are already started does nothing.
        if (!isAnyStarted()) {
            startAnimators();
            invalidateSelf();
        }
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);

            if (updateListener != null) {
                // Re-added on every start because stopAnimators removes them all; an animator with
                // no registered listener still runs but updates nothing.
                animator.addUpdateListener(updateListener);
            }

            animator.start();
        }
    }

    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Removing the listeners before end() keeps the final value that end() jumps
                    // to from being written into subclass state, and lets the next start add each
                    // listener exactly once.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    private void ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private boolean isAnyStarted() {
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }

        return false;
    }

    @Override
    public boolean isRunning() {
        // Not running before start(), while animators is still null.
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }

        return false;
    }

    /**
     * Call from createAnimators or otherwise before start, because listeners are attached only
     * inside startAnimators.
     */
    public void registerListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps a copy of the new bounds so the drawing code reads the current size.
        applyBounds(bounds);
    }

    public void applyBounds(Rect bounds) {
        setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setBoundsValues(int left, int top, int right, int bottom) {
        // A fresh Rect each time, so the shared empty rect is never changed.
        this.bounds = new Rect(left, top, right, bottom);
    }

    public void redraw() {
        // Listeners call this on every animation frame to schedule another draw.
        invalidateSelf();
    }

    public Rect getDrawBounds() {
        return bounds;
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    public int getBoundsHeight() {
        return bounds.height();
    }

    public int getCenterX() {
        return bounds.centerX();
    }

    public int getCenterY() {
        return bounds.centerY();
    }

    public float getExactCenterX() {
        return bounds.exactCenterX();
    }

    public float getExactCenterY() {
        return bounds.exactCenterY();
    }

    public abstract ArrayList<ValueAnimator> createAnimators();
    public abstract void drawSpinner(Canvas canvas, Paint paint);
}
