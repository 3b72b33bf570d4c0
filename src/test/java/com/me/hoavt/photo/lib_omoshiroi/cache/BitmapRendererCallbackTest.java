/*
 * Runs BitmapRenderer with several GlFilter effects on a small red picture and checks that the
 * callback arrives with a bitmap of the source's size, and that NONE leaves the pixels unchanged.
 */
package com.me.hoavt.photo.lib_omoshiroi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapRendererCallbackTest {

    private static Bitmap render(Bitmap source, GlFilter filter) throws InterruptedException {
        final Bitmap[] result = new Bitmap[1];
        BitmapRenderer.render(RuntimeEnvironment.getApplication(), source, filter, new ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        // Waits up to ten seconds, running the main looper every 20 ms so a callback posted to it
        // can run; a timeout returns null and the caller's checks then throw.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static Bitmap photo() {
        Bitmap source = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // One green pixel makes the picture uneven, so a pass that flipped or shifted it would no
        // longer match.
        source.setPixel(0, 0, Color.GREEN);
        return source;
    }

    @Test
    public void callbackAlwaysArrivesWithTheImageSize() throws Exception {
        for (GlFilter filter : new GlFilter[]{GlFilter.INVERT_COLOR, GlFilter.TOASTER, GlFilter.ROSY,
                GlFilter.MONEY_FILTER, GlFilter.FAST_BLUR_FILTER}) {
            Bitmap result = render(photo(), filter);
            assertEquals(filter.toString(), 30, result.getWidth());
            assertEquals(20, result.getHeight());
        }
    }

    @Test
    public void noneKeepsThePicture() throws Exception {
        Bitmap source = photo();
        Bitmap result = render(source, GlFilter.NONE);
        // Compares with a freshly built copy instead of source, in case the render changed source
        // in place.
        assertTrue(result.sameAs(photo()));
    }
}
