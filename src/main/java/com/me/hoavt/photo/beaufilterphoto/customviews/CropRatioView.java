/*
 * Draws a small preview of one crop aspect ratio: a frame fitted to that ratio inside the area
 * above a text label, with decorations that depend on the ratio type. Callers configure it through
 * chained setters: setRatioType picks an index into the ratios table, setLabel measures the text
 * and derives the padding that all spacing uses, and setActive recolors every paint. Each onDraw
 * recomputes cropRect from the view size and those metrics, draws the label, then either a thin
 * circle or a rounded frame with handles. Nothing is drawn until both a ratio type and a label are
 * set, and no setter invalidates, so changes appear on the next draw.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.me.hoavt.photo.beaufilterphoto.util.CanvasUtils;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;

public class CropRatioView extends View {
    /**
     * Ratio type constants double as indexes into the ratios table; RATIO_NONE is the only one
     * that is not, and drawRatioFrame returns before looking it up.
     */
    public static final int RATIO_NONE = -1;
    public static final int RATIO_SQUARE_A = 0;
    public static final int RATIO_CIRCLE_A = 1;
    public static final int RATIO_SQUARE_B = 2;
    public static final int RATIO_CIRCLE_B = 3;
    public static final int RATIO_5_4 = 4;
    public static final int RATIO_4_3 = 5;
    public static final int RATIO_7_5 = 6;
    public static final int RATIO_3_2 = 7;
    public static final int RATIO_34_21 = 8;
    public static final int RATIO_16_9 = 9;
    public static final int RATIO_4_5 = 10;
    public static final int RATIO_3_4 = 11;
    public static final int RATIO_5_7 = 12;
    public static final int RATIO_2_3 = 13;
    public static final int RATIO_21_34 = 14;
    public static final int RATIO_9_16 = 15;

    /**
     * Equals the length of the ratios table, so valid types run from 0 to RATIO_COUNT - 1.
     */
    public static final int RATIO_COUNT = 16;
    private static final String TAG = CropRatioView.class.getSimpleName();
    private static final float DEFAULT_STROKE_WIDTH = 5.0f;
    /**
     * The same 15 appears as a literal in the arc start offsets in drawHandles, so changing this
     * value leaves those offsets as they are.
     */
    private final float cornerRadius = 15f;
    private Paint fillPaint, strokePaint;
    private TextPaint textPaint;
    private RectF cropRect = new RectF();
    private RectF arcRect = new RectF();
    /**
     * Width-to-height ratio per type: the four square and circle types all use 1, landscape types
     * are above 1 and portrait types below 1, which decides which side takes the full size in
     * drawRatioFrame.
     */
    private float[] ratios = {1, 1, 1, 1, 5f / 4, 4f / 3, 7f / 5, 3f / 2, 34f / 21, 16f / 9, 4f / 5, 3f / 4, 5f / 7, 2f / 3, 21f / 34, 9f / 16};
    private int ratioType = RATIO_NONE;
    private String label = null;
    /**
     * Ratio of the last drawn frame, returned by getRatio; it stays 1.0 until a draw gets past the
     * early returns.
     */
    private float ratio = 1.0f;
    /**
     * Half the label's text height, set by updateLabelMetrics; it stays 0 until a label is
     * measured.
     */
    private float padding = 0.0f;
    /**
     * Top of the band reserved for the label, recomputed on each draw.
     */
    private float separatorY = 0.0f;
    private float textHeight = 0.0f;
    private float textWidth = 0.0f;
    /**
     * Reset and refilled by each drawRoundedFrame call rather than allocated per draw.
     */
    private Path roundPath = null;

    public CropRatioView(Context context) {
        super(context);
        initPaints();
    }

    public CropRatioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CropRatioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * All three paints start white, the same color setActive(true) gives; the text size of 20
     * holds until setLabelTextSize is called.
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);

        roundPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a canvas without hardware acceleration the view is put on a software layer; this
        // check and call repeat on every such draw.
        if (!canvas.isHardwareAccelerated()) {
            setSoftwareLayer(this, true);
        }
        drawRatioFrame(canvas);
    }

    private void drawRatioFrame(Canvas canvas) {
        // early get out if no valid parameter is set
        if (ratioType == RATIO_NONE || label == null) return;

        int w = getWidth();
        int h = getHeight();
        // Counting up from the bottom edge: one padding under the text, the text height, then half
        // a padding of gap, so the label baseline lands at h - padding; a view too short for that
        // band draws nothing.
        separatorY = h - padding - textHeight - padding / 2;
        if (Float.compare(separatorY, 0.0f) <= 0) return;
        // Side of the square the frame must fit in: the width less padding on both sides, or the
        // height above the label less another padding and a half; e.g. w=200, h=240, padding 10
        // gives separatorY 205 and max = min(180, 190) = 180.
        int max = Math.min((int) (w - padding * 2), (int) (separatorY - padding / 2 - padding));
        ratio = getRatioValue(ratioType);
        Logger.log(TAG, "w=" + w + "_h=" + h + "_ratio=" + ratio);
        float centerX = w >> 1;
        // The frame is centered in that top square rather than in the full view height, which
        // keeps it above the label.
        float centerY = max >> 1;
        // A max of 0 or 1 shifts down to 0, so very small views also return here, as do views 0 or
        // 1 px wide.
        if (centerX <= 0 || centerY <= 0) return;
        // fit the frame inside the available square, keeping the ratio
        float thisW;
        float thisH;
        // The longer side takes the full max: for 4:3 with max 180 the frame is 180 wide and 135
        // high; for 3:4 it is 135 wide and 180 high.
        if (ratio >= 1.0f) {
            thisW = max;
            thisH = thisW / ratio;
        } else {
            thisH = max;
            thisW = thisH * ratio;
        }

        Logger.log(TAG, "mRatio=" + ratio + "_w=" + thisW + "_h=" + thisH);

        float thisX = thisW / 2.0f;
        float thisY = thisH / 2.0f;

        Logger.log(TAG, "center:Xx=" + thisX + "_Yy=" + thisY);

        // Calculate bound rect
        float left = centerX - thisX + padding;
        float top = centerY - thisY + padding;
        float right = thisW + left - padding;
        float bottom = thisH + top - padding;
        cropRect.set(left, top, right, bottom);

        // drawLabel reads the separatorY set above, so it has to run after that assignment.
        drawLabel(canvas);

        // RATIO_CIRCLE_B gets only a circle inset by padding from the frame's half width, with no
        // frame or handles; the stroke width is halved and then put back so later draws keep the
        // full width.
        if (ratioType == RATIO_CIRCLE_B) {
            float strokeWidth = strokePaint.getStrokeWidth();
            strokePaint.setStrokeWidth(strokeWidth / 2);
            canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2 - padding, strokePaint);
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            drawRoundedFrame(canvas);
            drawHandles(canvas);
        }

    }

    /**
     * Draws the type-specific decorations with a half-width stroke that is restored at the end;
     * types with no case below, such as RATIO_SQUARE_B or RATIO_4_3, get only the rounded frame.
     */
    private void drawHandles(Canvas canvas) {
        // draw corner dots
        float strokeWidth = strokePaint.getStrokeWidth();
        strokePaint.setStrokeWidth(strokeWidth / 2);
        switch (ratioType) {
            // Eight dots: the four corners, pulled 5 px inward on both axes toward the rounded
            // corners, and the four edge midpoints.
            case RATIO_SQUARE_A:
                // Top left
                drawDot(canvas, cropRect.left + 5, cropRect.top + 5);
                // Top middle
                drawDot(canvas, cropRect.centerX(), cropRect.top);
                // Top right
                drawDot(canvas, cropRect.right - 5, cropRect.top + 5);
                // Right middle
                drawDot(canvas, cropRect.right, cropRect.centerY());
                // Bottom right
                drawDot(canvas, cropRect.right - 5, cropRect.bottom - 5);
                // Bottom middle
                drawDot(canvas, cropRect.centerX(), cropRect.bottom);
                // Bottom left
                drawDot(canvas, cropRect.left + 5, cropRect.bottom - 5);
                // Left middle
                drawDot(canvas, cropRect.left, cropRect.centerY());
                break;
            case RATIO_CIRCLE_A:
                // draw a large circle
                canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 4, strokePaint);
                break;
            // Landscape layout with the height counted as 21 units and the width as 34: quarter
            // arcs whose radii step down through 21, 13, 8, 5, 3, 2, 1 and 1 units, each starting
            // 90 degrees further round than the one before.
            case RATIO_34_21:
                float thisHWay = cropRect.height();
                float centerX, centerY, thisRadius;
                float startAngle;

                // quarter circle
                centerX = cropRect.left + thisHWay;
                centerY = cropRect.top + thisHWay;
                // The first arc, centered a height to the right of and below the top-left corner,
                // would start at the bottom-left corner; starting it atan(15 / height) degrees
                // later moves its start about 15 px clear, e.g. a height of 105 gives about 8.13
                // degrees, so it runs from 188.13 over 81.87 degrees.
                startAngle = (float) Math.toDegrees(Math.atan(15f / thisHWay));
                drawArcSegment(canvas, thisHWay, centerX, centerY, 180 + startAngle, 90 - startAngle);

                // quarter circle. diameter = 13
                centerX = cropRect.left + thisHWay;
                thisRadius = 13 * thisHWay / 21f;
                centerY = cropRect.top + thisRadius;
                drawArcSegment(canvas, thisRadius, centerX, centerY, 270, 90);

                // quarter circle. diameter = 8
                thisRadius = 8 * thisHWay / 21f;
                centerX = cropRect.left + (34 * thisHWay / 21f - thisRadius);
                drawArcSegment(canvas, thisRadius, centerX, centerY, 0, 90);

                // quarter circle. diameter = 5
                thisRadius = 5 * thisHWay / 21f;
                centerY = cropRect.top + (thisHWay - thisRadius);
                drawArcSegment(canvas, thisRadius, centerX, centerY, 90, 90);

                // quarter circle. diameter = 3
                thisRadius = 3 * thisHWay / 21f;
                centerX = cropRect.left + thisHWay + thisRadius;
                drawArcSegment(canvas, thisRadius, centerX, centerY, 180, 90);

                // quarter circle. diameter = 2
                thisRadius = 2 * thisHWay / 21f;
                centerY = cropRect.top + 13 * thisHWay / 21f + thisRadius;
                drawArcSegment(canvas, thisRadius, centerX, centerY, 270, 90);

                // quarter circle. diameter = 1
                thisRadius = 1 * thisHWay / 21f;
                centerX = cropRect.left + (2 * thisHWay / 21f / 2 + thisHWay + 3 * thisHWay / 21f);
                drawArcSegment(canvas, thisRadius, centerX, centerY, 0, 90);

                // quarter circle. diameter = 1
                drawArcSegment(canvas, 1 * thisHWay / 21f, centerX, centerY, 90, 90);
                break;
            // Portrait mirror of the case above, with the width as 21 units and the height as 34;
            // the first arc is centered on the left edge and trimmed the same way from its 270
            // degree start at the top-left corner.
            case RATIO_21_34:
                float thisWWay = cropRect.width();
                float radius;
                // quarter circle
                centerX = cropRect.left;
                centerY = cropRect.top + thisWWay;
                startAngle = (float) Math.toDegrees(Math.atan(15f / thisWWay));
                drawArcSegment(canvas, thisWWay, centerX, centerY, 270 + startAngle, 90 - startAngle);

                // quarter circle. diameter = 13
                radius = 13 * thisWWay / 21f;
                centerX = cropRect.left + (thisWWay - radius);
                drawArcSegment(canvas, radius, centerX, centerY, 0, 90);

                // quarter circle. diameter = 8
                radius = 8 * thisWWay / 21f;
                centerY = cropRect.top + (34 * thisWWay / 21f - radius);
                drawArcSegment(canvas, radius, centerX, centerY, 90, 90);

                // quarter circle. diameter = 5
                radius = 5 * thisWWay / 21f;
                centerX = cropRect.left + radius;
                drawArcSegment(canvas, radius, centerX, centerY, 180, 90);

                // quarter circle. diameter = 3
                radius = 3 * thisWWay / 21f;
                centerY = cropRect.top + (thisWWay + radius);
                drawArcSegment(canvas, radius, centerX, centerY, 270, 90);

                // quarter circle. diameter = 2
                radius = 2 * thisWWay / 21f;
                centerX = cropRect.left + (8 * thisWWay / 21f - radius);
                drawArcSegment(canvas, radius, centerX, centerY, 0, 90);

                // quarter circle. diameter = 1
                radius = 1 * thisWWay / 21f;
                centerY = cropRect.top + (thisWWay + 3 * thisWWay / 21f + radius);
                drawArcSegment(canvas, radius, centerX, centerY, 90, 90);

                // quarter circle. diameter = 1
                drawArcSegment(canvas, 1 * thisWWay / 21f, centerX, centerY, 180, 90);
                break;
        }

        // Puts back the full stroke width for the next frame draw.
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Draws one arc of radius r around (centerX, centerY), reusing arcRect as its bounding square;
     * angles are in degrees, clockwise from the positive x axis, and with useCenter false only the
     * curve is stroked.
     */
    private void drawArcSegment(Canvas canvas, float r, float centerX, float centerY, float startAngle, float sweepAngle) {
        arcRect.set(centerX - r, centerY - r, centerX + r, centerY + r);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, strokePaint);
    }

    private void drawDot(Canvas canvas, float x, float y) {
        // Dots use the padding as their radius, so they grow with the label size, falling back to
        // 2 px before any label is measured.
        canvas.drawCircle(x, y, Float.compare(padding, 0.0f) > 0 ? padding : 2.0f, fillPaint);
    }

    private void drawLabel(Canvas canvas) {
        // Centered horizontally by the measured text width; the baseline is separatorY + padding/2
        // + textHeight, which equals h - padding, e.g. 205 + 5 + 20 = 230 in a 240 px view.
        float x = (getWidth() - textWidth) / 2;
        float y = separatorY + padding / 2 + textHeight;
        Logger.log(TAG, "drawLabel:mSeparateLineY=" + separatorY + "_x=" + x + "_y=" + y + "_tw=" + textWidth + "_th=" + textHeight);
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Draw rounded rectangle frame. Make sure {@code cropRect} was already updated.
     *
     * @param canvas : Canvas for drawing frame
     */
    private void drawRoundedFrame(Canvas canvas) {
        roundPath.reset();
        roundPath.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // save and restore bracket the clip changes made through CanvasUtils, so drawing after
        // this method returns is not confined to the frame.
        canvas.save();
        CanvasUtils.clipPath(canvas, roundPath, Region.Op.REPLACE);
        canvas.drawPath(roundPath, strokePaint);
        // reset clip rect
        CanvasUtils.clipRect(canvas, 0, 0, getWidth(), getHeight());
        canvas.restore();
    }

    /**
     * Switches the view between a software layer and no layer; the null means no layer paint.
     */
    public static void setSoftwareLayer(View view, boolean on) {
        view.setLayerType(on ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_NONE, null);
    }

    private float getRatioValue(int type) {
        // Throws ArrayIndexOutOfBoundsException for types outside 0 to RATIO_COUNT - 1; RATIO_NONE
        // never gets here because drawRatioFrame returns first.
        return ratios[type];
    }

    /**
     * Stores the type without checking its range or redrawing.
     */
    public CropRatioView setRatioType(int ratioType) {
        this.ratioType = ratioType;
        return this;
    }

    /**
     * Remeasures the label at the new size, so setLabel has to be called first: updateLabelMetrics
     * reads the label's length.
     */
    public CropRatioView setLabelTextSize(float sizePx) {
        textPaint.setTextSize(sizePx);
        updateLabelMetrics();
        return this;
    }

    /**
     * The color lasts only until the next setActive call, which recolors the text as well.
     */
    public CropRatioView setLabelColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public CropRatioView setLabel(String label) {
        this.label = label;
        updateLabelMetrics();
        return this;
    }


    /**
     * Takes the text's tight bounds from getTextBounds and sets padding to half their height, so
     * every gap and dot size in the layout scales with the text; e.g. a label 20 px high gives
     * padding 10.
     */
    private void updateLabelMetrics() {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        textHeight = bounds.height();
        textWidth = bounds.width();
        padding = textHeight / 2.0f;
    }

    public CropRatioView setActive(boolean active) {
        setColorPaint(active);
        return this;
    }

    private void setColorPaint(boolean isActive) {
        // Inactive previews use dark gray for the frame, dots and label alike.
        int color = isActive ? Color.WHITE : Color.DKGRAY;
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        textPaint.setColor(color);
    }

    public float getRatio() {
        return ratio;
    }
}
