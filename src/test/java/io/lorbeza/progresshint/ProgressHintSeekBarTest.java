package io.lorbeza.progresshint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.lorbeza.progresshint.addition.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressHintSeekBarTest {
  @Test
  public void forwardsProgressAndTrackingToItsListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SeekBar bar = new SeekBar(activity);
    bar.setPadding(0, 0, 0, 0);
    activity.setContentView(bar, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
    bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
    bar.layout(0, 0, 200, 40);
    final StringBuilder calls = new StringBuilder();
    bar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(android.widget.SeekBar s, int progress, boolean fromUser) {
        calls.append(" progress ").append(progress).append(fromUser);
      }
      @Override public void onStartTrackingTouch(android.widget.SeekBar s) { calls.append(" start"); }
      @Override public void onStopTrackingTouch(android.widget.SeekBar s) { calls.append(" stop"); }
    });
    long t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20, 0));
    assertEquals(" start progress 25true stop", calls.toString());
  }
}
