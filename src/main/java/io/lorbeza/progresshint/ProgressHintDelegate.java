package io.lorbeza.progresshint;

import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the seek bar's progress in a small popup while the thumb is dragged. The bar registers the
 * listener returned by setOnSeekBarChangeListener, which moves the popup and forwards every
 * callback to the caller's listener.
 */
public abstract class ProgressHintDelegate {
  protected final SeekBar seekBar;
  private final TextView hintView;
  private final PopupWindow popup;

  public ProgressHintDelegate(SeekBar seekBar, AttributeSet attrs, int defStyle) {
    this.seekBar = seekBar;
    hintView = new TextView(seekBar.getContext());
    hintView.setPadding(12, 4, 12, 4);
    popup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public SeekBar.OnSeekBarChangeListener setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener l) {
    return new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (popup.isShowing()) {
          hintView.setText(String.valueOf(progress));
          Point p = hintPosition();
          popup.update(p.x, p.y, -1, -1);
        }
        if (l != null) l.onProgressChanged(bar, progress, fromUser);
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
        // A bar that is not in a window has no token for a popup.
        if (bar.getWindowToken() != null) {
          hintView.setText(String.valueOf(bar.getProgress()));
          Point p = hintPosition();
          popup.showAtLocation(bar, Gravity.NO_GRAVITY, p.x, p.y);
        }
        if (l != null) l.onStartTrackingTouch(bar);
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
        popup.dismiss();
        if (l != null) l.onStopTrackingTouch(bar);
      }
    };
  }

  private Point hintPosition() {
    int[] loc = new int[2];
    seekBar.getLocationInWindow(loc);
    return getHintPosition(loc[0], loc[1]);
  }

  /**
   * Where the popup goes in the window, next to the thumb, for a bar at (x, y).
   */
  protected abstract Point getHintPosition(int x, int y);

  /**
   * The thumb's distance from the start of a bar of the given length, in pixels.
   */
  protected int thumbOffset(int length) {
    int start = seekBar.getPaddingLeft();
    return start + (length - start - seekBar.getPaddingRight()) * seekBar.getProgress() / Math.max(1, seekBar.getMax());
  }

  public interface SeekBarHintDelegateHolder {
    ProgressHintDelegate getHintDelegate();
  }
}
