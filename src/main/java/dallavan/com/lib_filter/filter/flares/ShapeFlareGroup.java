/*
 * Flare group that draws every flare through the shared matrix plus the drag offset.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class ShapeFlareGroup extends FlareGroup {
    @Override
    public void drawFlares(Canvas canvas) {
        for (Flare flare : flares) {

            Matrix updateMatrix = new Matrix(matrix);
            updateMatrix.postTranslate(offset.x, offset.y);

            flare.draw(canvas, updateMatrix);
        }
    }

    @Override
    public void rotateAround(float degrees, float px, float py) {
        // Negating makes the matrix turn by new minus old touch angle.
        matrix.postRotate(-degrees, px, py);
    }
}
