/*
 * Draws eight dots evenly spaced on a circle and pulses each dot's size and opacity in a staggered
 * wave. createAnimators builds two looping animators per dot. Their update listeners write into
 * dotScales and dotAlphas and request a redraw, and drawSpinner reads those arrays on every frame.
 * The listeners go to the base class through registerListener, which attaches them only when the
 * drawable starts, so the arrays stay at full size and opacity until then.
 */
package dallavan.com.lib_filter.filter.a;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class DotSpinner extends SpinnerDrawable {

    public static final float DEFAULT_SCALE = 1.0f;
    public static final int MAX_ALPHA = 255;

    /**
     * Per-dot state indexed 0..7, clockwise from the right-hand side: drawSpinner places dot i at
     * i × 45°, and positive angles point downward on an Android canvas.
     */
    float[] dotScales = {DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE,
                         DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE,
                         DEFAULT_SCALE, DEFAULT_SCALE};

    int[] dotAlphas = {MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA,
                       MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA};

    @Override
    public void drawSpinner(Canvas canvas, Paint paint) {
        // Integer division of the bounds width: a 100 px wide drawable gives radius 10 and an
        // orbit of 40, so a dot at full scale just reaches the bounds edge (50 + 40 + 10 = 100).
        float radius = getBoundsWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            Offset position = dotPosition(getBoundsWidth(), getBoundsHeight(), getBoundsWidth() / 2 - radius, i * (Math.PI / 4));
            // Translating first makes the scale below shrink the dot around its own centre rather
            // than the canvas origin; save and restore keep each dot's transform from leaking into
            // the next.
            canvas.translate(position.offsetX, position.offsetY);
            canvas.scale(dotScales[i], dotScales[i]);
            // The paint is shared, so each dot sets its own alpha right before drawing.
            paint.setAlpha(dotAlphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // Only the first eight entries are read, one per dot; the ninth is never used. The steps
        // are 120 ms.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 840, 960};

        for (int i = 0; i < 8; i++) {
            // Copied into a final local so each anonymous listener writes to its own dot's slot.
            final int dotIndex = i;

            // One cycle runs from full size down to 0.4 and back over 1 s, repeating forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(DEFAULT_SCALE, 0.4f, DEFAULT_SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // Dot i starts 120·i ms later, so the smallest dot travels around the ring.
            scaleAnim.setStartDelay(delays[i]);
            registerListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotScales[dotIndex] = (Float) animation.getAnimatedValue();
                    redraw();
                }
            });

            // Opacity runs 255 → 77 → 255 with the same duration and delay as the scale, so a dot
            // is faintest when it is smallest.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(MAX_ALPHA, 77, MAX_ALPHA);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            registerListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotAlphas[dotIndex] = (Integer) animation.getAnimatedValue();
                    redraw();
                }
            });

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }

        return animators;
    }

    /**
     * Puts a point at the given angle in radians on a circle centred in the bounds, with angle 0
     * to the right; e.g. width and height 100, radius 40, angle π/2 gives (50, 90).
     */
    Offset dotPosition(int width, int height, float radius, double angle) {
        float x = (float) (width / 2 + radius * Math.cos(angle));
        float y = (float) (height / 2 + radius * Math.sin(angle));

        return new Offset(x, y);
    }

    final class Offset {
        public float offsetX;
        public float offsetY;

        public Offset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
        }
    }
}
