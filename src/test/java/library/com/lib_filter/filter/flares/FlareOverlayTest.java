/*
 * Exercises the flare overlay view under native graphics. Each of the six catalog groups is
 * loaded, drawn once, dragged and faded, and two-finger gestures are checked not to make the group
 * jump. The tests compare pixel arrays of the overlay bitmap before and after each touch, and use
 * the summed alpha as a measure of how much is visible. Each touch sequence is preceded by a draw
 * on an off-screen canvas.
 */
package library.com.lib_filter.filter.flares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlareOverlayTest {
  private static int[] pixels(Bitmap b) {
    int[] p = new int[b.getWidth() * b.getHeight()];
    // The row stride equals the width, so the array holds the bitmap in row-major order with no
    // gaps. Two arrays can therefore be compared with Arrays.equals.
    b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return p;
  }

  private static long alphaSum(int[] p) {
    long s = 0;
    // Only alpha is summed. A sum of 0 means nothing is visible, and lowering the group alpha must
    // shrink it.
    for (int c : p) s += Color.alpha(c);
    return s;
  }

  @Test
  public void eachOfTheSixGroupsLoadsMovesAndFades() {
    FlareCatalog catalog = new FlareCatalog(RuntimeEnvironment.getApplication());
    FlareView view = new FlareView(RuntimeEnvironment.getApplication(), null);
    view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 800, 800);
    // The loop below reads items 0 to 5, so the catalog must hold exactly six.
    assertEquals(6, catalog.count());
    for (int i = 0; i < 6; i++) {
      view.setFlareGroup(((FlareItem) catalog.getItem(i)).getFlareGroup());
      view.setGroupAlpha(100);
      // A frame on screen sizes the group and puts its head at (100, 100).
      view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
      Bitmap before = view.getOverlayBitmap();
      long t = SystemClock.uptimeMillis();
      // A bare ACTION_MOVE, with no preceding down event, is expected to change the overlay; for
      // line groups it puts the head at (700, 400).
      view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 700, 400, 0));
      Bitmap after = view.getOverlayBitmap();
      assertTrue("flares_" + (i + 1), alphaSum(pixels(before)) > 0);
      assertFalse("flares_" + (i + 1), Arrays.equals(pixels(before), pixels(after)));
      // Folders 1, 3 and 5 are line groups: the white head flare follows the finger.
      if (i % 2 == 0) {
        assertEquals(Color.WHITE, before.getPixel(100, 100));
        assertEquals(Color.WHITE, after.getPixel(700, 400));
      }
      view.setGroupAlpha(30);
      // Dropping group alpha from 100 to 30 must cut the total alpha to less than half of the
      // alpha-100 frame's.
      assertTrue(alphaSum(pixels(view.getOverlayBitmap())) < alphaSum(pixels(after)) / 2);
    }
    view.release();
  }

  private static void touch(View view, int action, float x, float y) {
    long t = SystemClock.uptimeMillis();
    view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
  }

  @Test
  public void aSecondTwoFingerDragStartsWhereItIsAndTheCentreKeepsTheGroup() {
    FlareView view = new FlareView(RuntimeEnvironment.getApplication(), null);
    view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 800, 800);
    view.setGroupAlpha(100);
    // This test never calls setFlareGroup, so it drives whatever group the view starts with.
    view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
    touch(view, MotionEvent.ACTION_POINTER_DOWN, 100, 100);
    touch(view, MotionEvent.ACTION_MOVE, 100, 100);
    touch(view, MotionEvent.ACTION_MOVE, 150, 100);
    touch(view, MotionEvent.ACTION_POINTER_UP, 150, 100);
    int[] dragged = pixels(view.getOverlayBitmap());
    // A fresh two-finger touch far away at (600, 600), followed by a move to the same spot, must
    // leave the pixels as they were. The second drag starts from where the fingers go down, not
    // from where the first one ended at (150, 100).
    touch(view, MotionEvent.ACTION_POINTER_DOWN, 600, 600);
    touch(view, MotionEvent.ACTION_MOVE, 600, 600);
    assertTrue(Arrays.equals(dragged, pixels(view.getOverlayBitmap())));
    touch(view, MotionEvent.ACTION_POINTER_UP, 600, 600);

    // This one-finger move fixes the reference picture that the return trip below must reproduce.
    touch(view, MotionEvent.ACTION_MOVE, 700, 400);
    int[] away = pixels(view.getOverlayBitmap());
    // one finger across the group's centre and back leaves the group as it was
    touch(view, MotionEvent.ACTION_MOVE, 450, 400);
    touch(view, MotionEvent.ACTION_MOVE, 700, 400);
    assertTrue(Arrays.equals(away, pixels(view.getOverlayBitmap())));
  }
}
