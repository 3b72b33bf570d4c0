/*
 * Shows a private copy of a bitmap fitted into a centered rectangle, with a white 3x3 grid over
 * it. The image can be rotated through rotateTo or rotateBy, pinch-zoomed, and exported at the
 * rectangle's size. setBitmap copies the bitmap and calls updateRect, which gets the fit-center
 * rect from UiHelper using the view's current size. fitToRect then builds the base matrix and
 * saves it as initialMatrix. Rotation and zoom post-multiply onto matrix about the rect's center.
 * Drawing, rotation and touch do nothing until rect exists.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.me.hoavt.photo.beaufilterphoto.util.CanvasUtils;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

public class RotateImageView extends View {
    /**
     * rotation holds the last angle given to rotateTo and starts at this value. rotateTo applies
     * only the difference from it.
     */
    public static final int DEFAULT_ROTATION = 50;
	private static final float STROKE_WIDTH = 3f;
	private static final String TAG = RotateImageView.class.getSimpleName();
    private static final int STATE_IDLE = 0;
	private static final int STATE_ZOOM = 2;
	private Bitmap bitmap = null; 
	private Matrix matrix = null;
	private Matrix initialMatrix = null;
	private Rect rect = null;
	private Paint paint = null;
    private static final int DEFAULT_OFFSET = 0;
	private Matrix touchStartMatrix = new Matrix();
	/**
	 * Finger spacing when the second pointer went down. It is the divisor for the pinch scale.
	 */
	private float startDistance = 1f;
	private int touchMode = STATE_IDLE;
	private int rotation = DEFAULT_ROTATION;

	public RotateImageView(Context context) {
		super(context);
		initPaints();
	}
	public RotateImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}
    public void release() {
    	bitmap= BitmapUtils.recycleBitmap(bitmap);
    	matrix=null;
    	initialMatrix=null;
    	rect=null;
    	touchStartMatrix=null;
    	paint=null;
    }
	private void initPaints() {
		matrix = new Matrix();
		initialMatrix = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawOverlay(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void drawOverlay(Canvas canvas) {
		if (rect == null) {
			return;
		}
		drawContent(canvas);
		drawGrid(canvas);
	}
	private void drawGrid(Canvas canvas) {
		// Integer division. For a width of 100 the step is 33, so the last vertical line falls at
		// left+99 rather than exactly on rect.right.
		int stepX = rect.width() / 3;
		int stepY = rect.height() / 3;

		// Four lines cover both edges and the two inner dividers.
		for (int i = 0; i < 4; i++) {
			drawHorizontalLine(canvas, rect.left, rect.right, rect.top + i * stepY);
		}
		for (int i = 0; i < 4; i++) {
			drawVerticalLine(canvas, rect.left + i * stepX, rect.top, rect.bottom);
		}
	}

	private void drawHorizontalLine(Canvas canvas, float left, float right, float y) {
		canvas.drawLine(left, y, right, y, paint);
	}

	private void drawVerticalLine(Canvas canvas, float x, float top, float bottom) {
		canvas.drawLine(x, top, x, bottom, paint);
	}


	private void drawContent(Canvas canvas) {
		Logger.d(TAG, "onDraw2");
		// Clipping hides the parts of the bitmap that rotation or zoom push outside the rect.
		CanvasUtils.clipToRect(canvas, rect);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = BitmapUtils.recycleBitmap(this.bitmap);
		// The view keeps a mutable ARGB_8888 copy. Only this copy is recycled, on the next
		// setBitmap or in release; the caller's bitmap is left alone.
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (BitmapUtils.isBitmapValid(this.bitmap)) {
			Logger.d(TAG, "mBitmap:w=" + this.bitmap.getWidth() + "_h=" + this.bitmap.getHeight());
			updateRect(getWidth(), getHeight());
		}
	}

	public void fitToRect() {
		if (rect == null) {
			return;
		}

		if (!BitmapUtils.isBitmapValid(bitmap) || matrix == null) {
			return;
		}


		// Example: a 1000x500 bitmap in a 400x200 rect gives a scale of 0.4 on both axes, then a
		// shift to the rect's top-left.
		float scaleX = rect.width() * 1f / bitmap.getWidth();
		float scaleY = rect.height() * 1f / bitmap.getHeight();
		matrix.setScale(scaleX, scaleY);
		matrix.postTranslate(rect.left, rect.top);
		// Saved so that resetMatrix can undo any rotation and zoom.
		initialMatrix.set(matrix);

	}
	public void resetMatrix() {
		matrix.set(initialMatrix);
	}
	public void rotateTo(int degree) {
		// Example: with rotation at 50, rotateTo(80) rotates by 30, and rotation becomes 80.
		rotateBy(degree - rotation);
        rotation = degree;
	}

	/**
	 * Only the stored angle is reset, not the matrix. Pair this call with resetMatrix to keep the
	 * two in step.
	 */
	public void resetRotation() {
		rotation = DEFAULT_ROTATION;
	}

	public void rotateBy(float degree) {
		if (rect == null) {
			return;
		}
		// The angle is negated before rotating, and the rotation is about the rect's center.
		matrix.postRotate(-degree, rect.centerX(), rect.centerY());
        invalidate();
    }

	public Rect getRect() {
		return rect;
	}

	public void updateRect(int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// A new Rect is made each time, so a Rect returned earlier by getRect keeps its old
		// values.
		rect = new Rect();
		Rect newRect = (UiHelper.getFitCenterRect(bitmap.getWidth(), bitmap.getHeight(), width, height));
		rect.set(newRect);
        
		Logger.d(TAG, "mRect=" + rect);
		fitToRect();
        invalidate();
	}
    public Bitmap getRotatedBitmap() {
        Bitmap rotated = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        if (!BitmapUtils.isBitmapValid(rotated)) {
            return null;
        }
        Canvas canvas = new Canvas(rotated);
        canvas.drawColor(Color.TRANSPARENT);
        // When the rect is centered in the view, this equals -rect.left. Example: a view 1080 wide
        // with a rect 800 wide gives -140, which moves the rect's left edge to 0 in the output.
        float offsetX = (rect.width() - getWidth()) / 2.0f;
        float offsetY = (rect.height() - getHeight()) / 2.0f;
        // The translation goes on a copy, so the view's own matrix stays as shown.
        Matrix exportMatrix = new Matrix(matrix);
        exportMatrix.postTranslate(offsetX,offsetY);
        canvas.drawBitmap(bitmap, exportMatrix, null);
        return rotated;
    }

	/**
	 * Returns the Euclidean distance between the first two pointers, or 0 unless exactly two are
	 * down.
	 */
	protected float getPinchDistance(MotionEvent event) {
		float x;
		float y;
		if (event.getPointerCount() == 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} else {
			return 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when the view is not ready, so the gesture stream still comes here.
		if(matrix==null || rect==null) return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot taken at gesture start. Each zoom step is computed from it.
                touchStartMatrix.set(matrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == STATE_ZOOM) {
                    float distance = getPinchDistance(event);
                    if (distance > 10f) {
                        // Restoring the snapshot each move keeps the scale relative to the gesture
                        // start instead of compounding it. Example: a start spacing of 200 and a
                        // current spacing of 300 scale by 1.5 about the center.
                        matrix.set(touchStartMatrix);
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends zoom mode. A single finger does not move the image.
                touchMode = STATE_IDLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = getPinchDistance(event);
                // A spacing of 10 px or less is ignored, which keeps startDistance away from tiny
                // divisors.
                if (startDistance > 10) {
                    touchStartMatrix.set(matrix);
                    touchMode = STATE_ZOOM;
                }
                break;
            default:
                break;
        }
		return true;
	}
}
