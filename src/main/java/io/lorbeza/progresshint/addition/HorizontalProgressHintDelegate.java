/*
 * Places the progress hint for a horizontal seek bar: x follows the thumb through thumbOffset over
 * the bar's width, and y sits one bar height above the bar's top in window coordinates.
 */
package io.lorbeza.progresshint.addition;

import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.SeekBar;

import io.lorbeza.progresshint.ProgressHintDelegate;

/**
 * Puts the hint above the thumb of a horizontal bar.
 */
public class HorizontalProgressHintDelegate extends ProgressHintDelegate {
  public HorizontalProgressHintDelegate(SeekBar seekBar, AttributeSet attrs, int defStyle) {
    super(seekBar, attrs, defStyle);
  }

  @Override
  protected Point getHintPosition(int x, int y) {
    return new Point(x + thumbOffset(seekBar.getWidth()), y - seekBar.getHeight());
  }
}
