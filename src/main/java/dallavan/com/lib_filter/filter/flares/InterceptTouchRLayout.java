/*
 * RelativeLayout that hands each touch reaching its own onTouchEvent to a listener and always
 * consumes it, so it gets the rest of that gesture; events a child consumes do not arrive here.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {
    private TouchListener touchListener;

    public TouchListener getTouchEventCall() {
        return touchListener;
    }

    public void setTouchEventCall(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        return true;
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }
}
