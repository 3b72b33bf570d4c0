package library.com.lib_filter.filter.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the mask views: a shared paint, a SRC_IN xfermode that keeps a bitmap only where the
 * mask drawn before it is opaque, and the view size kept for offscreen layers.
 */
public abstract class ReDrawView extends View {
  protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  protected int viewWidth;
  protected int viewHeight;

  public ReDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawComposite(canvas);
  }

  public abstract void drawComposite(Canvas canvas);
}
