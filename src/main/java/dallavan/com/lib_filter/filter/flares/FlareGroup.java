/*
 * Base for a set of flares the user rotates, scales and drags together. One finger, through
 * onTouchEvent or moveTo, turns its position relative to the view centre into a rotation and a
 * scale passed to rotateAround and scaleAround, which subclasses override to decide where the
 * change lands. Two fingers add their movement to offset. Subclasses draw the flares with the
 * shared matrix and offset; onSizeChanged must run before any transform, as it sets the centre.
 */
package dallavan.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class FlareGroup {
    /**
     * Side length of the square space in which flare bounds are given.
     */
    public static final float REFERENCE_SIZE = 800.0f;

    protected List<Flare> flares;

    protected PointF touchPoint = new PointF();
    protected PointF lastTouch;
    protected PointF offset = new PointF();

    protected double angle;
    /**
     * Distance of the previous touch from the centre, the base for the next relative scale.
     */
    protected double radius = -1.0;
    protected float width;
    protected float height;
    protected PointF center;

    protected boolean multiTouch;
    protected Matrix matrix = new Matrix();

    public FlareGroup() {
        flares = new ArrayList<>();
    }

    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawFlares(canvas);
    }

    protected abstract void drawFlares(Canvas canvas);

    /**
     * The starting radius is half the diagonal: 800 × 400 gives about 447.
     */
    public void onSizeChanged(int w, int h) {
        center = new PointF();
        width = w;
        height = h;
        center.x = width / 2;
        center.y = height / 2;

        radius = Math.sqrt(center.x * center.x + center.y * center.y);

        for (Flare flare : flares) {
            flare.setWidth(w);
            flare.setHeight(h);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (!multiTouch) {
                        touchPoint.set(event.getX(), event.getY());
                        updateTransform(touchPoint.x, touchPoint.y);
                    } else {
                        if (lastTouch == null) {
                            lastTouch = new PointF(event.getX(0), event.getY(0));
                        } else {
                            // Each later move adds only the first pointer's change since the last
                            // event, to both the drag offset and the touch point.
                            offset.x += (event.getX(0) - lastTouch.x);
                            offset.y += (event.getY(0) - lastTouch.y);
                            touchPoint.x += (event.getX(0) - lastTouch.x);
                            touchPoint.y += (event.getY(0) - lastTouch.y);
                            lastTouch.set(event.getX(0), event.getY(0));
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches single-finger rotate and scale to dragging, from
                    // where the fingers are now.
                    multiTouch = true;
                    lastTouch = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    multiTouch = false;
                    break;
            }
        } catch (Exception e) {
            // A failing event is printed and ignored, leaving state as far as it got.
            e.printStackTrace();
        }
    }

    /**
     * Needs onSizeChanged first; with no centre set this throws, while onTouchEvent catches.
     */
    public void moveTo(float x, float y) {
        touchPoint.set(x, y);
        updateTransform(touchPoint.x, touchPoint.y);
    }

    private void updateTransform(float x, float y) {
        double deltaY = y - offset.y - center.y;
        double deltaX = x - offset.x - center.x;
        // At the centre itself there is no angle or distance to follow.
        if (deltaY == 0 && deltaX == 0) {
            return;
        }
        // A vertical touch line makes deltaX zero and the ratio infinite; atan then gives plus or
        // minus 90 degrees.
        double newAngle = Math.toDegrees(Math.atan(deltaY / deltaX));
        // Shifting by 90 degrees spreads atan's half range over the full circle: a touch right of
        // the centre gives 90, one straight below gives 0.
        if (deltaX > 0) newAngle += 90;
        else newAngle -= 90;
        // Passes the change from the previous angle, so turning from 90 to 0 rotates by 90.
        rotateAround((float) (angle - newAngle), width / 2, height / 2);
        angle = newAngle;

        deltaX = width / REFERENCE_SIZE * deltaX;
        // With w 800 and h 400: deltaX is multiplied by 1, deltaY by 400 / 400 = 1.
        deltaY = height / (height * REFERENCE_SIZE / width) * deltaY;

        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // Scale is relative to the previous distance: 224 after 447 gives about 0.5, then 448
        // after 224 gives 2.
        double scale = (distance / radius);

        scaleAround((float) scale, (float) scale, width / 2, height / 2);

        radius = distance;
    }


    /**
     * alpha is a percentage of each flare's initial alpha: 50 with an initial 200 sets 100.
     */
    public void setAlpha(int alpha) {
        for (Flare flare : flares)
            flare.setAlpha((int) (alpha * flare.getInitialAlpha() / 100.0f));
    }

    public void addFlare(Flare flare) {
        if (flares != null && flare != null) flares.add(flare);
    }

    /*
     * Matrix methods
     */

    public void rotate(float degrees) {
        matrix.postRotate(degrees);
    }

    public void rotateAround(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
    }

    public void scale(float x, float y) {
        matrix.postScale(x, y);
    }

    public void scaleAround(float x, float y, float px, float py) {
        matrix.postScale(x, y, px, py);
    }

    public PointF getOffset() {
        return offset;
    }

    public void setOffset(PointF offset) {
        this.offset = offset;
    }

    public void recycle() {
        for (Flare flare : flares)
            flare.recycle();
    }
}
