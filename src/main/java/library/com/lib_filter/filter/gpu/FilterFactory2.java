package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

import library.com.lib_filter.filter.gpu.core.BaseFilter;
import library.com.lib_filter.filter.gpu.core.DualBitmapInputFilter;
import library.com.lib_filter.filter.gpu.core.BitmapInputFilter;
import library.com.lib_filter.filter.gpu.tonecurve.ToneCurveFilter;
import library.com.lib_filter.filter.gpu.alpha.AlphaCurveFilter;
import library.com.lib_filter.filter.gpu.vignette.VignetteMaskFilter;
import library.com.lib_filter.filter.gpu.vignette.VignetteFilter;

/**
 * Each factory logs any caught error and falls back to a plain BaseFilter, except
 * createVignetteFilter, which can return null.
 */
public class FilterFactory2 {

    /**
     * newInstance needs an accessible no-arg constructor. Without one, or if the constructor
     * throws, the caller gets a plain BaseFilter.
     */
    public static BaseFilter createFilter(final Context context, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            filter = filterClass.newInstance();
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * If the asset can't be opened, or filterClass can't be instantiated, the exception is caught
     * and a BaseFilter comes back.
     */
    public static BaseFilter createFilterWithAsset(final Context context, final Class<? extends BitmapInputFilter> filterClass, final String asset) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(asset)) {
            filter = filterClass.newInstance();
            final Bitmap lookup = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it can't decode, so an unreadable image also
            // yields a plain BaseFilter instead of a filter with no bitmap.
            if (lookup == null) {
                return new BaseFilter();
            }
            ((BitmapInputFilter) filter).setBitmap(lookup);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * The bitmap is passed to setBitmap as given, without a null check.
     */
    public static BaseFilter createFilterFromBitmap(final Context context, final Bitmap bitmap, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            filter = filterClass.newInstance();
            ((BitmapInputFilter) filter).setBitmap(bitmap);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * ARGB_4444 keeps 4 bits per channel, so the color is reduced to 16 levels per channel before
     * it reaches the filter.
     */
    public static BaseFilter createFilterFromColor(final Context context, final int color, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            filter = filterClass.newInstance();
            // the input texture is a single pixel of the given color
            ((BitmapInputFilter) filter).setBitmap(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_4444));
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * setIntensity is applied after the one-pixel bitmap is set.
     */
    public static BaseFilter createFilterFromColorWithValue(final Context context, final int color, final float value, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            filter = filterClass.newInstance();
            ((BitmapInputFilter) filter).setBitmap(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_4444));
            ((BitmapInputFilter) filter).setIntensity(value);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * color1 goes to the first input and color2 to the second, each as a one-pixel ARGB_4444
     * bitmap.
     */
    public static BaseFilter createTwoInputFilterFromColors(final Context context, final int color1, final int color2, final Class<? extends DualBitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            filter = filterClass.newInstance();
            ((DualBitmapInputFilter) filter).setBitmap(Bitmap.createBitmap(new int[]{color1}, 1, 1, Bitmap.Config.ARGB_4444));
            ((DualBitmapInputFilter) filter).setSecondBitmap(Bitmap.createBitmap(new int[]{color2}, 1, 1, Bitmap.Config.ARGB_4444));
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * Unlike createFilterFromAsset, an asset that decodes to null is still passed to the filter
     * instead of falling back to BaseFilter. A missing asset throws and does fall back.
     */
    public static BaseFilter createTwoInputFilter(final Context context, final String asset1, final String asset2, final Class<? extends DualBitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in1 = context.getResources().getAssets().open(asset1);
             InputStream in2 = context.getResources().getAssets().open(asset2)) {
            filter = filterClass.newInstance();
            final Bitmap bitmap1 = BitmapFactory.decodeStream(in1);
            final Bitmap bitmap2 = BitmapFactory.decodeStream(in2);
            ((DualBitmapInputFilter) filter).setBitmap(bitmap1);
            ((DualBitmapInputFilter) filter).setSecondBitmap(bitmap2);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    public static BaseFilter createVignetteFilter(final Context context, final String asset1, final PointF centerPoint,
                                         final float darkerColor, final float lighterColor, final Class<? extends BitmapInputFilter> filterClass) {
        // If the asset can't be opened, the error is only logged and bitmap stays null. The
        // vignette filter is still built with it.
        Bitmap bitmap = null;
        try (InputStream is = context.getResources().getAssets().open(asset1)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        BaseFilter filter = null;
        try {
            // Classes are compared by identity, so a subclass of either vignette class falls
            // through to the plain BaseFilter branch.
            if (filterClass == VignetteFilter.class) {
                filter = new VignetteFilter(centerPoint, darkerColor, lighterColor);
                ((BitmapInputFilter) filter).setBitmap(bitmap);
            } else if (filterClass == VignetteMaskFilter.class) {
                filter = new VignetteMaskFilter(centerPoint, darkerColor, lighterColor);
                ((BitmapInputFilter) filter).setBitmap(bitmap);
            } else {
                // Any other class gets a BaseFilter with no bitmap and no vignette parameters.
                filter = new BaseFilter();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // This branch returns null, not BaseFilter, so callers must check the result.
            filter = null;
        }
        return filter;
    }

    public static BaseFilter createFilterFromAsset(final Context context, final String asset1, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(asset1)) {
            filter = filterClass.newInstance();
            final Bitmap bitmap1 = BitmapFactory.decodeStream(in);
            // An undecodable asset returns a plain BaseFilter before setBitmap is called.
            if (bitmap1 == null) return new BaseFilter();
            ((BitmapInputFilter) filter).setBitmap(bitmap1);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * The curve data is loaded first, and then the format is set to "dat". Only IOException is
     * caught, so unchecked exceptions from loading reach the caller.
     */
    public static BaseFilter loadDatCurve(final Context context, final String filepath) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(filepath)) {
            filter = new ToneCurveFilter();
            ((ToneCurveFilter) filter).loadCurveData(in);
            ((ToneCurveFilter) filter).setCurveFormat("dat");
        } catch (final IOException e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * Only IOException is caught here. Other exceptions from loadCurve propagate instead of
     * producing a BaseFilter.
     */
    public static BaseFilter loadCurve(final Context context, final String filepath) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(filepath)) {
            filter = new ToneCurveFilter();
            ((ToneCurveFilter) filter).loadCurve(in);
        } catch (final IOException e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * Catching Exception also covers newInstance failures, which return a BaseFilter like a failed
     * asset read does.
     */
    public static BaseFilter createCurveFilterFromAsset(final Context context, final String filepath, final Class<? extends ToneCurveFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(filepath)) {
            filter = filterClass.newInstance();
            ((ToneCurveFilter) filter).loadCurve(in);
        } catch (final Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * setAlpha runs only after loadCurve succeeds. A failed read returns a BaseFilter and drops
     * the alpha.
     */
    public static BaseFilter createAlphaFilterFromAsset(final Context context, final String uri, final float alpha) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(uri)) {
            AlphaCurveFilter alphaFilter;
            filter = alphaFilter = new AlphaCurveFilter();
            alphaFilter.loadCurve(in);
            alphaFilter.setAlpha(alpha);
        } catch (IOException e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

    /**
     * Same steps as createAlphaFilterFromAsset, but any exception, including a failed
     * instantiation of clz, yields a BaseFilter.
     */
    public static BaseFilter createAlphaFilterWithClass(final Context context, final String uri, final float alpha, final Class<? extends AlphaCurveFilter> clz) {
        BaseFilter filter = new BaseFilter();
        try (InputStream in = context.getResources().getAssets().open(uri)) {
            AlphaCurveFilter alphaFilter;
            filter = alphaFilter = clz.newInstance();
            alphaFilter.loadCurve(in);
            alphaFilter.setAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
            filter = new BaseFilter();
        }
        return filter;
    }

}
