/*
 * Relative layout that passes each touch event reaching its own onTouchEvent to a listener.
 */
package library.com.lib_filter.filter.flares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {
	private TouchListener touchListener;
	
	public TouchListener getTouchEventCall() {
		return touchListener;
	}

	public void setTouchEventCall(TouchListener touchEventCall) {
		this.touchListener = touchEventCall;
	}


	public InterceptTouchRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		// Returning true claims the gesture, so its later events reach the listener too; events a
		// child consumes never arrive here.
		return true;
	}

	public interface TouchListener {
		void onTouch(MotionEvent event);
	}
}
