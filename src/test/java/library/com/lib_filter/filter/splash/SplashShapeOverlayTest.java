/*
 * Checks that the splash-shape view keeps the photo's colour inside the mask, turns pixels outside
 * it grey, and draws the frame's red ring over both.
 */
package library.com.lib_filter.filter.splash;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashShapeOverlayTest {
  @Test
  public void keepsColourInsideTheMaskGreyOutsideAndTheFrameOnTop() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.BLUE);
    SplashShapeView view = new SplashShapeView(c);
    view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 100, 100);
    view.setSourceBitmap(photo, 2f, 0, 0);
    view.setShapeBitmaps(1, BitmapFactory.decodeStream(c.getAssets().open("overlay/splash/splash_frame/1_frame.png")),
        BitmapFactory.decodeStream(c.getAssets().open("overlay/splash/splash_frame/1_mask.png")));

    // The view fits the 120 px circle (radius 36, red ring on its edge) to radius 30 about the centre.
    Bitmap out = view.getSplashBitmap();
    // The centre (50, 50) lies inside the mask, so the blue photo shows unchanged.
    assertEquals(Color.BLUE, out.getPixel(50, 50));
    // The point (5, 5) is far outside radius 30. Grey means its red, green and blue channels are
    // equal.
    int grey = out.getPixel(5, 5);
    assertEquals(Color.red(grey), Color.blue(grey));
    assertEquals(Color.green(grey), Color.blue(grey));
    // The point (80, 50) is exactly 30 px from the centre, on the ring once 36 is scaled to 30, so
    // the frame's red covers the photo there.
    assertEquals(Color.RED, out.getPixel(80, 50));
    view.release();
  }
}
