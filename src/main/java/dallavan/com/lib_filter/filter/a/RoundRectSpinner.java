/*
 * Reuses DotSpinner's staggered scale and alpha animations but draws each dot as a rounded
 * rectangle rotated along its own spoke.
 */
package dallavan.com.lib_filter.filter.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectSpinner extends DotSpinner {

    @Override
    public void drawSpinner(Canvas canvas, Paint paint) {
        float radius = getBoundsWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            Offset position = dotPosition(getBoundsWidth(), getBoundsHeight(), getBoundsWidth() / 2.5f - radius, i * (Math.PI / 4));
            canvas.translate(position.offsetX, position.offsetY);
            canvas.scale(dotScales[i], dotScales[i]);
            canvas.rotate(i * 45);
            paint.setAlpha(dotAlphas[i]);
            // With width 100 the radius is 10 and the orbit 30; the rectangle spans -10..15 along
            // the spoke and ±6.67 across it.
            canvas.drawRoundRect(new RectF(-radius, -radius / 1.5f, radius * 1.5f, radius / 1.5f), 5, 5, paint);
            canvas.restore();
        }
    }
}
