/*
 * Shared state and gesture handling for a set of flares drawn together. setViewSize must run
 * first: it fixes the centre, the starting distance and each flare's size. Single-finger moves
 * turn the touch point's angle and distance from the centre into rotate and scaleAround calls on
 * the shared transform, while two-finger moves shift offset and touchPoint. Subclasses decide in
 * drawFlares how transform and offset reach each flare.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class FlareGroup {
    /** 基础因子 */
    public static final float BASE_SIZE = 800;
    protected PointF center;
    protected PointF touchPoint = new PointF();
    protected PointF lastTouch;
    protected PointF offset = new PointF();
    /** 角度 */
    protected double angle;
    /** 是否多触控(默认为单点) */
    protected boolean multiTouch;
    /** 当前触控点距离中心点的距离 */
    protected double lastDistance = -1;
    /** 当前转换矩阵 */
    protected Matrix transform = new Matrix();
    /** 光效集合 */
    protected List<Flare> flares = new ArrayList<Flare>();
    /** 当前视图宽度 */
    protected float viewWidth;
    /** 当前视图高度 */
    protected float viewHeight;

    /**
     * 绘制当前视图内组合的光效
     * @param canvas
     */
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        drawFlares(canvas);
    }

    protected abstract void drawFlares(Canvas canvas);

    /**
     * 设置视图大小
     * @param width
     * @param height
     */
    public void setViewSize(int width, int height) {
        // center stays null until this runs, so updateRotation before it throws; handleTouch
        // catches that, moveTo does not.
        center = new PointF();
        viewWidth = width;
        this.viewHeight = height;
        center.x = viewWidth / 2;
        center.y = viewHeight / 2;

        // Starts at the half-diagonal; e.g. 800x600 gives centre (400, 300) and a distance of 500.
        this.lastDistance = Math
                .sqrt(center.x * center.x + center.y * center.y);

        for (Flare flare : flares) {
            flare.setWidth(width);
            flare.setHeight(height);
        }
    }

    /**
     * 处理触摸事件
     * @param event
     */
    public void handleTouch(MotionEvent event) {
        try {
        	// TouchEvent 适配
        	int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    // One finger steers by absolute position, so no down event or anchor is
                    // needed.
                    if (!this.multiTouch) {
                        this.touchPoint.set(event.getX(), event.getY());
                        updateRotation(this.touchPoint.x, this.touchPoint.y);
                    } else {
                        // First multi-touch move only records the anchor; a second finger
                        // clears it, so each drag measures from where it starts.
                        if (lastTouch == null) {
                            lastTouch = new PointF(event.getX(0), event.getY(0));
                        } else {
                            // offset and touchPoint move by the same step, so the touch point
                            // keeps its place relative to the group.
                            offset.x += event.getX(0) - lastTouch.x;
                            offset.y += event.getY(0) - lastTouch.y;
                            touchPoint.x += event.getX(0) - lastTouch.x;
                            touchPoint.y += event.getY(0) - lastTouch.y;
                            lastTouch.set(event.getX(0), event.getY(0));
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.multiTouch = true;
                    lastTouch = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.multiTouch = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动到指定点
     * @param x 触点在X轴坐标
     * @param y 触点在Y轴坐标
     */
    public void moveTo(float x, float y) {
        this.touchPoint.set(x, y);
        updateRotation(touchPoint.x, touchPoint.y);
    }

    /**
     * 更新当前视图缩放及旋转
     * @param tx 触点在X轴坐标
     * @param ty 触点在Y轴坐标
     */
    private void updateRotation(float tx, float ty) {
        // e.g. view 800x600, no offset and touch (100, 100) give (-300, -200).
        double deltaX = tx - offset.x - center.x;
        double deltaY = ty - offset.y - center.y;
        // At the centre itself there is no angle or distance to follow.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        // A zero deltaX makes the quotient infinite, so atan gives 90 or -90 degrees instead of
        // failing.
        double tgx = Math.toDegrees(Math.atan(deltaY / deltaX));

        // Adding or subtracting 90 turns atan's half-plane result into a full angle: atan(0.667) =
        // 33.7, so the example gives -56.3. The group then turns by the change from the previous
        // angle, 0 - (-56.3) = 56.3 degrees.
        double angle = deltaX > 0 ? tgx + 90 : tgx - 90;
        rotate((float) (this.angle - angle), viewWidth / 2, viewHeight / 2); 

        this.angle = angle; 

        deltaX = viewWidth / BASE_SIZE * deltaX;
        // Both factors reduce to viewWidth / BASE_SIZE, so x and y scale alike; at width 800 the
        // example stays (-300, -200).
        deltaY = (viewHeight / (viewHeight * BASE_SIZE / viewWidth)) * deltaY;

        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // Scaling is relative to the previous distance; the example gives 360.6 / 500 = 0.72.
        double scale = distance / lastDistance;

        scaleAround((float) scale, (float) scale, viewWidth / 2, viewHeight / 2);
        this.lastDistance = distance;
    }

    /**
     * 设置当前视图alpha值
     * @param alpha
     */
    public void setAlpha(int alpha) {
        for (Flare flare : flares) {
            // alpha is a percentage of each flare's parsed alpha, e.g. 200 at 50 gives 100,
            // truncated to int.
            flare.setAlpha((int) (flare.getInitialAlpha() * alpha / (float) 100));
        }
    }

    /**
     * 添加一个新的光效
     * @param flare
     */
    public void addFlare(Flare flare) {
        if (flares != null && flare != null) {
            flares.add(flare);
        }
    }

    /**
     * 旋转
     * @param degrees
     */
    public void rotate(float degrees) {
        transform.postRotate(degrees);
    }

    /**
     * 围绕旋转点旋转
     * @param degrees
     * @param px
     * @param py
     */
    public void rotate(float degrees, float px, float py) {
        transform.postRotate(degrees, px, py);
    }

    /**
     * 基于 x轴和y轴缩放
     * @param sx
     * @param sy
     */
    public void scale(float sx, float sy) {
        transform.postScale(sx, sy);
    }

    /**
     * 围绕某点(px, py)进行缩放
     * @param sx
     * @param sy
     * @param px
     * @param py
     */
    public void scaleAround(float sx, float sy, float px, float py) {
        transform.postScale(sx, sy, px, py);
    }

    public PointF getOffset() {
        return offset;
    }

    public void setOffset(PointF offset) {
        // The PointF is kept, not copied, so later drags also change the caller's object.
        this.offset = offset;
    }

    public void recycle() {
        for (Flare flare : flares) {
            flare.recycle();
        }
    }
}
