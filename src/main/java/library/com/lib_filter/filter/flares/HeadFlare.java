/*
 * Flare drawn centred on a set point rather than at its rectangle; the group matrix is only
 * checked for null and alpha is applied unscaled, and setCenter must run before drawing.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class HeadFlare extends Flare
{
	private PointF center;

	public HeadFlare(RectF rect, float angle, int alpha)
	{
		super(rect, angle, alpha);
	}

	public PointF getCenter()
	{
		return center;
	}

	public void setCenter(PointF center)
	{
		this.center = center;
	}

	@Override
	protected void drawBitmap(Canvas canvas, Matrix m)
	{
		if (m != null && bitmap != null && !bitmap.isRecycled())
		{
			paint.setAlpha(alpha);
			paint.setAntiAlias(true);

			Matrix drawMatrix = new Matrix(matrix);

			float[] pts = new float[2];
			pts[0] = bitmap.getWidth();
			pts[1] = bitmap.getHeight();

			drawMatrix.mapPoints(pts);

			// e.g. a 100x80 bitmap at scale 2 maps to 200x160, so centre (300, 400) puts the
			// top-left at (200, 320).
			drawMatrix.postTranslate(center.x - pts[0] / 2, center.y - pts[1] / 2);
			drawMatrix.postRotate(rotation, center.x, center.y);
			canvas.drawBitmap(bitmap, drawMatrix, paint);
		}
	}
}
