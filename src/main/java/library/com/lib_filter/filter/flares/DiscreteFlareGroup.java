/*
 * Flare group that draws each flare through the shared transform plus the drag offset, and applies
 * rotation to that transform in reverse.
 */
package library.com.lib_filter.filter.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class DiscreteFlareGroup extends FlareGroup
{
	@Override
	public void drawFlares(Canvas canvas)
	{
		for (Flare flare : flares)
		{
			// Copied for each flare so adding the offset never changes the group's transform.
			Matrix matrix = new Matrix(transform);
			matrix.postTranslate(offset.x, offset.y);
			flare.draw(canvas, matrix);
		}
	}

	@Override
	public void rotate(float degrees, float px, float py)
	{
		transform.postRotate(-degrees, px, py);
	}
}
