/*
 * Renders the blur-shape view under Robolectric's native graphics. It checks that pixels inside
 * the loaded circle mask stay sharp, that pixels outside it are blurred, that a one-finger drag
 * moves the sharp region, and that a photo wider than 400 px is blurred out to its far corner.
 * Before reading the blurred bitmap, the tests set the source bitmap, then the shape bitmaps, then
 * the mask matrix.
 */
package library.com.lib_filter.filter.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurShapeOverlayTest {
  static Bitmap asset(Context c, String path) throws Exception {
    return BitmapFactory.decodeStream(c.getAssets().open(path));
  }

  /** Red and blue columns: sharp pixels are one colour, blurred ones a mix. */
  private static boolean sharp(Bitmap b, int x, int y) {
    int c = b.getPixel(x, y);
    // An untouched pixel is pure red or pure blue, so its red and blue channels differ by 255.
    // Blurring mixes neighbouring columns and pulls that gap below the 200 threshold.
    return Math.abs(Color.red(c) - Color.blue(c)) > 200;
  }

  @Test
  public void keepsTheMaskSharpAndBlursTheRestAndDragMovesIt() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 100; x++)
      for (int y = 0; y < 100; y++) photo.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.BLUE);
    BlurShapeView view = new BlurShapeView(c);
    view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 100, 100);
    view.setSourceBitmap(photo, 1f, 0, 0);
    view.setShapeBitmaps(1, asset(c, "overlay/blur/blur_frame/1_mask.png"), asset(c, "overlay/blur/blur_frame/1_shadow.png"));
    view.updateMaskMatrix(100, 100);

    // The circle mask is fitted to radius 30 about the centre.
    Bitmap out = view.getBluredBitmap();
    // With the mask at radius 30 about (50, 50), the point (25, 50) is 25 px from the centre and
    // lies inside. The point (85, 50) is 35 px away and (5, 5) is farther still, so both lie
    // outside.
    assertTrue(sharp(out, 50, 50) && sharp(out, 25, 50));
    assertTrue(!sharp(out, 85, 50) && !sharp(out, 5, 5));

    long t = SystemClock.uptimeMillis();
    view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
    view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 90, 50, 0));
    view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 50, 0));
    out = view.getBluredBitmap();
    // The drag moves the region by +40 in x, putting its centre at (90, 50). The point (85, 50) is
    // now 5 px away and sharp. The point (25, 50) is 65 px away and blurred.
    assertTrue(sharp(out, 85, 50) && !sharp(out, 25, 50));
  }

  @Test
  public void aBlurLevelOnAPhotoOverFourHundredPixelsStillCoversIt() {
    Context c = RuntimeEnvironment.getApplication();
    Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
    // A single-colour photo blurs to the same colour. So a pixel that is still red proves the
    // blurred result reaches that point.
    photo.eraseColor(Color.RED);
    BlurShapeView view = new BlurShapeView(c);
    view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 500, 500);
    view.setSourceBitmap(photo, 1f, 0, 0);
    view.applyBlur(50, c);
    // (480, 480) lies past 400 px in both directions, so the blurred bitmap must cover the whole
    // 500 px photo.
    assertEquals(Color.RED, view.getBluredBitmap().getPixel(480, 480));
  }
}
