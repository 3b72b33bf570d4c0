/*
 * Stand-in for the crop view of the SimpleCropView library: the image is fitted into the view, a
 * frame of the chosen ratio lies over it, touch moves the frame or resizes it by a corner, and
 * the pixels inside the frame are cut from the bitmap.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode { FREE, FIT_IMAGE, SQUARE, CIRCLE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16, CUSTOM }

    /**
     * This minimum frame side is in pixels, whereas the library's minimum frame size is in dp,
     * 50dp unless set.
     */
    private static final float MIN_FRAME = 50f;
    private Bitmap bitmap;
    private CropMode mode = CropMode.FREE;
    private float customX = 1, customY = 1;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private float scale = 1f;
    // 0 moves the frame, 1 to 4 drag the corners left-top, right-top, left-bottom, right-bottom.
    private int handle = -1;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDebug(boolean debug) {
        // The library draws touch areas in debug mode; this stand-in has none to show.
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        layoutFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        layoutFrame();
    }

    /** Custom ratio x:y. */
    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        setCropMode(CropMode.CUSTOM);
    }

    /** Width over height that the frame keeps, or 0 when free. */
    private float ratio() {
        switch (mode) {
            case FIT_IMAGE: return bitmap.getWidth() / (float) bitmap.getHeight();
            case SQUARE: case CIRCLE: return 1f;
            case RATIO_4_3: return 4f / 3;
            case RATIO_3_4: return 3f / 4;
            case RATIO_16_9: return 16f / 9;
            case RATIO_9_16: return 9f / 16;
            case CUSTOM: return customX / customY;
            default: return 0f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /** Fits the image into the view and puts the largest frame of the ratio at its centre. */
    private void layoutFrame() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            return;
        }
        scale = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
        float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (vw - iw) / 2, top = getPaddingTop() + (vh - ih) / 2;
        imageRect.set(left, top, left + iw, top + ih);
        float r = ratio();
        float fw = iw, fh = ih;
        if (r > 0) {
            fw = Math.min(iw, ih * r);
            fh = fw / r;
        }
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2, imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        invalidate();
    }

    /**
     * This stub draws no corner handles or guide lines, only the dim overlay and a white outline,
     * unlike the library, which can draw both over the frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Dims the image outside the frame, then outlines the frame.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(imageRect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawFrame(canvas);
        paint.setXfermode(null);
        canvas.restoreToCount(save);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        if (mode == CropMode.CIRCLE) {
            canvas.drawOval(frame, paint);
        } else {
            canvas.drawRect(frame, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                lastX = x;
                lastY = y;
                return handle >= 0;
            case MotionEvent.ACTION_MOVE:
                if (handle == 0) {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (handle > 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                handle = -1;
                return true;
        }
    }

    private int findHandle(float x, float y) {
        float touch = Math.max(MIN_FRAME / 2, Math.min(frame.width(), frame.height()) / 4);
        for (int i = 1; i <= 4; i++) {
            float cx = (i % 2 == 1) ? frame.left : frame.right;
            float cy = (i <= 2) ? frame.top : frame.bottom;
            if (Math.abs(x - cx) < touch && Math.abs(y - cy) < touch) {
                return i;
            }
        }
        return frame.contains(x, y) ? 0 : -1;
    }

    /** Moves the dragged corner while the opposite one stays, inside the image and at the ratio. */
    private void resize(float x, float y) {
        boolean right = handle % 2 == 0, bottom = handle > 2;
        float ax = right ? frame.left : frame.right, ay = bottom ? frame.top : frame.bottom;
        float maxW = right ? imageRect.right - ax : ax - imageRect.left;
        float maxH = bottom ? imageRect.bottom - ay : ay - imageRect.top;
        float w = Math.min(maxW, Math.max(MIN_FRAME, right ? x - ax : ax - x));
        float h = Math.min(maxH, Math.max(MIN_FRAME, bottom ? y - ay : ay - y));
        float r = ratio();
        if (r > 0) {
            w = Math.min(Math.min(maxW, maxH * r), Math.max(w, h * r));
            h = w / r;
        }
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    /** The frame in the bitmap's pixels. */
    public RectF getActualCropRect() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        return new RectF((frame.left - imageRect.left) / scale, (frame.top - imageRect.top) / scale,
                (frame.right - imageRect.left) / scale, (frame.bottom - imageRect.top) / scale);
    }

    /** The pixels inside the frame; in circle mode those outside the circle are transparent. */
    public Bitmap getCroppedBitmap() {
        RectF r = getActualCropRect();
        if (r == null) {
            return null;
        }
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        int w = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int h = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, w), Math.max(1, h));
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Path path = new Path();
        path.addOval(new RectF(0, 0, circle.getWidth(), circle.getHeight()), Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(cropped, 0, 0, null);
        return circle;
    }
}
