/*
 * Provides a Canvas-drawn Drawable whose animation is driven by ValueAnimators that a subclass
 * supplies. On the first start(), createAnimators is called once, and the listeners registered
 * through setUpdateListener are attached before each animator starts. Those listeners typically
 * update subclass state and call refresh, which invalidates the drawable so that draw hands the
 * shared paint to drawContent. onBoundsChange copies the new bounds into a fresh Rect, and the
 * geometry getters read from it.
 */
package library.com.lib_filter.filter.animation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawable which draw using {@link android.graphics.Canvas}
 * You must override two methods: {@link #createAnimators()}
 * and {@link #drawContent(android.graphics.Canvas, android.graphics.Paint)}
 * For simple usage see the {@link library.com.lib_filter.filter.animation.CircleDotsDrawable}
 * You must tell the list of your animators to AnimatedDrawable,
 * helper method: {@link #setUpdateListener(android.animation.ValueAnimator, android.animation.ValueAnimator.AnimatorUpdateListener)}
 * Call {@link #refresh()} to trigger drawing outer of drawContent()
 */
public abstract class AnimatedDrawable extends Drawable implements Animatable {
  /**
   * The zero-size default makes width, height and centre read 0 until bounds are applied.
   * applyBounds replaces the field instead of mutating this rect.
   */
  private static final Rect EMPTY_RECT = new Rect();

  private int alpha = 255;
  /**
   * Stays null until the first start() calls ensureAnimators.
   */
  private ArrayList<ValueAnimator> animators;
  /**
   * Guarantees createAnimators runs only once per drawable, even across repeated stop() and
   * start() calls.
   */
  private boolean initialized;
  protected Rect bounds = EMPTY_RECT;
  private Paint paint;
  /**
   * Kept apart from the animators because endAnimators strips their listeners, and startAnimators
   * reattaches them from this map on every start.
   */
  private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();

  {
    // The default paint is white, filled and antialiased. setColor changes its colour, and
    // subclasses may set its alpha during drawing.
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
  }
  public AnimatedDrawable() {

  }

  public int getColor() {
    return paint.getColor();
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override public void setAlpha(int a) {
    this.alpha = a;
  }

  @Override public int getAlpha() {
    return alpha;
  }

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    //No Op
  }

  @Override public void draw(Canvas canvas) {
    drawContent(canvas, paint);
  }

  abstract public void drawContent(Canvas canvas, Paint drawPaint);

  abstract public ArrayList<ValueAnimator> createAnimators();

  @Override public void start() {
    ensureAnimators();

    // Nothing happens if createAnimators returned null or the first animator is already started,
    // so calling start() repeatedly does not restart the animation.
    if (animators != null && !isAnimatorStarted()) {
      startAnimators();
      invalidateSelf();
    }
  }

  private void startAnimators() {
    for (int i = 0; i < animators.size(); i++) {
      ValueAnimator anim = animators.get(i);
      // A listener is added only when one was registered, and it is added before start() so the
      // first frame reaches it.
      ValueAnimator.AnimatorUpdateListener listener = listeners.get(anim);
      if (listener != null)
        anim.addUpdateListener(listener);
      anim.start();
    }
  }

  private void endAnimators() {
    if (animators != null) {
      for (ValueAnimator animator : animators) {
        // Listeners are removed before end(), because ValueAnimator.end() jumps to the final value
        // and would otherwise fire one last update and refresh.
        if (animator != null && animator.isStarted()) {
          animator.removeAllUpdateListeners();
          animator.end();
        }
      }
    }
  }

  private void ensureAnimators() {
    if (!initialized) {
      animators = createAnimators();
      initialized = true;
    }
  }

  @Override public void stop() {
    endAnimators();
  }

  /**
   * Only the first animator's state is returned. An empty list yields false.
   */
  private boolean isAnimatorStarted() {
    for (ValueAnimator animator : animators) {
      return animator.isStarted();
    }
    return false;
  }

  @Override public boolean isRunning() {
    // Not running before start(), while animators is still null.
    if (animators == null) {
      return false;
    }
    // As with isAnimatorStarted, only the first animator is consulted.
    for (ValueAnimator animator : animators) {
      return animator.isRunning();
    }
    return false;
  }

  public void setUpdateListener(ValueAnimator anim, ValueAnimator.AnimatorUpdateListener listener) {
    // A later call for the same animator replaces the earlier listener. The listener takes effect
    // at the next start().
    listeners.put(anim, listener);
  }

  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    applyBounds(bounds);
  }

  public void applyBounds(Rect bounds) {
    applyBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public void applyBounds(int left, int top, int right, int bottom) {
    // Stores a new Rect, so later changes to the caller's rect do not alter the stored bounds.
    this.bounds = new Rect(left, top, right, bottom);
  }

  public void refresh() {
    invalidateSelf();
  }

  public Rect getBoundsRect() {
    return bounds;
  }

  public int getWidth() {
    return bounds.width();
  }

  public int getHeight() {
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
}
