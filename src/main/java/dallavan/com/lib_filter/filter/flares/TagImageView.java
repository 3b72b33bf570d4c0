/*
 * ImageView that keeps the on-screen rectangle of its drawable, refreshed on each invalidate, and
 * skips drawing when its bitmap has been recycled.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TagImageView extends ImageView {
    private RectF drawImageRect = new RectF();

    public TagImageView(Context context) {
        super(context);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps the drawable's top-left and one-past bottom-right corners through the image matrix and
     * shifts them by the left and top padding; with no drawable the rect stays empty at zero.
     */
    private void updateDrawRect() {
        RectF imageRect = new RectF();
        Matrix matrix = getImageMatrix();
        float[] matrixValue = new float[9];
        matrix.getValues(matrixValue);
        if (getDrawable() != null) {
            Rect rect = getDrawable().getBounds();
            float[] values = new float[]{rect.left, rect.top, rect.right + 1, rect.bottom + 1};
            matrix.mapPoints(values);
            imageRect.set(values[0], values[1], values[2], values[3]);
            imageRect.left += getPaddingLeft();
            imageRect.right += getPaddingLeft();
            imageRect.top += getPaddingTop();
            imageRect.bottom += getPaddingTop();
        }
        drawImageRect = imageRect;
    }

    /**
     * Reflects the state at the last invalidate, not later matrix changes.
     */
    public RectF getDrawImageRect() {
        return drawImageRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Only BitmapDrawable is supported; another drawable type throws ClassCastException
            // here.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap would throw, so nothing is drawn then.
            if (bitmap != null && !bitmap.isRecycled()) super.onDraw(canvas);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateDrawRect();
    }
}
