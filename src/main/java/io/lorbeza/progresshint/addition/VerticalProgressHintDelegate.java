package io.lorbeza.progresshint.addition;

import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.SeekBar;

import io.lorbeza.progresshint.ProgressHintDelegate;

/**
 * Puts the hint beside the thumb of a vertical bar, whose progress grows upwards.
 */
public class VerticalProgressHintDelegate extends ProgressHintDelegate {
  public VerticalProgressHintDelegate(SeekBar seekBar, AttributeSet attrs, int defStyle) {
    super(seekBar, attrs, defStyle);
  }

  @Override
  protected Point getHintPosition(int x, int y) {
    return new Point(x + seekBar.getWidth(), y + seekBar.getHeight() - thumbOffset(seekBar.getHeight()));
  }
}
