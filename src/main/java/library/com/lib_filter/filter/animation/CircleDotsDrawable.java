/*
 * Draws eight dots on a ring, each pulsing in scale and alpha on a one-second loop.
 * createAnimators builds two animators per dot with staggered start delays, and their listeners
 * write into the scales and alphas arrays before calling refresh. drawContent reads those arrays
 * at each of eight 45-degree positions returned by positionOnCircle.
 */
package library.com.lib_filter.filter.animation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class CircleDotsDrawable extends AnimatedDrawable {

  public static final float MAX_SCALE = 1.0f;
  public static final int MAX_ALPHA = 255;
  /**
   * Holds per-dot state for indices 0 to 7. The listeners write these values and drawContent reads
   * them.
   */
  float[] scales = new float[]{MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE};
  int[] alphas = new int[]{MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA};

  @Override public void drawContent(Canvas canvas, Paint drawPaint) {
    // getWidth() is an int, so this is integer division: a width of 95 gives radius 9.0.
    float radius = getWidth() / 10;

    for (int i = 0; i < 8; i++) {
      canvas.save();
      // The ring radius is width/2 minus the dot radius, which keeps the dots inside the bounds.
      // For a 100x100 drawable the radius is 10 and the ring is 40, so dot 0 sits at (90, 50).
      // With screen y pointing down, the dots advance clockwise.
      Position point = positionOnCircle(getWidth(), getHeight(), getWidth() / 2 - radius, i * (Math.PI / 4));
      canvas.translate(point.x, point.y);
      canvas.scale(scales[i], scales[i]);

      // The shared paint's alpha is overwritten for every dot.
      drawPaint.setAlpha(alphas[i]);
      canvas.drawCircle(0, 0, radius, drawPaint);
      canvas.restore();
    }
  }

  @Override public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    final int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 840, 960};


    for (int i = 0; i < 8; i++) {
      // A final copy of the index is needed so each anonymous listener keeps its own dot's index.
      final int index = i;

      // The scale runs from 1 down to 0.4 and back to 1 within each 1000 ms cycle.
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(MAX_SCALE, 0.4f, MAX_SCALE);
      scaleAnim.setDuration(1000);
      scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
      // Dot i begins 120·i ms after start(). A ValueAnimator applies its start delay only before
      // the first cycle, so the offset between dots persists across repeats.
      scaleAnim.setStartDelay(delays[index]);
      setUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (float) animation.getAnimatedValue();
          refresh();
        }
      });

      // The alpha runs from 255 down to 77 and back to 255, in step with the scale animator.
      ValueAnimator alphaAnim = ValueAnimator.ofInt(MAX_ALPHA, 77, MAX_ALPHA);
      alphaAnim.setDuration(1000);
      alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
      alphaAnim.setStartDelay(delays[index]);
      setUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          alphas[index] = (int) animation.getAnimatedValue();
          refresh();
        }
      });

      // The list order is scale then alpha for each dot, giving 16 entries. Entry 0, dot 0's scale
      // animator, is the one AnimatedDrawable inspects for its started and running checks.
      animators.add(scaleAnim);
      animators.add(alphaAnim);
    }
    return animators;
  }

  final class Position {
    public Position(float x, float y) {
      this.x = x;
      this.y = y;
    }
    public float x, y;
  }

  /**
   * The centre uses integer halves of width and height, and corner is an angle in radians measured
   * from the positive x axis.
   */
  Position positionOnCircle(int width, int height, float radius, double corner) {
    float x = (float)(width / 2 + radius * Math.cos(corner));
    float y = (float)(height / 2 + radius * Math.sin(corner));
    return new Position(x, y);
  }
}
