/*
 * A single flare image placed by a rectangle in an 800-unit reference space. On its first draw it
 * fixes a bitmap scale from the canvas width. Each draw then converts the bounds to canvas pixels
 * using the width and height set by its group, moves that rectangle through the group's matrix,
 * and draws the bitmap at the moved top-left corner, rotated about the rectangle's middle.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Flare {
    protected RectF bounds;
    protected float rotation;
    protected Bitmap bitmap;
    protected int alpha = 255;
    protected Paint paint;
    protected Matrix matrix = new Matrix();

    /**
     * Canvas size in pixels, set by the group's onSizeChanged; while both are zero, every corner
     * maps to the origin.
     */
    protected int width;
    protected int height;

    /**
     * Alpha given at construction; FlareGroup.setAlpha treats it as the 100% value.
     */
    protected int initialAlpha = 255;
    /**
     * Set on the first draw, so the scale is computed once and later canvas sizes do not change
     * it.
     */
    protected boolean prepared;

    /**
     * @param bounds   : 0~800
     */
    public Flare(RectF bounds, float rotation, int alpha) {
        this.paint = new Paint();
        paint.setAntiAlias(true);

        setup(bounds, rotation, alpha);
    }

    public void draw(Canvas canvas, Matrix canvasMatrix) {
        if (!prepared) {
            updateScale(canvas.getWidth(), canvas.getHeight());
            prepared = true;
        }

        onDraw(canvas, canvasMatrix);


    }

    protected void onDraw(Canvas canvas, Matrix canvasMatrix) {
        if (canvasMatrix == null || bitmap == null || bitmap.isRecycled()) return;

        // mapRadius applies the matrix's average scale to the value, so shrinking the group by
        // half turns alpha 200 into 100; growth past 255 is clamped.
        int nAlpha = (int) canvasMatrix.mapRadius(alpha);
        if (nAlpha > 255) nAlpha = 255;

        paint.setAlpha(nAlpha);

        Matrix matrixCopy = new Matrix(matrix);

        // With a 1600-pixel-wide canvas, bounds left 100 becomes 200 pixels; the local width and
        // height below shadow the fields.
        float left = bounds.left * width / FlareGroup.REFERENCE_SIZE;
        float top = bounds.top * height / FlareGroup.REFERENCE_SIZE;
        float width = bounds.width() * this.width / FlareGroup.REFERENCE_SIZE;
        float height = bounds.height() * this.height / FlareGroup.REFERENCE_SIZE;

        float[] values = new float[]{left, top, left + width, top, left + width, top + height, left, top + height};
        // Only the corners go through canvasMatrix; the bitmap's own size comes from the scale set
        // in updateScale.
        canvasMatrix.mapPoints(values);
        matrixCopy.postTranslate(values[0], values[1]);
        matrixCopy.postRotate(rotation, values[0] + (values[2] - values[0]) / 2, values[1] + (values[5] - values[1]) / 2);

        canvas.drawBitmap(bitmap, matrixCopy, paint);
    }

    /**
     * Effective scale is canvas width / 800 times bounds size / bitmap size: 100-unit-wide bounds,
     * a 50-pixel bitmap and a 1600-pixel canvas give 2 × 2 = 4, drawing 200 pixels wide. Height
     * also uses the width ratio.
     */
    protected void updateScale(int width, int height) {
        if (bitmap != null && !bitmap.isRecycled()) {

            float wScale = (width * bounds.width()) / FlareGroup.REFERENCE_SIZE;

            wScale = wScale / bounds.width();

            float bitmapWScale = bounds.width() / bitmap.getWidth();
            float bitmapHScale = bounds.height() / bitmap.getHeight();

            matrix.setScale(wScale * bitmapWScale, wScale * bitmapHScale);
        }
    }

    /**
     * Recycles the bitmap and drops the reference.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void setup(RectF bounds, float rotation, int alpha) {
        this.bounds = bounds;
        this.alpha = alpha;
        initialAlpha = alpha;

        this.rotation = rotation;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getInitialAlpha() {
        return initialAlpha;
    }
}
