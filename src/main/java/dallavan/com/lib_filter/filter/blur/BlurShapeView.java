/*
 * Composites a photo, a blurred copy of it and a movable shape mask, and can export the result as
 * a bitmap. setSourceBitmap keeps a private copy of the photo and builds the blurred background;
 * setBlurLevel rebuilds that background at a chosen strength. setShapeBitmaps followed by
 * updateShapeMatrix installs and centres the shape. drawComposite, getBluredBitmap and drawScaled
 * share one layering: the blurred background, then in shape mode the blur source and an offscreen
 * layer where the photo is combined into the shape mask through the inherited xfermode. Touches
 * move, scale and rotate shapeMatrix and record a finger path, which is the mask in touch mode.
 */
package dallavan.com.lib_filter.filter.blur;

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
import library.com.lib_filter.filter.utils.RenderScriptHolder;
import library.com.lib_filter.filter.util.BlurProcessor;
import library.com.lib_filter.filter.util.FastBlur;
import library.com.lib_filter.filter.splash.ReDrawView;

public class BlurShapeView extends ReDrawView {
    /**
     * A finger move under 4 px on both axes is not added to the touch path, which keeps the curve
     * free of tiny segments.
     */
    private static final float MIN_MOVE_DISTANCE = 4f;
    //Gía trị nhỏ nhất để bóp nét nhòa
    private static final int MIN_BLUR_VALUE = 5;
    //Gía trị lớn nhất để bóp nét nhòa
    private static final int MAX_BLUR_VALUE = 55;
    //Những state của touch
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_DRAG = 1;
    /**
     * Entered when one of several fingers lifts. The next move only re-anchors downPoint and
     * returns to dragging, so the shape does not jump by the gap between the lifted and remaining
     * finger.
     */
    protected static final int STATE_POINTER_UP = 2;
    protected static final int STATE_ZOOM = 3;
    //Các mode của phương thức touch
    enum Mode {shape, touch}
    private Context context = null;
    /**
     * Chooses which mask the drawing and export methods use, the shape bitmap or the finger path;
     * initState starts in shape mode.
     */
    private Mode mode;
    protected int touchState;

    //Ảnh gốc
    private Bitmap originalBitmap, blurredBitmap;
    // Hình sẽ thực hiện fix
    private Bitmap shapeBitmap, blurSourceBitmap;
    //Ma trận co giãn tọa độ của ảnh
    private Matrix originalMatrix;
    //Ma trận hiện tại của hình
    private Matrix shapeMatrix = new Matrix();
    /**
     * Reused for every event: currentPoint holds the first pointer, downPoint the anchor that
     * drags are measured from, and midPoint the pivot for pinch scaling and rotation.
     */
    protected PointF currentPoint, midPoint, downPoint;
    //Tọa độ cuối cùng của touch
    private float lastTouchX, lastTouchY;
    /**
     * Values from the previous two-finger event, so each move applies only the change since then.
     */
    protected float lastAngle, lastDistance;
    //Path touch
    private Path touchPath;
    //Index các layer để merge ảnh
    private int layerId;

    public BlurShapeView(Context context) {
        this(context, null);
        this.context = context;
        initState();
    }

    public BlurShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initState();
    }

    public BlurShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initState();
    }

    /**
     * Allocates the points and path that onTouchEvent reuses, so they must exist before any touch
     * arrives.
     */
    private void initState() {
        mode = Mode.shape;
        touchState = STATE_IDLE;
        downPoint = new PointF();
        midPoint = new PointF();
        currentPoint = new PointF();
        touchPath = new Path();
    }

    //set ảnh + position của focus
    public void setShapeBitmaps(int shapeId, Bitmap shape, Bitmap blurSource) {
        // Releases the previous shape and blur source first; the view then owns the new bitmaps
        // and recycles them on the next call.
        recycleShapeBitmaps();
        this.shapeBitmap = shape;
        this.blurSourceBitmap = blurSource;
    }

    //Tạo ra ma trận co giãn tọa độ lúc load ảnh
    public void updateShapeMatrix(int width, int height) {
        // Needs setShapeBitmaps first; with no usable shape the current matrix is left unchanged.
        if (shapeBitmap == null || shapeBitmap.isRecycled()) {
            return;
        }

        if (shapeMatrix == null) {
            shapeMatrix = new Matrix();
        } else {
            shapeMatrix.reset();
        }

        // Centres the shape: for a 1000×800 view and a 200×100 shape, dx = 400 and dy = 350.
        float dx = (width - shapeBitmap.getWidth()) / 2f;
        float dy = (height - shapeBitmap.getHeight()) / 2f;
        shapeMatrix.setTranslate(dx, dy); // Move the shape to the center of the canvas

        // The smaller ratio fits the whole shape, here min(5, 8) = 5. Scaling about the view
        // centre keeps it centred, so the example shape spans x 0..1000 and y 150..650.
        float scale = Math.min((float) width / shapeBitmap.getWidth(), (float) height / shapeBitmap.getHeight());
        shapeMatrix.postScale(scale, scale, width / 2, height / 2); // Scale the shape
    }

    //set ảnh để làm blur(chỉ có ảnh gốc k có blur)
    public void setSourceBitmap(Bitmap image, float backgroundScale, float backgroundDx, float backgroundDy) {
        // The view keeps its own mutable ARGB_8888 copy and releases the previous one; a null
        // image throws here.
        originalBitmap = BitmapRecycler.recycle(originalBitmap);
        originalBitmap = image.copy(Bitmap.Config.ARGB_8888, true);

        if (originalMatrix == null) {
            originalMatrix = new Matrix();
        } else {
            originalMatrix.reset();
        }

        // The photo is placed by a uniform scale from the top-left corner. The blurred bitmap
        // reuses this matrix, which is why it is stretched back to the photo's pixel size.
        originalMatrix.setScale(backgroundScale, backgroundScale);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            // The first background is BlurProcessor's output blurred by FastBlur with 15, then
            // scaled up without filtering to the photo's width and height.
            BlurProcessor blurProcessor = new BlurProcessor(getContext(), RenderScriptHolder.getInstance());
            Bitmap smallBitmap = blurProcessor.process(originalBitmap, 200);

            blurredBitmap = BitmapRecycler.recycle(blurredBitmap);
            blurredBitmap = FastBlur.blur(smallBitmap, 15, true);
            blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), false);
        }

        invalidate();
    }

    private float lerp(int progress, float start, float end) {
        return (end - start) * progress / 100.0F + start;
    }

    /**
     * Maps progress 0..100 onto 5..55: 0 gives 5, 50 gives 30, 100 gives 55; setBlurLevel
     * truncates the result to an int.
     */
    private float blurRadiusFor(int progress) {
        return lerp(progress, MIN_BLUR_VALUE, MAX_BLUR_VALUE);
    }

    public void setBlurLevel(int progress, Context ctx) {
        int blurRadius = (int) blurRadiusFor(progress);
        // Without a photo the current background is kept and only a redraw is requested.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // The photo is shrunk so that its longer side is 400 px before blurring, keeping its
            // aspect ratio.
            int targetSize = 400;

            // Recycled before replacement so its pixel memory is released at once.
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
            }

            blurredBitmap = null;
            if (width <= targetSize && height <= targetSize) {
                // Both dimensions are less than or equal to 400, no need to resize
                blurredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (width >= height) {
                // E.g. 1200×800: scaledHeight = 400 / 1200 × 800 = 266.67, truncated to 266.
                int scaledHeight = (int) ((float) targetSize / width * height);
                blurredBitmap = Bitmap.createScaledBitmap(originalBitmap, targetSize, scaledHeight, true);
            } else {
                // Height is larger, scale height to 400 and adjust width proportionally
                int scaledWidth = (int) (width * ((float) targetSize / height));
                // E.g. 600×900: scaledWidth = 600 × 400 / 900 = 266.67, truncated to 266.
                blurredBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, targetSize, true);
            }

            // Stretched back to the full size, as in setSourceBitmap, so originalMatrix fits it.
            blurredBitmap = FastBlur.blur(blurredBitmap, blurRadius, true);
            blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, width, height, false);
        }
        invalidate();
    }

    private void recycleShapeBitmaps() {
        // Both fields are nulled afterwards, so the null and isRecycled checks in the drawing code
        // skip the shape.
        if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
            shapeBitmap.recycle();
        }
        shapeBitmap = null;

        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
            blurSourceBitmap.recycle();
        }
        blurSourceBitmap = null;
    }

    @Override
    public void drawComposite(Canvas canvas) {
        // The background comes first: the blurred photo, placed by the same matrix as the sharp
        // photo.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            canvas.drawBitmap(blurredBitmap, originalMatrix, paint);
        }
        // The paint is shared with the rest of the view, so its alpha is reset to full before the
        // shape pass.
        paint.setAlpha(255);
        if (mode == Mode.shape && shapeBitmap != null && !shapeBitmap.isRecycled()) {
            if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                canvas.drawBitmap(blurSourceBitmap, shapeMatrix, paint);
            }
            // The shape and photo go into an offscreen layer, so the xfermode combines the photo
            // only with the shape mask and not with the background already on the canvas.
            // restoreToCount then blends the layer back.
            int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
                canvas.drawBitmap(shapeBitmap, shapeMatrix, paint);
            }
            // Set only around the photo draw and cleared straight after, so other draws with the
            // shared paint blend normally.
            paint.setXfermode(xfermode);
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                canvas.drawBitmap(originalBitmap, originalMatrix, paint);
            }
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        if (mode == Mode.touch) {
            // Same layering as shape mode, with the finger path as the mask.
            int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(this.touchPath, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(originalBitmap, originalMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }

    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getBluredBitmap() {
        // The export is view-sized, not photo-sized, and is a new bitmap that the caller owns.
        Bitmap returnBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        if(blurredBitmap!=null && !blurredBitmap.isRecycled()){
            canvas.drawBitmap(blurredBitmap, originalMatrix, paint);
        }
        if (mode == Mode.shape && shapeBitmap != null && !shapeBitmap.isRecycled()) {
            canvas.drawBitmap(blurSourceBitmap, shapeMatrix, paint);
            int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(shapeBitmap, shapeMatrix, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(originalBitmap, originalMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        if (mode == Mode.touch) {
            // The canvas wraps returnBitmap, so these bounds equal viewWidth × viewHeight.
            layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(this.touchPath, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(originalBitmap, originalMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);
        }

        return returnBitmap;
    }

    public Bitmap getOnlyBlur() {
        // Only the shape-mode blur source and mask are drawn, with no background or photo; in
        // touch mode or without a shape the result stays fully transparent.
        Bitmap returnBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        if (mode == Mode.shape && shapeBitmap != null && !shapeBitmap.isRecycled()) {
            canvas.drawBitmap(blurSourceBitmap, shapeMatrix, paint);
            int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(shapeBitmap, shapeMatrix, paint);
            paint.setXfermode(xfermode);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        return returnBitmap;
    }

    public void drawScaled(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // One ratio, taken from the widths, scales both axes, so the target canvas should share
        // the view's aspect ratio; e.g. a 2000 px wide canvas over a 1000 px view gives 2.
        float ratio = (float) canvasWidth / viewWidth;
        // The copies are scaled so the view's own matrices stay untouched for on-screen drawing.
        Matrix tempOriginalMatrix = new Matrix();
        tempOriginalMatrix.set(originalMatrix);
        Matrix tempShapeMatrix = new Matrix();
        tempShapeMatrix.set(shapeMatrix);
        tempOriginalMatrix.postScale(ratio, ratio);
        tempShapeMatrix.postScale(ratio, ratio);

        if(blurredBitmap!=null && !blurredBitmap.isRecycled()){
            // Placed with the matrix, as in drawComposite.
            canvas.drawBitmap(blurredBitmap, tempOriginalMatrix, paint);
        }
        if (mode == Mode.shape && shapeBitmap != null && !shapeBitmap.isRecycled()) {
            canvas.drawBitmap(blurSourceBitmap, tempShapeMatrix, paint);
            int layer = canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(shapeBitmap, tempShapeMatrix, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(originalBitmap, tempOriginalMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        if (mode == Mode.touch) {
            layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(this.touchPath, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(originalBitmap, originalMatrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getX() and getY() without an index read the first pointer.
        currentPoint.set(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            //Chạm tay 1 lần (DOWN)

            case MotionEvent.ACTION_DOWN:
                Log.d("action down ", "");
                // Each new gesture restarts the finger path at the touch point.
                startTouchPath(currentPoint);
                touchState = STATE_DRAG;
                downPoint.set(currentPoint.x, currentPoint.y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //Chạm nhiều tay (2 hoặc hơn)
                Log.d("ACTION_POINTER_DOWN ", "ACTION_POINTER_DOWN " + event.getActionIndex());
                // Only the second finger starts a pinch; a third finger coming down changes
                // nothing.
                if (event.getPointerCount() == 2) {
                    // If the new finger took index 0, the first pointer has changed, so the drag
                    // anchor moves to it.
                    if (event.getActionIndex() < 1) {
                        downPoint.set(currentPoint.x, currentPoint.y);
                    }
                    // Baselines for the first move of the pinch.
                    lastDistance = (float) getFingerDistance(event);
                    lastAngle = getFingerAngle(event);
                    touchState = STATE_ZOOM;
                    computeMidpoint(midPoint, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //Chạm nhiều tay & nhả ra bớt 1 tay
                touchState = STATE_POINTER_UP;
                break;
            case MotionEvent.ACTION_UP:
                Log.d("ACTION_POINTER_DOWN up ", "");
                finishTouchPath();
                touchState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("ACTION_POINTER move ", "");
                addTouchPoint(currentPoint);
                float dx = currentPoint.x - downPoint.x;
                float dy = currentPoint.y - downPoint.y;
                //Move ảnh
                if (touchState == STATE_DRAG) {
                    Log.d("ACTION_POINTER ", "1111" );
                    translateShape(dx, dy);
                    // Re-anchoring after each step makes every move translate by the change since
                    // the last event: down at (100,100), then a move to (110,105) shifts the shape
                    // by (10,5), and a move to (115,105) by (5,0).
                    downPoint.set(currentPoint.x, currentPoint.y);
                }
                if (touchState == STATE_POINTER_UP) {
                    Log.d("ACTION_POINTER ", "222");
                    // No translation on this event, only a new anchor.
                    touchState = STATE_DRAG;
                    downPoint.set(currentPoint.x, currentPoint.y);
                }

                Log.d("MOVE ", " " + touchState);
                if (touchState == STATE_ZOOM) {
                    Log.d("ACTION_POINTER ", "444");
                    //Zoom và xoay ảnh
                    float newDistance = (float) getFingerDistance(event);
                    computeMidpoint(midPoint, event);
                    Log.d("SACLE ", " " + newDistance / lastDistance);
                    //Scale
                    scaleShape(newDistance / lastDistance);
                    lastDistance = newDistance;
                    //Rotate
                    float newAngle = getFingerAngle(event);
                    // Angle change since the last event. Crossing ±180°, e.g. 179° to -179°, gives
                    // -358°, which is the same turn as +2°.
                    rotateShape(newAngle - lastAngle);
                    lastAngle = newAngle;
                }else{
                    Log.d("ACTION_POINTER ", "333" );
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    // Tính khoảng cách giữa 2 ngón tay
    private double getFingerDistance(MotionEvent event) {
        // Uses pointers 0 and 1, so it needs two fingers down; it is reached only on a second
        // finger down or in STATE_ZOOM. E.g. (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    // Tính điểm giữa của 2 ngón tay
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    // Tính góc giữa 2 ngón tay
    private float getFingerAngle(MotionEvent event) {
        // atan2 gives the direction from the second finger to the first, in -180..180°.
        double deltaY = event.getY(0) - event.getY(1);
        double deltaX = event.getX(0) - event.getX(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    // Move hình dạng blend
    private void translateShape(float dx, float dy) {
        shapeMatrix.postTranslate(dx, dy);
        invalidate();
    }

    // Scale hình dạng blend
    private void scaleShape(float scale) {
        // The pivot is the midpoint, refreshed on each move before scaling, so the shape grows
        // around the fingers.
        shapeMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        invalidate();
    }

    // Rotate hình dạng blend
    private void rotateShape(float angle) {
        shapeMatrix.postRotate(angle, midPoint.x, midPoint.y);
        invalidate();
    }

    private void startTouchPath(PointF point) {
        touchPath.reset();
        touchPath.moveTo(point.x, point.y);
        lastTouchX = point.x;
        lastTouchY = point.y;
    }

    //Thêm path Touch
    private void addTouchPoint(PointF point) {
        float dx = Math.abs(point.x - lastTouchX);
        float dy = Math.abs(point.y - lastTouchY);
        if (dx >= MIN_MOVE_DISTANCE || dy >= MIN_MOVE_DISTANCE) {
            // The last point is the control and the midpoint to the new point is the end, which
            // smooths the curve; e.g. last (0,0) and new (10,0) add a curve ending at (5,0).
            touchPath.quadTo(lastTouchX, lastTouchY, (point.x + lastTouchX) / 2, (point.y + lastTouchY) / 2);
            lastTouchX = point.x;
            lastTouchY = point.y;
        }
    }

    private void finishTouchPath() {
        // The path is cleared when the finger lifts, so the touch-mode mask exists only while a
        // stroke is in progress.
        touchPath.lineTo(lastTouchX, lastTouchY);
        touchPath.reset();
    }

}
