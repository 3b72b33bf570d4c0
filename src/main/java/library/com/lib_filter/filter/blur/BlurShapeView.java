/*
 * Shows a blurred copy of the source bitmap and reveals the sharp source through a mask. In shape
 * mode the mask is a shape bitmap, and in touch mode it is the path being drawn. setSourceBitmap
 * copies the source and builds the blurred copy, and applyBlur rebuilds it at a chosen strength.
 * Both are scaled to the source size and placed by originalMatrix, while maskMatrix positions the
 * shape. Touch input drags the shape with one finger, scales and rotates it about the midpoint
 * with two, and extends touchPath on every move. The draw and export methods all composite in the
 * same order.
 */
package library.com.lib_filter.filter.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import library.com.lib_filter.filter.util.BitmapRecycler;
import library.com.lib_filter.filter.util.BlurProcessor;
import library.com.lib_filter.filter.util.FastBlur;
import library.com.lib_filter.filter.utils.RenderScriptHolder;
import library.com.lib_filter.filter.splash.ReDrawView;

/**
 * Draws a blurred copy of the source bitmap and lets the unblurred source show through
 * a movable shape mask (Mode.shape) or through a touch-drawn path (Mode.touch).
 */
public class BlurShapeView extends ReDrawView {
  /**
   * STATE_DRAG means one finger moves the mask. STATE_POINTER_UP means a second finger was lifted,
   * so the next move re-anchors without moving. STATE_ZOOM means two fingers scale and rotate.
   */
  protected static final int STATE_NONE = 0;
  protected static final int STATE_DRAG = 1;
  /**
   * These hold the angle in degrees and the distance in pixels between the two pointers at the
   * previous zoom event.
   */
  protected float lastAngle;
  protected float lastDistance;
  protected static final int STATE_POINTER_UP = 2;
  protected static final int STATE_ZOOM = 3;
  protected int state;
  /**
   * The drag origin is reset after each drag move, so dx and dy are always incremental.
   */
  protected PointF startPoint;
  /**
   * Serves as the pivot for scaleShape and rotateShape, and is recomputed on each zoom move.
   */
  protected PointF midPoint;
  protected PointF currentPoint;
  private Mode mode;
  private Context context = null;
  /**
   * Holds the last point actually added to touchPath, against which TOUCH_TOLERANCE is measured.
   */
  private float lastX;
  private float lastY;
  private Path touchPath;
  private int saveLayerId;

  enum Mode {shape, touch}

  /**
   * A move shorter than 4 px on both axes is not added to the path.
   */
  private static final float TOUCH_TOLERANCE = 4;

  /**
   * Holds the view's own mutable copy of the source, which is replaced and recycled by the next
   * setSourceBitmap.
   */
  private Bitmap sourceBitmap;
  private Bitmap blurredBitmap;
  private Bitmap shapeBitmap;
  private Bitmap shapeBackground;

  /**
   * Maps the shape bitmaps into view coordinates. updateMaskMatrix resets it to centred-fit, and
   * the gestures post-multiply onto it.
   */
  private Matrix maskMatrix = new Matrix();
  /**
   * Holds only a uniform scale, shared by the source and blurred bitmaps because the two always
   * have the same size.
   */
  private Matrix originalMatrix;

  public BlurShapeView(Context context) {
    // The chained constructor already sets context and runs init, so these calls repeat it. Each
    // run only resets the fields to their starting values.
    this(context, null);
    this.context = context;
    init();
  }

  public BlurShapeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
    init();
  }

  public BlurShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  private void init() {
    mode = Mode.shape;

    state = STATE_NONE;

    startPoint = new PointF();
    midPoint = new PointF();
    currentPoint = new PointF();

    touchPath = new Path();
  }

  public void setShapeBitmaps(int shapeType, Bitmap shape, Bitmap background) {
    // The previous shape bitmaps are recycled, and the view then owns the new ones. maskMatrix
    // keeps its old transform until updateMaskMatrix is called.
    recycleShapeBitmaps();

    this.shapeBitmap = shape;
    this.shapeBackground = background;
  }

  /**
   * The shape is centred and then scaled to fit about the view centre. With a 1000x800 view and a
   * 500x500 shape, delta is (250, 150) and scale is min(2, 1.6) = 1.6, so the shape becomes
   * 800x800 at x 100–900, y 0–800. This discards any drag, zoom or rotation.
   */
  public void updateMaskMatrix(int width, int height) {
    if (shapeBitmap == null || shapeBitmap.isRecycled()) return;

    if (maskMatrix == null)
      maskMatrix = new Matrix();
    else
      maskMatrix.reset();

    float deltaX = (width - shapeBitmap.getWidth()) / 2f;
    float deltaY = (height - shapeBitmap.getHeight()) / 2f;

    maskMatrix.setTranslate(deltaX, deltaY);
    float scale = Math.min((float) width / shapeBitmap.getWidth(), (float) height / shapeBitmap.getHeight());
    maskMatrix.postScale(scale, scale, width / 2, height / 2);
  }

  public void setSourceBitmap(Bitmap bitmap, float scale, float centerX, float centerY) {
    sourceBitmap = BitmapRecycler.recycle(sourceBitmap);
    // bitmap must be non-null. Only the copy is kept, so the caller keeps ownership of its own
    // bitmap.
    sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

    if (originalMatrix == null)
      originalMatrix = new Matrix();
    else
      originalMatrix.reset();
    originalMatrix.setScale(scale, scale);

    // Bitmap.copy can return null, in which case no blurred bitmap is built.
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
      Bitmap preparedImage = new BlurProcessor(getContext(), RenderScriptHolder.getInstance()).process(sourceBitmap, 200);

      blurredBitmap = BitmapRecycler.recycle(blurredBitmap);
      blurredBitmap = FastBlur.blur(preparedImage, 15, true);
      // The blurred image is stretched without filtering to the exact source size, so
      // originalMatrix places it exactly over the source.
      blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
    }
    invalidate();
  }

  private float interpolate(int progress, float from, float to) {
    return progress * (to - from) / 100 + from;
  }

  /**
   * Maps progress 0–100 onto a radius of 5–55. For example, 50 gives 30.
   */
  private float toBlurRadius(int progress) {
    return interpolate(progress, 5f, 55f);
  }

  public void applyBlur(int blurProgress, final Context context) {
    // The radius is truncated: progress 33 gives 21.5, which becomes 21.
    int convertedProgress = (int) toBlurRadius(blurProgress);
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
      int oldWidth = sourceBitmap.getWidth();
      int oldHeight = sourceBitmap.getHeight();
      int maxSize = 400;
      // The previous blurred bitmap is recycled before it is replaced.
      if (blurredBitmap != null && !blurredBitmap.isRecycled()) blurredBitmap.recycle();
      blurredBitmap = null;

      Bitmap smallSource;

      // The blur runs on a reduced copy. A 1200x800 source becomes 400x266 (400/1200·800 =
      // 266.67), and a 300x1200 source becomes 100x400.
      if (oldWidth <= maxSize && oldHeight <= maxSize) {
        smallSource = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
      } else {
        if (oldWidth > maxSize) {
          int scaledHeight = (int) ((float) maxSize / oldWidth * oldHeight);
          smallSource = Bitmap.createScaledBitmap(sourceBitmap, maxSize, scaledHeight, true);
        } else {
          int scaledWidth = (int) (oldWidth * ((float) maxSize / oldHeight));
          smallSource = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, maxSize, true);
        }
      }

      // The radius is measured in pixels of the reduced copy, so stretching back to full size
      // widens the visible blur by the reduction factor.
      blurredBitmap = FastBlur.blur(smallSource, convertedProgress, true);
      // Stretched back to the source size, as in setSourceBitmap, so originalMatrix fits it.
      blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, oldWidth, oldHeight, false);
    }

    invalidate();
  }

  private void recycleShapeBitmaps() {
    if (shapeBitmap != null && !shapeBitmap.isRecycled())
      shapeBitmap.recycle();
    // The fields are cleared even if the bitmaps were already recycled, which keeps the null
    // checks in the draw paths meaningful.
    shapeBitmap = null;
    if (shapeBackground != null && !shapeBackground.isRecycled())
      shapeBackground.recycle();
    shapeBackground = null;
  }

  @Override
  public void drawComposite(Canvas canvas) {
    // The blurred image forms the bottom layer, and everything after it is composited on top.
    if (blurredBitmap != null && !blurredBitmap.isRecycled())
      canvas.drawBitmap(blurredBitmap, originalMatrix, paint);

    // Restores full opacity, so the mask layers are drawn opaque whatever alpha the shared paint
    // carried.
    paint.setAlpha(255);

    if (mode == Mode.shape) {
      if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
        if (shapeBackground != null && !shapeBackground.isRecycled())
          canvas.drawBitmap(shapeBackground, maskMatrix, paint);

        // The offscreen layer confines the xfermode blend to the mask and source pixels, so the
        // blurred pixels beneath do not take part. restoreToCount then merges the result down.
        saveLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        {
          if (shapeBitmap != null && !shapeBitmap.isRecycled())
            canvas.drawBitmap(shapeBitmap, maskMatrix, paint);
          paint.setXfermode(xfermode);
          if (sourceBitmap != null && !sourceBitmap.isRecycled())
            canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
          // Clearing the xfermode is required because the same paint is reused for every later
          // draw.
          paint.setXfermode(null);
        }
        canvas.restoreToCount(saveLayerId);
      }
    }

    if (mode == Mode.touch) {
      // In touch mode the path itself is the mask. finishPath empties it on ACTION_UP, so the
      // source shows only while a finger is down.
      saveLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
      {
        canvas.drawPath(touchPath, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
        paint.setXfermode(null);
      }
      canvas.restoreToCount(saveLayerId);
    }
  }

  public Bitmap getOriginalBitmap() {
    // Returns the view's internal copy, which the next setSourceBitmap recycles.
    return sourceBitmap;
  }

  /**
   * Renders the blurred composition into a new bitmap of the view's size
   */
  public Bitmap getBluredBitmap() {
    // Repeats drawComposite's steps on a new view-sized bitmap, which the caller owns.
    Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    if (blurredBitmap != null && !blurredBitmap.isRecycled())
      canvas.drawBitmap(blurredBitmap, originalMatrix, paint);

    if (mode == Mode.shape) {
      if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
        if (shapeBackground != null && !shapeBackground.isRecycled())
          canvas.drawBitmap(shapeBackground, maskMatrix, paint);

        saveLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        {
          canvas.drawBitmap(shapeBitmap, maskMatrix, paint);
          paint.setXfermode(xfermode);
          canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
          paint.setXfermode(null);
        }
        canvas.restoreToCount(saveLayerId);
      }
    }

    if (mode == Mode.touch) {
      saveLayerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
      {
        canvas.drawPath(touchPath, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
        paint.setXfermode(null);
      }
      canvas.restoreToCount(saveLayerId);
    }

    return bitmap;
  }

  /**
   * The result holds only the shape background and shape mask, with neither blurred nor source
   * pixels.
   */
  public Bitmap getOnlyBlur() {
    Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    if (mode == Mode.shape) {
      if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
        canvas.drawBitmap(shapeBackground, maskMatrix, paint);

        saveLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        {
          canvas.drawBitmap(shapeBitmap, maskMatrix, paint);
          paint.setXfermode(xfermode);
          paint.setXfermode(null);
        }
        canvas.restoreToCount(saveLayerId);
      }
    }


    return bitmap;

  }


  public void drawScaledTo(Canvas canvas) {
    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();
    // The ratio comes from widths alone and is applied to both axes: a view 1080 wide drawn onto a
    // 2160-wide canvas scales by 2.
    float ratio = (float) canvasWidth / viewWidth;

    // Copies are used so the view's own matrices stay unchanged.
    Matrix scaledOriginalMatrix = new Matrix();
    scaledOriginalMatrix.set(originalMatrix);
    Matrix scaledMaskMatrix = new Matrix();
    scaledMaskMatrix.set(maskMatrix);

    scaledOriginalMatrix.postScale(ratio, ratio);
    scaledMaskMatrix.postScale(ratio, ratio);

    if (blurredBitmap != null && !blurredBitmap.isRecycled())
      canvas.drawBitmap(blurredBitmap, scaledOriginalMatrix, paint);

    if (mode == Mode.shape) {
      if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
        canvas.drawBitmap(shapeBackground, scaledMaskMatrix, paint);

        saveLayerId = canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null, Canvas.ALL_SAVE_FLAG);
        {
          canvas.drawBitmap(shapeBitmap, scaledMaskMatrix, paint);
          paint.setXfermode(xfermode);
          canvas.drawBitmap(sourceBitmap, scaledOriginalMatrix, paint);
          paint.setXfermode(null);
        }
        canvas.restoreToCount(saveLayerId);
      }
    }

    if (mode == Mode.touch) {
      saveLayerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
      {
        canvas.drawPath(touchPath, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(sourceBitmap, originalMatrix, paint);
        paint.setXfermode(null);
      }
      canvas.restoreToCount(saveLayerId);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // getX() and getY() read pointer index 0.
    currentPoint.set(event.getX(), event.getY());

    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        Log.d("action down ", "");
        // A down event starts both a fresh path and a drag, whatever the mode.
        startPath(currentPoint);
        state = STATE_DRAG;
        startPoint.set(currentPoint.x, currentPoint.y);
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        Log.d("ACTION_POINTER_DOWN ", "ACTION_POINTER_DOWN " + event.getActionIndex());
        // Only the transition to exactly two pointers starts zooming. A third finger is ignored.
        if (event.getPointerCount() == 2) {
          int actionIndex = event.getActionIndex();
          // When the new finger took index 0, currentPoint now refers to it, so the drag origin
          // moves there.
          if (actionIndex < 1) {
            startPoint.set(currentPoint.x, currentPoint.y);
          }
          // This baseline makes the first zoom move scale by 1 and rotate by 0 apart from real
          // finger motion.
          lastDistance = (float) getDistance(event);
          lastAngle = getAngle(event);

          state = STATE_ZOOM;
          computeMidpoint(midPoint, event);
        }
        break;

      case MotionEvent.ACTION_UP:
        Log.d("ACTION_POINTER_DOWN up ", "");
        finishPath();
        state = STATE_NONE;
        break;

      case MotionEvent.ACTION_POINTER_UP:
        // The next move then re-anchors startPoint on the remaining finger without moving the
        // shape, which avoids a jump.
        state = STATE_POINTER_UP;
        break;

      case MotionEvent.ACTION_MOVE:
        Log.d("ACTION_POINTER move ", "");

        // The path grows on every move, including during drag and zoom.
        extendPath(currentPoint);

        float dx = currentPoint.x - startPoint.x;
        float dy = currentPoint.y - startPoint.y;
        if (state == STATE_DRAG) {
          Log.d("ACTION_POINTER ", "1111");
          // The mask moves by the finger's delta since the last event, and the origin is then
          // re-anchored.
          translateShape(dx, dy);
          startPoint.set(currentPoint.x, currentPoint.y);
        } else
          if (state == STATE_POINTER_UP) {
            Log.d("ACTION_POINTER ", "222");
            state = STATE_DRAG;
            startPoint.set(currentPoint.x, currentPoint.y);
          }

        Log.d("MOVE ", " " + state);

        if (state == STATE_ZOOM) {
          Log.d("ACTION_POINTER ", "444");
          float newDistance = (float) getDistance(event);
          computeMidpoint(midPoint, event);
          Log.d("SACLE ", " " + newDistance / lastDistance);
          // The scale is the ratio of finger distances: going from 200 px to 250 px gives 1.25.
          scaleShape(newDistance / lastDistance);

          lastDistance = newDistance;

          float newAngle = getAngle(event);
          // When the angle crosses ±180°, the delta is close to ±360°, which is nearly a full turn
          // and so only a small visible rotation.
          rotateShape(newAngle - lastAngle);
          lastAngle = newAngle;
        } else {
          Log.d("ACTION_POINTER ", "333");
        }

        break;
    }
    // All events are consumed, so the rest of each gesture keeps arriving here.
    return true;
  }

  private double getDistance(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return Math.sqrt((x * x) + (y * y));
  }

  private void computeMidpoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  private float getAngle(MotionEvent event) {
    double deltaX = (event.getX(0) - event.getX(1));
    double deltaY = (event.getY(0) - event.getY(1));
    // atan2 of pointer 0 minus pointer 1 gives the angle in (−180°, 180°].
    double radians = Math.atan2(deltaY, deltaX);
    return (float) Math.toDegrees(radians);
  }

  private void translateShape(float dx, float dy) {
    // post* calls apply in view coordinates, on top of the existing mask transform.
    maskMatrix.postTranslate(dx, dy);
    invalidate();
  }

  private void scaleShape(float s) {
    // Post-scaling about the finger midpoint keeps that point fixed on screen.
    maskMatrix.postScale(s, s, midPoint.x, midPoint.y);
    invalidate();
  }

  private void rotateShape(float delta) {
    maskMatrix.postRotate(delta, midPoint.x, midPoint.y);
    invalidate();
  }

  private void startPath(PointF point) {
    touchPath.reset();
    touchPath.moveTo(point.x, point.y);
    lastX = point.x;
    lastY = point.y;
  }

  private void extendPath(PointF point) {
    float dx = Math.abs(point.x - lastX);
    float dy = Math.abs(point.y - lastY);
    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
      // The curve runs through the last point to the midpoint, which smooths the path. From
      // (10,10) to (20,14), dx = 10 ≥ 4, so the end point is (15,12).
      touchPath.quadTo(lastX, lastY, (point.x + lastX) / 2, (point.y + lastY) / 2);
      lastX = point.x;
      lastY = point.y;
    }
  }

  private void finishPath() {
    touchPath.lineTo(lastX, lastY);
    // reset discards the whole path, including the line just added, so touch mode shows nothing
    // after the finger lifts.
    touchPath.reset();
  }
}
