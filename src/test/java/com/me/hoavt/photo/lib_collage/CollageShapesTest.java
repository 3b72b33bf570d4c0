/*
 * Checks the collage shapes read from assets and OverlayCollageView's masking. Both shape sets are
 * loaded through PathScaler and every one of their 34 items must carry a width and a first path of
 * some size. Then a 200 by 200 view holding a red photo and a blue pattern is masked by a scaled
 * shape or by a letter, and getCollagedBitmap must show the photo in the middle and neither plain
 * colour at the corner.
 */
package com.me.hoavt.photo.lib_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.me.hoavt.photo.lib_collage.svg.PathParser;
import com.me.hoavt.photo.lib_collage.svg.PathScaler;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageShapesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bothSetsLoad34ShapesWithPaths() {
        for (String prefix : new String[]{"shape/shape_", "simple/simple_"}) {
            // Loads 34 items named from the prefix; each first path must span more than 20 units
            // both ways, so an empty or near-empty path fails.
            List<SVGItem> items = PathScaler.loadItems(context, 34, prefix);
            assertEquals(34, items.size());
            for (SVGItem item : items) {
                RectF bounds = new RectF();
                item.paths.get(0).computeBounds(bounds, true);
                assertTrue(prefix, item.width > 0 && bounds.width() > 20 && bounds.height() > 20);
            }
        }
    }

    private OverlayCollageView collageView() {
        OverlayCollageView view = new OverlayCollageView(context);
        // Measures and lays out at exactly 200 pixels so the view has a size to draw into before
        // any bitmap is taken.
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 200, 200);
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImageBitmap(photo);
        Bitmap pattern = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pattern.eraseColor(Color.BLUE);
        view.setBmpPatternBg(pattern);
        return view;
    }

    private static void assertPhotoInsidePatternOutside(Bitmap out, int inX, int inY) {
        assertEquals(200, out.getWidth());
        assertEquals(Color.RED, out.getPixel(inX, inY));
        int outside = out.getPixel(2, 2);
        // Both channels above 100 at the corner: plain Color.BLUE has no red and plain Color.RED
        // has no blue, so neither colour alone passes.
        assertTrue(Integer.toHexString(outside), Color.blue(outside) > 100 && Color.red(outside) > 100);
    }

    @Test
    public void shapeShowsPhotoInsideAndPatternOutside() throws Exception {
        OverlayCollageView view = collageView();
        // as the editor does: the shape's first path scaled to the view's width
        SVGItem circle = PathScaler.load(context, "collage/simple/simple_1.xml");
        Path path = PathParser.createPath(circle.paths.get(0));
        Matrix matrix = new Matrix();
        // Scales the shape from its own width and height up to the 200 pixel view.
        matrix.setScale(200 / circle.width, 200 / circle.height);
        path.transform(matrix);
        view.setPath(path);
        assertPhotoInsidePatternOutside(view.getCollagedBitmap(), 100, 100);
    }

    @Test
    public void letterShowsPhotoInsideAndPatternOutside() {
        OverlayCollageView view = collageView();
        view.setTextOverlay("I", null);
        assertPhotoInsidePatternOutside(view.getCollagedBitmap(), 100, 100);
    }
}
