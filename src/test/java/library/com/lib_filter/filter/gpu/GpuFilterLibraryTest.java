/*
 * Drives the GPU filter library under Robolectric's native graphics. It covers slider-to-parameter
 * mappings, preset groups and their thumbnails, background filtering whose results come back on
 * the main looper, and blend items built from copies of their assets. It also covers ACV tone
 * curves faded by alpha, and the null answer for a preset with no source. Callbacks drop results
 * into shared lists, and every asynchronous call is followed by awaitResults before its
 * assertions. Private filter fields are read by reflection to check the values that sliders and
 * curves set.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import library.com.lib_filter.filter.Interpolations;
import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.callback.BitmapListener;
import library.com.lib_filter.filter.callback.ResultCallback;
import library.com.lib_filter.filter.gpu.adjust.*;
import library.com.lib_filter.filter.gpu.alpha.AlphaCurveFilter;
import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.FilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.util.BitmapUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpuFilterLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Bitmap> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    /**
     * Each call appends to both lists at once, so threads.get(k) is the thread that delivered
     * results.get(k).
     */
    private final BitmapCallback collect = new BitmapCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            results.add(bitmap);
            threads.add(Thread.currentThread());
        }
    };

    private static Object field(Object o, String name) throws Exception {
        // The walk climbs from the runtime class up to the top of the hierarchy, so private fields
        // declared in a library superclass are found too. A name found in no class raises
        // NoSuchFieldException.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // A float field comes back boxed as Float, which the callers cast.
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Idles the main looper until n results came (background work posts them), then a bit more. */
    private void awaitResults(int n) throws InterruptedException {
        // The loop allows up to 200 rounds of 20 ms, about 4 s. It stops early once n results are
        // in, and leaves any shortfall to the caller's assertions.
        for (int i = 0; i < 200 && results.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait and idle give a duplicate answer time to arrive, so tests that expect
        // exactly one result can catch a second.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap photo() {
        // Width 48 and height 32 differ, so a result with width and height swapped fails the size
        // checks.
        return Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
    }

    interface Slider {
        void set(int value);
    }

    /**
     * The filter is read before any slider move, so its constructor must already hold the neutral
     * value. Slider values 0, 100 and then 50 must give low, high and neutral within 1e-4. Ending
     * on 50 proves the midpoint mapping rather than a left-over value.
     */
    private void checkSlider(GPUImageFilter filter, String param, Slider slider, float low, float neutral, float high)
            throws Exception {
        String name = filter.getClass().getSimpleName() + "." + param;
        assertEquals(name + " starts neutral", neutral, (Float) field(filter, param), 1e-4f);
        slider.set(0);
        assertEquals(name + " at 0", low, (Float) field(filter, param), 1e-4f);
        slider.set(100);
        assertEquals(name + " at 100", high, (Float) field(filter, param), 1e-4f);
        slider.set(50);
        assertEquals(name + " at 50", neutral, (Float) field(filter, param), 1e-4f);
    }

    @Test
    public void adjustSlidersAreNeutralAtFiftyAndRenderAtSourceSize() throws Exception {
        final BrightnessFilter brightness = new BrightnessFilter();
        // For example, brightness maps slider 0 to -0.2, 50 to 0 and 100 to 0.2.
        checkSlider(brightness, "brightness", v -> brightness.setBrightness(Interpolations.toBrightness(v)), -0.2f, 0f, 0.2f);
        final ContrastFilter contrast = new ContrastFilter();
        // The contrast range is lopsided: it drops 0.2 below the neutral 1 at slider 0 but rises
        // 0.4 above it at slider 100.
        checkSlider(contrast, "contrast", v -> contrast.setContrast(Interpolations.toContrast(v)), 0.8f, 1f, 1.4f);
        final SaturationFilter saturation = new SaturationFilter();
        checkSlider(saturation, "saturation", v -> saturation.setSaturation(Interpolations.toSaturation(v)), 0f, 1f, 2f);
        final ExposureFilter exposure = new ExposureFilter();
        checkSlider(exposure, "exposure", v -> exposure.setExposure(Interpolations.toExposure(v)), -0.2f, 0f, 0.2f);
        final HighlightShadowFilter tones = new HighlightShadowFilter();
        checkSlider(tones, "shadows", v -> tones.setShadows(Interpolations.toShadows(v)), -1f, 0f, 1f);
        checkSlider(tones, "highlights", v -> tones.setHighlights(Interpolations.toHighlights(v)), 0f, 1f, 2f);
        final RGBFilter rgb = new RGBFilter();
        // setIntensity is checked only through the green field.
        checkSlider(rgb, "green", v -> rgb.setIntensity(Interpolations.toRgb(v)), 0.5f, 1f, 1.5f);
        final WhiteBalanceFilter balance = new WhiteBalanceFilter();
        checkSlider(balance, "temperature", v -> balance.setTemperature(Interpolations.toWhiteBalance(v)), 4000f, 5000f, 8000f);
        checkSlider(balance, "tint", v -> balance.setTint(Interpolations.toTint(v)), -200f, 0f, 200f);
        final SharpenFilter sharpen = new SharpenFilter();
        checkSlider(sharpen, "sharpness", v -> sharpen.setSharpness(Interpolations.toSharpness(v)), -4f, 0f, 4f);
        final HueFilter hue = new HueFilter();
        checkSlider(hue, "hue", v -> hue.setHue(Interpolations.toHue(v)), -180f, 0f, 180f);
        final GammaFilter gamma = new GammaFilter();
        // Gamma runs downward: slider 0 gives 1.2 and slider 100 gives 0.8.
        checkSlider(gamma, "gamma", v -> gamma.setGamma(Interpolations.toGamma(v)), 1.2f, 1f, 0.8f);

        GPUImageView view = new GPUImageView(context);
        view.setImage(photo(), true);
        view.setFilter(contrast, true);
        // The view's current bitmap and filter go to the background task. Its answer must come
        // through collect.
        BitmapFilterTask.startFilter(view.getCurrentBitmap(), view.getFilter(), collect);
        awaitResults(1);
        assertEquals(1, results.size());
        // Matching the main looper's thread shows the answer was handed back to the main thread
        // rather than called from the worker.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(48, results.get(0).getWidth());
        assertEquals(32, results.get(0).getHeight());
    }

    @Test
    public void presetGroupsListTheirFamilyAndThumbnailsAnswerOnce() throws Exception {
        // The array is indexed by group - 1. Groups 1 and 6 have an empty prefix, which every name
        // starts with, so their types are checked only for duplicates.
        String[] prefixes = {"", "FOOD_", "SEASON_", "LOMO", "OLD_", "", "SWEET_", "HALO", "FADE_", "FILM_", "RETRO_"};
        Set<FilterType> seen = new HashSet<>();
        for (int group = 1; group <= 11; group++) {
            GpuFilterGroupLoader loader = new GpuFilterGroupLoader(context, group, photo());
            // Every group must list between 7 and 10 filters.
            assertTrue(loader.getCount() >= 7 && loader.getCount() <= 10);
            for (int i = 0; i < loader.getCount(); i++) {
                FilterType type = loader.getFilter(i).getFilterType();
                assertTrue(type + " in group " + group, type.name().startsWith(prefixes[group - 1]));
                // seen spans all eleven groups, so each type may appear in just one group, and
                // only once there.
                assertTrue(type + " listed twice", seen.add(type));
            }
        }
        BaseFilter item = new GpuFilterGroupLoader(context, 2, photo()).getFilter(3);
        final List<Bitmap> thumbs = new ArrayList<>();
        item.loadBitmap(new BitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                thumbs.add(bitmap);
                // Adding to results as well lets awaitResults see the thumbnail. The listener's
                // own list then proves exactly one call came.
                results.add(bitmap);
            }
        });
        awaitResults(1);
        assertEquals(1, thumbs.size());
        assertNotNull(thumbs.get(0));
    }

    @Test
    public void executingAPresetItemGivesAPhotoSizedBitmap() throws Exception {
        // Group 10's first item is expected to be a FILM_ preset, given the prefix check above.
        FilterTask item = new GpuFilterGroupLoader(context, 10, photo()).getFilter(0);
        FilterRunner.process(context, photo(), item, null, null, collect);
        awaitResults(1);
        assertEquals(1, results.size());
        assertEquals(48, results.get(0).getWidth());
        assertEquals(32, results.get(0).getHeight());
        // a source that is no filter gives the photo back, on the main thread as well
        FilterRunner.process(context, photo(), new ResourceFilter(), null, null, collect);
        awaitResults(2);
        // Index 1 is the ResourceFilter's answer, because the first call's single result was
        // already collected.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void dustAndNoiseItemsBlendACopyOfTheirAsset() throws Exception {
        String[] folders = {"overlay/texture/vintage_", "overlay/noise/overlay_"};
        for (int type = 5; type <= 6; type++) {
            FilterItemList list = new FilterItemList(context, type);
            // i takes the values 0 and then 9, testing the first and tenth items against asset
            // files numbered 1 and 10.
            for (int i = 0; i < 10; i += 9) {
                GpuFilterItem item = (GpuFilterItem) list.getItem(i);
                Bitmap asset = BitmapFactory.decodeStream(context.getAssets().open(folders[type - 5] + (i + 1) + ".jpg"));
                Bitmap bitmap = item.getBitmap();
                // Matching a freshly decoded copy at (3, 3) shows the item's bitmap comes from
                // that file.
                assertEquals(asset.getPixel(3, 3), bitmap.getPixel(3, 3));
                assertTrue(item.getFilterType().name().startsWith("BLEND_"));

                GPUFilter filter = FilterFactory.createFilter(context, item.getFilterType(), bitmap);
                BitmapFilter blend = (BitmapFilter) filter;
                // The blend must hold a bitmap of its own. After the item's bitmap is recycled,
                // the blend's copy must still read like the asset.
                assertNotSame(bitmap, blend.getBitmap());
                bitmap.recycle();
                assertEquals(asset.getPixel(3, 3), blend.getBitmap().getPixel(3, 3));
                filter.setMix(0.25f);
                // setMix, called through GPUFilter, must land in the blend's private mix field; a
                // delta of 0 demands an exact match.
                assertEquals(0.25f, (Float) field(blend, "mix"), 0f);
            }
            list.release();
        }
    }

    /** Class, tone curves and members of a filter: what tells two looks apart. */
    private String signature(Object filter) throws Exception {
        // Equal strings mean the same class, the same curve points and the same member signatures
        // in order. Recursing into members makes nested groups comparable.
        StringBuilder s = new StringBuilder(filter.getClass().getName());
        if (filter instanceof GPUImageToneCurveFilter) {
            for (String curve : new String[]{"rgbCompositeControlPoints", "redControlPoints", "greenControlPoints", "blueControlPoints"}) {
                for (PointF p : (PointF[]) field(filter, curve)) {
                    s.append(' ').append(p.x).append(',').append(p.y);
                }
            }
        }
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) {
            for (Object member : ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) filter).getFilters()) {
                s.append(" [").append(signature(member)).append(']');
            }
        }
        return s.toString();
    }

    @Test
    public void everyPresetHasItsOwnLookAndNoFilterIsPlain() throws Exception {
        GPUFilter plain = FilterFactory.createFilter(context, FilterType.NOFILTER);
        // assertEquals on the class rejects subclasses, so NOFILTER must build exactly the core
        // BaseFilter.
        assertEquals(library.com.lib_filter.filter.gpu.core.BaseFilter.class, plain.getClass());
        Set<String> looks = new HashSet<>();
        // Seeding the set with the plain filter's signature makes a preset that looks like no
        // filter fail as well.
        looks.add(signature(plain));
        for (FilterType[] group : GpuFilterGroupLoader.GROUPS) {
            for (FilterType type : group) {
                assertTrue(type + " repeats a look", looks.add(signature(FilterFactory.createFilter(context, type))));
            }
        }
        assertTrue(FilterFactory.createFilter(context, FilterType.INKWELL) instanceof FilterGroup);
    }

    @Test
    public void curvesReadFromAcvAndFadeWithAlpha() throws Exception {
        // version 1, two curves: RGB (0,0)-(128 in, 160 out)-(255,255); red a straight line
        short[] acv = {1, 2, 3, 0, 0, 160, 128, 255, 255, 2, 0, 0, 255, 255};
        byte[] bytes = new byte[acv.length * 2];
        // Each short is written as two bytes, high byte first (big-endian). For example, 255
        // becomes 0x00, 0xFF and 160 becomes 0x00, 0xA0.
        for (int i = 0; i < acv.length; i++) {
            bytes[2 * i + 1] = (byte) acv[i];
            bytes[2 * i] = (byte) (acv[i] >> 8);
        }
        AlphaCurveFilter filter = new AlphaCurveFilter();
        filter.loadCurve(new ByteArrayInputStream(bytes));
        GPUImageFilter curve = (GPUImageFilter) filter.getFilters().get(0);
        // Each point is stored output first, so the stored pair 160, 128 becomes the middle
        // control point at x = 128/255, y = 160/255.
        PointF mid = ((PointF[]) field(curve, "rgbCompositeControlPoints"))[1];
        assertEquals(128 / 255f, mid.x, 1e-4f);
        assertEquals(160 / 255f, mid.y, 1e-4f);
        filter.setAlpha(0.5f);
        mid = ((PointF[]) field(curve, "rgbCompositeControlPoints"))[1];
        // Alpha 0.5 blends halfway between the straight line y = x and the curve: 128 + 0.5 × (160
        // − 128) = 144.
        assertEquals(144 / 255f, mid.y, 1e-4f);
        // The data holds only the RGB and red curves, yet blue still comes back with two points.
        assertEquals(2, ((PointF[]) field(curve, "blueControlPoints")).length);
    }

    @Test
    public void aPresetWithoutSourceAnswersOnceWithNull() throws Exception {
        FilterTask item = new GpuFilterGroupLoader(context, 1, null).getFilter(0);
        final List<Bitmap> answers = new ArrayList<>();
        item.getFilteredBitmap(new ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                answers.add(bitmap);
            }
        });
        awaitResults(1);
        // A list holding one null expects exactly one callback, and that callback carries null.
        assertEquals(Arrays.asList((Bitmap) null), answers);
        // loadAssetBitmap answers null for this path instead of throwing.
        assertNull(BitmapUtil.loadAssetBitmap(context.getResources(), "overlay/none.jpg"));
        // a resource source needs no path
        GpuFilterItem resource = new GpuFilterItem();
        resource.setContext(context);
        resource.setSourceType(FilterSource.SourceType.RES);
        resource.setResourceId(project.individual.hoavt_58.beautyphotoapp.R.drawable.ic_back);
        // A RES item with a context and a resource id decodes its bitmap without any path being
        // set.
        assertNotNull(resource.getBitmap());
    }
}
