/*
 * Shows one flare group loaded from an asset folder and lets touches steer it. Loading a folder
 * recycles the previous group, loads the new one and marks it uninitialised. The next onDraw gives
 * it the view size and puts its touch point at (100, 100) before drawing. Each touch goes to the
 * group and triggers a redraw.
 */
package library.com.lib_filter.filter.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View
{
	private static final String TAG = FlareView.class.getSimpleName();
	private boolean initialized;
	private FlareGroup flareGroup;
	private FlareLoader loader = new FlareLoader();
	private SizeChangedListener sizeChangedListener;

	public FlareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFlareGroup("overlay/flares/flares_1/"); // 默认光效
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Done while drawing because the view size is only known after layout; it runs again after
		// each setFlareGroup.
		if (!initialized && flareGroup != null)
		{
			flareGroup.setViewSize(getWidth(), getHeight());
			flareGroup.moveTo(100, 100);
			initialized = true;
		}
		
		if (flareGroup != null)
		{
			flareGroup.draw(canvas);
		}
	}

	public void setFlareGroup(String folder)
	{
		// If loading fails, flareGroup becomes null and nothing is drawn.
		release();
		flareGroup = loader.load(getContext(), folder);
		initialized = false;
		invalidate();
	}

	/**
	 * alpha is a percentage of each flare's parsed alpha.
	 */
	public void setGroupAlpha(int alpha){
		if(flareGroup != null){
			flareGroup.setAlpha(alpha);
		}
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (flareGroup != null)
		{
			flareGroup.handleTouch(event);
		}
		
		invalidate();
		// Returning true keeps the whole gesture, including moves and extra pointers, coming to
		// this view.
		return true;
	}

	public Bitmap getOverlayBitmap()
	{
		// Renders the group again onto an offscreen ARGB_4444 bitmap of the view's size; a zero
		// width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		if (b != null && !b.isRecycled())
		{
			Canvas canvas = new Canvas(b);
			if(flareGroup != null){
				flareGroup.draw(canvas);
			}
		}
		return b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (sizeChangedListener != null)
		{
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * @return the sizeChangedListener
	 */
	public SizeChangedListener getSizeChangedListener()
	{
		return sizeChangedListener;
	}

	/**
	 * @param sizeChangedListener
	 *            the sizeChangedListener to set
	 */
	public void setSizeChangedListener(SizeChangedListener sizeChangedListener)
	{
		this.sizeChangedListener = sizeChangedListener;
	}

	public interface SizeChangedListener
	{

		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public void release()
	{
		if (flareGroup != null)
		{
			flareGroup.recycle();
		}
	}
}
