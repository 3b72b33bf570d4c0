/*
 * One image of a flare effect, placed by a rectangle in 800-unit base coordinates and drawn
 * through a matrix supplied by its group. On its first draw it sets its own scale matrix from the
 * canvas size. Each draw then scales the rectangle by the width and height set from the group,
 * maps the corners through the group matrix and draws the bitmap at the mapped top-left, turned
 * about the mapped rectangle's middle.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Flare
{
	protected Bitmap bitmap;
	protected RectF rect;
	protected Paint paint;
	protected Matrix matrix;
	protected int alpha = 255;
	protected int initialAlpha = 255;
	protected int width;
	protected int height;
	// in degrees
	protected float rotation;

	protected boolean sized;

	public Flare(RectF rect, float angle, int alpha)
	{
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		init(rect, angle, alpha);
	}

	public void draw(Canvas canvas, Matrix m)
	{
		// Sizing happens once, from the first canvas drawn on; later canvases of another size
		// reuse that scale.
		if (!sized)
		{
			setSize(canvas.getWidth(), canvas.getHeight());
			sized = true;
		}

		drawBitmap(canvas, m);
	}

	protected void drawBitmap(Canvas canvas, Matrix m)
	{
		if (m != null && bitmap != null && !bitmap.isRecycled())
		{
			// Opacity is scaled like a radius by m and capped at 255; e.g. alpha 200 under a
			// uniform 2x scale becomes 400, then 255.
			int drawAlpha = (int) m.mapRadius(alpha);
			if (drawAlpha > 255)
			{
				drawAlpha = 255;
			}
			paint.setAlpha(drawAlpha);

			Matrix drawMatrix = new Matrix(matrix);
			// With width 1600, a left of 100 base units becomes 200 pixels; width and height stay
			// 0 until the group's setViewSize sets them.
			float l = rect.left * width / FlareGroup.BASE_SIZE;
			float t = rect.top * height / FlareGroup.BASE_SIZE;
			float w = rect.width() * width / FlareGroup.BASE_SIZE;
			float h = rect.height() * height / FlareGroup.BASE_SIZE;
			float[] pts = { l, t, // LT,
					l + w, t, // RT
					l + w, t + h, // RB
					l, t + h // LB
			};
			m.mapPoints(pts);
			drawMatrix.postTranslate(pts[0], pts[1]);
			// The pivot is the midpoint between the mapped left-top corner and the right edge
			// (pts[2]) and bottom edge (pts[5]).
			drawMatrix.postRotate(rotation, pts[0] + (pts[2] - pts[0]) / 2f, pts[1] + (pts[5] - pts[1]) / 2f);
			canvas.drawBitmap(bitmap, drawMatrix, paint);
		}
	}

	protected void setSize(int vw, int vh)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{

			float drawnHeight = vh * rect.height() / FlareGroup.BASE_SIZE;
			float drawnWidth = vw * rect.width() / FlareGroup.BASE_SIZE;

			// s equals vw / BASE_SIZE and scales both axes; e.g. vw 1600, rect width 100 and
			// bitmap width 50 give an x scale of 2 * 2 = 4, drawing 200 pixels.
			float s = drawnWidth / rect.width();
			// 矩阵缩放
			matrix.setScale(rect.width() / bitmap.getWidth() * s, (rect.height() / bitmap.getHeight()) * s);
		}
	}

	public void recycle()
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	private void init(RectF rect, float rotation, int alpha)
	{
		this.rect = rect;
		this.alpha = alpha;
		this.initialAlpha = alpha;
		this.rotation = rotation;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public int getAlpha()
	{
			return alpha;
	}

	public void setAlpha(int alpha)
	{
			this.alpha = alpha;
	}
	
	public float getRotation()
	{
		return rotation;
	}

	public void setRotation(float angle)
	{
		this.rotation = angle;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getInitialAlpha()
	{
		return initialAlpha;
	}
}
