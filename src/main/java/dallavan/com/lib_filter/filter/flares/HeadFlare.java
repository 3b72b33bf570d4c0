/*
 * Flare drawn centred on a position point instead of its bounds, rotated about that point, with
 * its alpha used as is.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class HeadFlare extends Flare {
    /**
     * Set by the group before each draw; drawing with none throws.
     */
    private PointF position;

    /**
     * @param bounds   : 0~800
     */
    public HeadFlare(RectF bounds, float rotation, int alpha) {
        super(bounds, rotation, alpha);
    }


    @Override
    protected void onDraw(Canvas canvas, Matrix canvasMatrix) {
        if (canvasMatrix == null
                || bitmap == null
                || bitmap.isRecycled()) return;

        paint.setAlpha(alpha);
        paint.setAntiAlias(true);

        Matrix matrixCopy = new Matrix(matrix);

        // Mapping the bitmap's far corner through the scale gives the drawn size: a 100 × 50
        // bitmap at scale 2 centred on (300, 300) starts at (200, 250).
        float[] values = new float[]{bitmap.getWidth(), bitmap.getHeight()};
        matrixCopy.mapPoints(values);

        matrixCopy.postTranslate(position.x - values[0] / 2, position.y - values[1] / 2);
        matrixCopy.postRotate(rotation, position.x, position.y);

        canvas.drawBitmap(bitmap, matrixCopy, paint);
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }
}
