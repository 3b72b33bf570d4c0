/*
 * Reuses the dot drawable's staggered scale and alpha animations, but draws eight rounded bars on
 * a tighter ring, each rotated to point along its spoke.
 */
package library.com.lib_filter.filter.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectDrawable extends CircleDotsDrawable {
  @Override public void drawContent(Canvas canvas, Paint drawPaint) {
    float radius = getWidth() / 10;

    for (int i = 0; i < 8; i++) {
      canvas.save();
      // The ring radius uses float division: a width of 100 gives 40 − 10 = 30.
      Position point = positionOnCircle(getWidth(), getHeight(), getWidth() / 2.5f - radius, i * (Math.PI / 4));
      canvas.translate(point.x, point.y);
      canvas.scale(scales[i], scales[i]);
      canvas.rotate(45 * i);

      drawPaint.setAlpha(alphas[i]);
      // After the 45·i rotation, the bar spans from −r to 1.5r along its spoke and ±r/1.5 across
      // it, with a corner radius of 5.
      canvas.drawRoundRect(new RectF(-radius, -radius/1.5f, radius*1.5f, radius/1.5f), 5f, 5f, drawPaint);
      canvas.restore();
    }
  }
}
