/*
 * ImageView that tracks where its image lands within the view and skips drawing once the bitmap is
 * recycled. Each invalidate recomputes that rectangle, so getDrawImageRect matches the image
 * matrix as of the last redraw request.
 */
package library.com.lib_filter.filter.flares;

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
    private RectF     imageRect = new RectF();
    
    public TagImageView(Context context) {
        super(context);
    
    }
    
    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void updateImageRect() {
        RectF r = new RectF();
        Matrix m = getImageMatrix();
        float[] values = new float[9];
        m.getValues(values);
        if (getDrawable() != null) {
            Rect rect = getDrawable().getBounds();
            float[] f = new float[4];
            f[0] = rect.left;
            f[1] = rect.top;
            // Edges are pushed out by one and mapped through the image matrix; e.g. bounds
            // (0,0,99,49) at scale 2 give (0,0,200,100), and padding 10 left and 5 top moves that
            // to (10,5,210,105).
            f[2] = rect.right + 1;
            f[3] = rect.bottom + 1;
            m.mapPoints(f);
            r.set(f[0], f[1], f[2], f[3]);
            r.left += getPaddingLeft();
            r.right += getPaddingLeft();
            r.top += getPaddingTop();
            r.bottom += getPaddingTop();
        }
        // With no drawable the rectangle is empty.
        imageRect = r;
    }
    
    public RectF getDrawImageRect() {
        return imageRect;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The cast requires a BitmapDrawable; any other drawable throws ClassCastException.
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                super.onDraw(canvas);
            }
        }
    }
    
    @Override
    public void invalidate() {
        super.invalidate();
        updateImageRect();
    }
}
