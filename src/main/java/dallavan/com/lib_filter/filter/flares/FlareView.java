/*
 * View that shows one FlareGroup loaded from assets and forwards touches to it. It starts with the
 * first catalog set; on the first draw after each load the group learns the view size and moves to
 * (100, 100), and every touch or alpha change redraws.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View {
	private static final String logTag = FlareView.class.getSimpleName();
	private FlareGroup flareGroup;
	private SizeChangedListener sizeListener;
	private FlareLoader loader = new FlareLoader();

	private boolean initialized;

	public FlareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlareGroup(FlareCatalog.FLARES_PATH + "flares_1/");
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The group gets the size only here, once per load; later size changes reach just the
		// listener.
		if (!initialized && flareGroup != null) {
			flareGroup.onSizeChanged(getWidth(), getHeight());
			flareGroup.moveTo(100, 100);
			initialized = true;
		}
		if (flareGroup != null) flareGroup.draw(canvas);
	}

	public void setFlareGroup(String path) {
		releaseFlares();
		// load returns null on any failure, after which the view draws nothing and ignores
		// touches.
		flareGroup = loader.load(getContext(), path);
		initialized = false;
		invalidate();
	}

	public void setGroupAlpha(int alpha) {
		if (flareGroup != null) flareGroup.setAlpha(alpha);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (flareGroup != null) flareGroup.onTouchEvent(event);
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public Bitmap captureBitmap() {
		// Fails for an unmeasured view, as createBitmap rejects zero sizes; only the flares are
		// drawn, not the background.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		if (bitmap != null && !bitmap.isRecycled()) {
			Canvas canvas = new Canvas(bitmap);
			if (flareGroup!=null) flareGroup.draw(canvas);
		}
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeListener != null) sizeListener.onSizeChanged(w, h, oldw, oldh);
	}

	public SizeChangedListener getSizeChangedListener() {
		return sizeListener;
	}

	public void setSizeChangedListener(SizeChangedListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	public void releaseFlares() {
		if (flareGroup != null) flareGroup.recycle();
	}

	public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
