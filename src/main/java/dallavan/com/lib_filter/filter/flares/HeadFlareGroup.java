/*
 * Flare group for line sets: the shape flares are drawn in a layer rotated with the touch angle
 * about the shifted view centre and stretched only vertically, then the head flare is drawn
 * unrotated at the touch point.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class HeadFlareGroup extends FlareGroup {
    private HeadFlare headFlare;
    /**
     * Running total of touch angle changes, applied as a canvas rotation rather than through the
     * matrix.
     */
    private float rotation;

    @Override
    public void onSizeChanged(int w, int h) {
        // The head flare is not in flares, so its size and alpha are set separately.
        super.onSizeChanged(w, h);
        if (headFlare != null) {
            headFlare.setWidth(w);
            headFlare.setHeight(h);
        }
    }

    @Override
    public void drawFlares(Canvas canvas) {


        // The layer limits the canvas rotation to the shape flares; restoreToCount undoes it
        // before the head flare.
        int layer = canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.rotate(rotation, canvas.getWidth() / 2 + offset.x, canvas.getHeight() / 2 + offset.y);

        for (Flare flare : flares) {

            Matrix updateMatrix = new Matrix(matrix);
            updateMatrix.postTranslate(offset.x, offset.y);

            flare.draw(canvas, updateMatrix);
        }

        canvas.restoreToCount(layer);

        if (headFlare != null) {
            if (multiTouch)
                headFlare.setPosition(new PointF(touchPoint.x + offset.x, touchPoint.y + offset.y));

            // touchPoint also moves with a two-finger drag, so the head flare follows both
            // gestures.
            headFlare.setPosition(touchPoint);
            headFlare.draw(canvas, matrix);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (headFlare != null)
            headFlare.setAlpha((int) (alpha * headFlare.getInitialAlpha() / 100.0f));
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
    }

    @Override
    public void rotateAround(float degrees, float px, float py) {
        // updateTransform passes old minus new angle, so subtracting makes rotation follow the new
        // angle.
        rotation -= degrees;
    }

    @Override
    public void scale(float x, float y) {
        matrix.postScale(x, y);
    }

    @Override
    public void scaleAround(float x, float y, float px, float py) {
        // Only y is scaled, about the point (px, py).
        matrix.postScale(1, y, px, py);
    }


    public HeadFlare getHeadFlare() {
        return headFlare;
    }

    public void setHeadFlare(HeadFlare headFlare) {
        this.headFlare = headFlare;
    }

    @Override
    public void recycle() {
        for (Flare flare : flares)
            flare.recycle();
        // A line file may have no head flare.
        if (headFlare != null) {
            headFlare.recycle();
        }
    }
}
