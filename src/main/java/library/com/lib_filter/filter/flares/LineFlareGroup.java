/*
 * Flare group laid out along a line, with a separate head flare that follows the touch point.
 * Rotation is kept as an angle applied to the canvas around the shifted view centre, and scaling
 * stretches only the y axis. The head flare is drawn last, outside the rotated layer, so it stays
 * upright and on top.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineFlareGroup extends FlareGroup
{
	private HeadFlare headFlare;
	private float rotation;

	public LineFlareGroup()
	{
	}

	@Override
	public void setViewSize(int vw, int vh)
	{
		super.setViewSize(vw, vh);
		if (null != headFlare)
		{
			headFlare.setWidth(vw);
			headFlare.setHeight(vh);
		}
	}

	@Override
	public void drawFlares(Canvas canvas)
	{
		// The layer confines the canvas rotation so restoreToCount undoes it before the head flare
		// is drawn.
		int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.rotate(rotation, canvas.getWidth() / 2 + offset.x, canvas.getHeight() / 2 + offset.y);

		for (Flare flare : flares)
		{
			Matrix m = new Matrix(transform);
			m.postTranslate(offset.x, offset.y);
			flare.draw(canvas, m);
		}

		canvas.restoreToCount(sc);

		if (headFlare != null)
		{
			if (multiTouch)
			{
				headFlare.setCenter(new PointF(touchPoint.x + offset.x, touchPoint.y + offset.y));
			}

			headFlare.setCenter(touchPoint);
			headFlare.draw(canvas, transform);
		}
	}

	@Override
	public void handleTouch(MotionEvent event)
	{
		super.handleTouch(event);
	}

	@Override
	public void rotate(float degrees, float px, float py)
	{
		// Accumulated instead of applied to transform; e.g. the 56.3-degree step from moveTo(100,
		// 100) on 800x600 leaves rotation at -56.3.
		rotation -= degrees;
	}

	@Override
	public void scaleAround(float sx, float sy, float px, float py)
	{
		// Only the y axis is scaled, about (px, py).
		transform.postScale(1, sy, px, py);
	}

	public HeadFlare getHeadFlare()
	{
		return this.headFlare;
	}

	public void setHeadFlare(HeadFlare headFlare)
	{
		this.headFlare = headFlare;
	}

	@Override
	public void setAlpha(int alpha)
	{
		super.setAlpha(alpha);
		if (headFlare != null)
		{
			// The head flare sits outside flares, so its alpha is scaled here the same way.
			headFlare.setAlpha((int) (headFlare.getInitialAlpha() * alpha / (float) 100));
		}
	}

	@Override
	public void scale(float sx, float sy)
	{
		transform.postScale(sx, sy);
	}

	@Override
	public void recycle()
	{
		for (Flare flare : flares)
		{
			flare.recycle();
		}

		// The head flare sits outside the list and is recycled separately.
		if (headFlare != null) headFlare.recycle();
	}
}
