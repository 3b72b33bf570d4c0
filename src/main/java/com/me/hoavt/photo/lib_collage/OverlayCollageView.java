/*
 * Draws a user photo under a semi-transparent overlay with a hole cut in the shape of a Path,
 * inside a square view. setImageBitmap copies the photo in, and the shared matrix places it:
 * fitToContainer sets the matrix up to cover the view, and onTouchEvent then drags, pinches and
 * rotates it. The hole comes from setPath, from setTextOverlay or from setPhotoMargin rescaling.
 * The overlay is a tiled pattern bitmap or colorBg, both faded by alpha. onDraw renders clipped to
 * clipRect, while getCollagedBitmap repeats the same steps onto a new bitmap for saving.
 */
package com.me.hoavt.photo.lib_collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.me.hoavt.photo.lib_collage.svg.PathScaler;

public class OverlayCollageView extends View {

    private static final String TAG = OverlayCollageView.class.getSimpleName();
    public static final float DEFAULT_SCALE = 1f;
    /**
     * photoMargin starts at twice this value, 1.0; setPhotoMargin maps slider values into the
     * range 0.5 to 1.0.
     */
    public static final float DEFAULT_MARGIN = 0.5f;

    // MODE for the touch events on the image view
    private static final int MODE_NONE = 0;
    /**
     * Set on the first finger down; each MOVE then translates from the saved matrix.
     */
    private static final int MODE_DRAG = 1;
    /**
     * Entered when a second finger lands more than 10 px from the first; each MOVE then scales and
     * rotates.
     */
    private static final int MODE_ZOOM = 2;
    private static final int DEFAULT_MODE = MODE_NONE;

    private Paint paint;
    private TextPaint textPaint;
    private Rect textBounds;
    private Path path = null;
    private Rect clipRect = null;
    private Bitmap patternBitmap = null;
    private Bitmap imageBitmap = null;
    // transparent pattern view
    private int alpha = 0xFF;
    /**
     * Maps bitmap coordinates to view coordinates. It is null after reset, which onTouchEvent
     * checks.
     */
    private Matrix matrix = null;
    /**
     * Turned on by every path or pattern change and off by disableOverlay. When false, nothing is
     * painted over the photo.
     */
    private boolean drawOverlay = true;
    /**
     * The scale of the current path relative to the path as last set; setPhotoMargin divides by it
     * to get an incremental factor.
     */
    private float photoMargin = DEFAULT_MARGIN * 2;
    /**
     * A snapshot of matrix at the start of a gesture. Each MOVE rebuilds from it, so deltas do not
     * accumulate across events.
     */
    private Matrix savedMatrix = new Matrix();
    private int touchMode = DEFAULT_MODE;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * The finger spacing at the second pointer down; the zoom scale is the current spacing divided
     * by this.
     */
    private float startDistance = 1f;
    private float startRotation = 0f;
    private float rotation = 0f;
    private int colorBg = Color.WHITE;

    /**
     * Returns null so that callers can recycle a bitmap and clear its field in one assignment.
     */
    public static Bitmap recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }

    public static void setHardwareAccelerated(View view, boolean enabled) {
        CollageLog.debug(TAG, "hardware acceleration");
        // true selects LAYER_TYPE_SOFTWARE and false selects LAYER_TYPE_NONE. onDraw passes true
        // on a hardware canvas, and reset passes false.
        view.setLayerType(enabled ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
    }

    public OverlayCollageView(Context context) {
        super(context);
        initPaints();
    }

    public OverlayCollageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public OverlayCollageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Frees both bitmaps and drops the geometry and helper objects. Afterwards drawClipped draws
     * nothing, and onTouchEvent ignores events because matrix is null.
     */
    public void reset() {
        clipRect = null;
        textBounds = null;
        path = null;
        patternBitmap = recycleBitmap(patternBitmap);
        imageBitmap = recycleBitmap(imageBitmap);
        matrix = null;
        savedMatrix = null;
        startPoint = null;
        midPoint = null;
        path = null;
        textPaint = null;
        setHardwareAccelerated(this, false);
    }

    /**
     * Called from every constructor. It sets alpha to half opacity, 127, replacing the field's
     * 0xFF start value. It also makes a stroked text paint whose size setTextOverlay later
     * replaces.
     */
    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        textBounds = new Rect();

        alpha = (int) (0.5 * 255);
        matrix = new Matrix();

        final float textFontSize = 150f;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textFontSize);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Centres a square with sides equal to widthContainer vertically. For example, 1080×1920 gives
     * top (1920-1080)>>1 = 420 and the rect (0,420,1080,1500). onMeasure passes w for both sides,
     * so there the top is 0.
     */
    public void clipToSquare(int widthContainer, int heightContainer) {
        clipRect = new Rect();
        int topClip = (heightContainer - widthContainer) >> 1;
        int leftClip = 0;
        int rightClip = leftClip + widthContainer;
        int bottomClip = topClip + widthContainer;
        clipRect.set(leftClip, topClip, rightClip, bottomClip);
        invalidate();
    }

    /**
     * Does nothing without a live bitmap. Otherwise it centres the bitmap, then scales about the
     * container centre by the larger ratio, so the bitmap covers the container and clipRect crops
     * the overflow. For example, a 500×1000 bitmap in a 1000×1000 container is translated by
     * (250,0) and scaled by max(2,1) = 2 around (500,500), ending 1000 wide and spanning y from
     * -500 to 1500.
     */
    public void fitToContainer(int widthContainer, int heightContainer) {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            int bmpWidth = imageBitmap.getWidth();
            int bmpHeight = imageBitmap.getHeight();
            matrix.setTranslate((widthContainer - bmpWidth) / 2f, (heightContainer - bmpHeight) / 2f);
            float scaleFitContainer = Math.max(widthContainer * 1.0f / bmpWidth,
                    heightContainer * 1.0f / bmpHeight);
            CollageLog.debug(TAG, "scaleFitContainer=" + scaleFitContainer + "_widthContainer=" +
                    widthContainer + "_heightContainer=" + heightContainer);
            matrix.postScale(scaleFitContainer, scaleFitContainer, widthContainer >> 1, heightContainer >> 1);
            clipToSquare(widthContainer, heightContainer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On a hardware-accelerated canvas, the view switches itself to a software layer for its
        // path clip and XOR fill.
        if (canvas.isHardwareAccelerated()) {
            setHardwareAccelerated(this, true);
        }
        drawClipped(canvas);
    }

    /**
     * Draws nothing until both clipRect and a live image exist; clipRect is first set by
     * onMeasure.
     */
    private void drawClipped(Canvas canvas) {
        if (clipRect != null && imageBitmap != null && !imageBitmap.isRecycled()) {
            canvas.clipRect(clipRect);
            drawContent(canvas, clipRect.left, clipRect.top,
                    clipRect.width(), clipRect.height());
        }
    }

    /**
     * Paints the photo through the matrix. Then, only when a path exists, it opens an offscreen
     * layer over the clip square and moves the origin to the square's corner, so the path is laid
     * out relative to the square. The area outside the path is filled with the pattern or the
     * colour in XOR mode. Afterwards the layer is restored and the shader and xfermode are
     * cleared, so the next frame starts from a plain paint.
     */
    private void drawContent(Canvas canvas, int x, int y, int width, int height) {
        int alphaPattern = alpha;
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.drawBitmap(imageBitmap, matrix, null);
        if (path != null) {
            int saveState = canvas.saveLayer(x, y, x + width, y + height, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(x, y);
            // The DIFFERENCE clip leaves the square minus the path shape. The overlay therefore covers
            // everything except the path.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            if (patternBitmap != null && !patternBitmap.isRecycled()) {
                BitmapShader shader = new BitmapShader(patternBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
                // The pattern branch sets the alpha on the paint directly; the colour branch folds
                // the alpha into the ARGB colour instead.
                paint.setAlpha(alphaPattern);
            } else {
                setColorTransparentForPaint(colorBg);
            }
            // When the overlay is off, the layer is opened and restored without painting, so only
            // the photo shows.
            if (drawOverlay) {
                canvas.drawRect(0, 0, width, height, paint);
            }
            paint.setShader(null);
            paint.setXfermode(null);
            canvas.restoreToCount(saveState);
        }
    }

    /**
     * Maps a slider value into the range 0.5 to 1.0 and rescales the current path by the ratio of
     * the new margin to the old, so repeated calls compound correctly. For example, with min 1,
     * max 11 and value 6, margin = 0.5 + 0.5*5/10 = 0.75. Starting from 1.0 the path is scaled by
     * 0.75; a later value of 11 scales it by 1.0/0.75 ≈ 1.33. Values outside min..max change
     * nothing, and neither does min >= max.
     */
    public void setPhotoMargin(float curMarginValue, int minValue, int maxValue) {
        if (minValue < maxValue) {
            // A non-positive minimum and a non-positive value are each raised to 1 before the
            // range test.
            if (minValue <= 0)
                minValue = 1;
            if (curMarginValue <= 0)
                curMarginValue = 1f;
            if (curMarginValue > Integer.MAX_VALUE)
                curMarginValue = Integer.MAX_VALUE;
            if (curMarginValue >= minValue * 1.0f && curMarginValue <= maxValue * 1.0f) {
                curMarginValue = DEFAULT_MARGIN + (DEFAULT_MARGIN *
                        (curMarginValue - minValue) / (maxValue - minValue));
                CollageLog.debug(TAG, "setPhotoMargin curMarginValue=" + curMarginValue);
                float scale = curMarginValue / photoMargin;
                // PathScaler receives a copy, and the field is replaced by its result.
                path = PathScaler.scale(new Path(path), scale);
                photoMargin = curMarginValue;
                setDrawOverlay(true);
                invalidate();
            }
        }
    }

    public Path getPath() {
        return path;
    }

    /**
     * Stores a copy, so changes the caller later makes to its own Path do not reach the view.
     */
    public void setPath(Path path) {
        this.path = new Path(path);
        setDrawOverlay(true);
        invalidate();
    }

    /**
     * Turns text into the hole: the text size is set to the clip width, and the text's outline is
     * written into path. Needs clipRect from a prior measure. A null text is ignored, and so is a
     * zero-width clip.
     */
    public void setTextOverlay(String text, Typeface typeFace) {
        if (text != null) {
            if (typeFace != null) {
                textPaint.setTypeface(typeFace);
            }
            if (path == null) {
                path = new Path();
            }
            int width = clipRect.width();
            int height = clipRect.height();
            if (width > 0) {
                textPaint.setTextSize(clipRect.width());
                textBounds.setEmpty();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // Centres horizontally by the text's advance and vertically by its bounds. For
                // example, with width and height 1000, advance 800 and a bounds height of 300, x =
                // 100 and the baseline is y = 350 + 300 = 650.
                float textPosX = (width - textPaint.measureText(text)) / 2;
                float textPosY = (height - textBounds.height()) / 2f + textBounds.height();
                textPaint.getTextPath(text, 0, text.length(), textPosX, textPosY, path);
                setDrawOverlay(true);
                invalidate();
            }
        }
    }

    /**
     * The view takes ownership of the bitmap: the previous pattern is recycled, and this one is
     * later recycled by resetState, setColorBg or reset. A null or recycled input is ignored, and
     * no redraw is requested here.
     */
    public void setBmpPatternBg(Bitmap bmpPatternBg) {
        if (bmpPatternBg != null && !bmpPatternBg.isRecycled()) {
            patternBitmap = recycleBitmap(patternBitmap);
            patternBitmap = bmpPatternBg;
            setDrawOverlay(true);
        }
    }

    /**
     * Keeps the RGB of colorBg but swaps in the pattern alpha; for example, white at alpha 127
     * gives 0x7FFFFFFF.
     */
    private void setColorTransparentForPaint(int colorBg) {
        int red = Color.red(colorBg);
        int green = Color.green(colorBg);
        int blue = Color.blue(colorBg);
        int color = Color.argb(alpha, red, green, blue);
        paint.setColor(color);
    }

    /**
     * Renders the same layers as drawContent into a new ARGB_8888 bitmap, a square with sides of
     * getWidth(), drawn from origin 0 with no clip offset. If creating the shader runs out of
     * memory, the pattern field is replaced by a half-size copy and the shader is built again.
     */
    public Bitmap getCollagedBitmap() {
        Bitmap resultCollageBitmap = Bitmap.createBitmap(getWidth(), getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultCollageBitmap);
        // The alpha goes on the shared paint as full opacity before the transparent clearing rect.
        int alphaImage = 0xFF;
        // Set and build the image view
        paint.setAlpha(alphaImage);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, getWidth(), getWidth(), paint);
        canvas.drawBitmap(imageBitmap, matrix, null);
        // As in drawContent, no path means no overlay.
        if (path == null) {
            return resultCollageBitmap;
        }
        // set the pattern view on the top
        int saveState = canvas.saveLayer(0, 0, getWidth(), getWidth(), null, Canvas.ALL_SAVE_FLAG);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            try {
                BitmapShader shader =
                        new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                patternBitmap = Bitmap.createScaledBitmap(patternBitmap, patternBitmap.getWidth() / 2,
                        patternBitmap.getHeight() / 2, false);
                BitmapShader shader =
                        new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
            // The same pattern alpha is used as on screen, so the saved image matches the preview.
            paint.setAlpha(alpha);
        } else {
            setColorTransparentForPaint(colorBg);
        }

        if (drawOverlay) {
            canvas.drawRect(0, 0, getWidth(), getWidth(), paint);
        }

        paint.setShader(null);
        paint.setXfermode(null);
        canvas.restoreToCount(saveState);
        return resultCollageBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Keeps its own mutable ARGB_8888 copy and recycles the previous one. It then refits using the
     * current getWidth and getHeight, so it belongs after layout.
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            this.imageBitmap = recycleBitmap(this.imageBitmap);
            this.imageBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int widthContainer = getWidth();
            int heightContainer = getHeight();
            fitToContainer(widthContainer, heightContainer);
        }
    }

    /**
     * Maps curValue linearly onto 0..255. For example, 50 in the range 0..100 gives 50*255/100 =
     * 127 with integer division.
     */
    public void setPatternAlpha(int curValue, int minValue, int maxValue) {
        alpha = (curValue - minValue) * 0xFF / (maxValue - minValue);
        invalidate();
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
    }

    /**
     * Unlike setDrawOverlay, this also requests a redraw.
     */
    public void disableOverlay() {
        setDrawOverlay(false);
        invalidate();
    }

    /**
     * Restores the overlay defaults: the pattern and the hole are dropped, the colour becomes
     * white, alpha returns to half and the margin to 1.0. The photo and the matrix are kept, and
     * no redraw is requested.
     */
    public void resetState() {
        patternBitmap = recycleBitmap(patternBitmap);
        paint.setColor(Color.WHITE);
        colorBg = Color.WHITE;
        alpha = (int) (0.5 * 255);
        photoMargin = DEFAULT_MARGIN * 2;
        path = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square: the width is resolved from the spec and used for both sides, so
        // clipToSquare(w, w) covers the whole view.
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight()
                + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        clipToSquare(w, w);
        setMeasuredDimension(w, w);
    }

    /**
     * Compute midPoint for two pointers
     **/
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * Calculate the distance between two pointers fingers
     **/
    protected float calculateDistance(MotionEvent event) {
        float x, y;
        // With any other pointer count this returns 0, which the callers' 10-pixel thresholds
        // treat as fingers too close together.
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((x * x + y * y));
        }
        return 0f;
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event MotionEvent
     * @return Degrees
     */
    private float calculateRotation(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        // The angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. The
        // gesture uses only its change from startRotation.
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, but the matrix changes only while a live photo is set.
        if (matrix != null && imageBitmap != null && !imageBitmap.isRecycled()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // save the current matrix
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // calculate the distance between two points of the touch
                    // if it's bigger than a defined value then set mode to zoom
                    startDistance = calculateDistance(event);
                    // Fingers 10 px apart or less stay in drag mode, but startRotation is still
                    // recorded.
                    if (startDistance > 10f) {
                        savedMatrix.set(matrix);
                        computeMidPoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    startRotation = calculateRotation(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // set the touch mode back to none
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // if the current touch mode drag do the translation
                    if (touchMode == MODE_DRAG) {
                        // Resetting to savedMatrix on each move makes the offset the total since
                        // the down event. For example, a down at (100,100) and a move to (130,90)
                        // translate by (30,-10).
                        matrix.set(savedMatrix);
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        matrix.postTranslate(dx, dy);
                    }
                    // do the zoom operation or rotate
                    else if (touchMode == MODE_ZOOM) {
                        // calculate the current distance between the two touch points
                        float currentDistance = calculateDistance(event);
                        if (currentDistance > 10) {
                            // Scale motion gives the scaling value of the image
                            // reset the matrix to the saved matrix and scale it by scale
                            // using the mid point between the two finger points
                            matrix.set(savedMatrix);
                            // For example, fingers 200 px apart at the start and 300 px now give a
                            // scale of 1.5 about the starting midpoint.
                            float scale = currentDistance / startDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // Rotation is applied after scaling, about a pivot at the matrix
                        // translation plus half the bitmap size times MSCALE_X.
                        if (imageBitmap != null && event.getPointerCount() == 2) {
                            rotation = calculateRotation(event);
                            float r = rotation - startRotation;
                            CollageLog.debug(TAG, "rotation value=" + r);
                            // rotate the matrix by r angle around the
                            // translated and scaled center of the image
                            float[] matrixValues = new float[9];
                            matrix.getValues(matrixValues);
                            float transX = matrixValues[Matrix.MTRANS_X];
                            float transY = matrixValues[Matrix.MTRANS_Y];
                            float sx = matrixValues[Matrix.MSCALE_X];
                            float xc = (imageBitmap.getWidth() / 2) * sx;
                            float yc = (imageBitmap.getHeight() / 2) * sx;
                            matrix.postRotate(r, transX + xc, transY + yc);
                        }
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public int getColorBg() {
        return colorBg;
    }

    /**
     * Switching to a plain colour recycles the pattern, because drawContent uses colorBg only when
     * no live pattern exists.
     */
    public void setColorBg(int colorBg) {
        patternBitmap = recycleBitmap(patternBitmap);
        this.colorBg = colorBg;
        invalidate();
    }
}
