package library.com.lib_filter.filter.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import library.com.lib_filter.filter.util.BitmapRecycler;

/**
 * Colour splash: a grey copy of the photo, the coloured photo kept inside a movable mask, and the
 * shape's frame drawn over it. One finger drags the mask, two fingers pinch and turn it.
 */
public class SplashShapeView extends ReDrawView {
  private Bitmap sourceBitmap;
  private Bitmap greyBitmap;
  private Bitmap frameBitmap;
  private Bitmap maskBitmap;
  private Matrix originalMatrix = new Matrix();
  private Matrix maskMatrix = new Matrix();
  private float lastX, lastY, lastDistance, lastAngle;
  private boolean zoom;

  public SplashShapeView(Context context) {
    super(context, null, 0);
  }

  public void setSourceBitmap(Bitmap bitmap, float scale, float centerX, float centerY) {
    sourceBitmap = BitmapRecycler.recycle(sourceBitmap);
    greyBitmap = BitmapRecycler.recycle(greyBitmap);
    sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    greyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    ColorMatrix grey = new ColorMatrix();
    grey.setSaturation(0);
    Paint greyPaint = new Paint();
    greyPaint.setColorFilter(new ColorMatrixColorFilter(grey));
    new Canvas(greyBitmap).drawBitmap(sourceBitmap, 0, 0, greyPaint);
    // As in the blur view, the matrix only scales the photo into the view.
    originalMatrix.setScale(scale, scale);
    invalidate();
  }

  /**
   * The view owns the given bitmaps and recycles the previous ones. The mask is fitted to the view.
   */
  public void setShapeBitmaps(int shapeType, Bitmap frame, Bitmap mask) {
    frameBitmap = BitmapRecycler.recycle(frameBitmap);
    maskBitmap = BitmapRecycler.recycle(maskBitmap);
    frameBitmap = frame;
    maskBitmap = mask;
    fitMask();
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    fitMask();
  }

  /**
   * Centres the mask and scales it to fit the view, as BlurShapeView.updateMaskMatrix does.
   */
  private void fitMask() {
    if (maskBitmap == null || viewWidth == 0) return;
    float scale = Math.min((float) viewWidth / maskBitmap.getWidth(), (float) viewHeight / maskBitmap.getHeight());
    maskMatrix.setTranslate((viewWidth - maskBitmap.getWidth()) / 2f, (viewHeight - maskBitmap.getHeight()) / 2f);
    maskMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
  }

  @Override
  public void drawComposite(Canvas canvas) {
    if (greyBitmap == null || greyBitmap.isRecycled()) return;
    canvas.drawBitmap(greyBitmap, originalMatrix, paint);
    if (maskBitmap == null || maskBitmap.isRecycled()) return;
    int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
    canvas.drawBitmap(maskBitmap, maskMatrix, paint);
    paint.setXfermode(xfermode);
    canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
    paint.setXfermode(null);
    canvas.restoreToCount(layer);
    if (frameBitmap != null && !frameBitmap.isRecycled()) canvas.drawBitmap(frameBitmap, maskMatrix, paint);
  }

  /**
   * The composition at view size, in a new bitmap.
   */
  public Bitmap getSplashBitmap() {
    Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    drawComposite(new Canvas(bitmap));
    return bitmap;
  }

  public void release() {
    sourceBitmap = BitmapRecycler.recycle(sourceBitmap);
    greyBitmap = BitmapRecycler.recycle(greyBitmap);
    frameBitmap = BitmapRecycler.recycle(frameBitmap);
    maskBitmap = BitmapRecycler.recycle(maskBitmap);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_POINTER_DOWN:
        if (event.getPointerCount() != 2) break;
        zoom = true;
        lastDistance = distance(event);
        lastAngle = angle(event);
        break;
      case MotionEvent.ACTION_MOVE:
        if (zoom) {
          float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
          float d = distance(event), a = angle(event);
          maskMatrix.postScale(d / lastDistance, d / lastDistance, midX, midY);
          maskMatrix.postRotate(a - lastAngle, midX, midY);
          lastDistance = d;
          lastAngle = a;
        } else {
          maskMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        invalidate();
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Dragging goes on from where the first finger is on its next move.
        zoom = false;
        lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
        lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
        return true;
    }
    if (!zoom) {
      lastX = event.getX();
      lastY = event.getY();
    }
    return true;
  }

  private float distance(MotionEvent event) {
    return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
  }

  private float angle(MotionEvent event) {
    return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
  }
}
