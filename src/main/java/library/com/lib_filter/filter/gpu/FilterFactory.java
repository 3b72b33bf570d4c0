/*
 * Maps each FilterType to a GL filter and runs filters over bitmaps. Presets come from the LOOKS
 * table, which the static block fills once; types in group 5 of GpuFilterGroupLoader get a
 * greyscale filter chained before their curve. Blends come from BLENDS as a BitmapFilter, whose
 * second image only the bitmap overload of createFilter supplies. The other factories build
 * bitmap-input, dual-input, curve and alpha filters by reflection from a class plus an asset,
 * bitmap or colour.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.*;
import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.gpu.alpha.AlphaCurveFilter;
import library.com.lib_filter.filter.gpu.core.BaseFilter;
import library.com.lib_filter.filter.gpu.core.BitmapInputFilter;
import library.com.lib_filter.filter.gpu.core.DualBitmapInputFilter;
import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.FilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.tonecurve.ToneCurveFilter;
import library.com.lib_filter.filter.gpu.vignette.VignetteFilter;
import library.com.lib_filter.filter.gpu.vignette.VignetteMaskFilter;

import static library.com.lib_filter.filter.gpu.FilterType.*;

/**
 * Builds the GL filter of each FilterType and runs filters over bitmaps. Presets are tone curves,
 * the B&W ones over a grey picture; blends take a second bitmap; any other type draws the picture
 * as it is.
 */
public class FilterFactory {
    /**
     * Written only during class initialisation and only read afterwards; a type that is absent
     * from it is not a preset.
     */
    private static final Map<FilterType, int[]> LOOKS = new EnumMap<>(FilterType.class);
    /**
     * Blend type to the GPUImage fragment shader source that createFilter wraps in a BitmapFilter.
     */
    private static final Map<FilterType, String> BLENDS = new EnumMap<>(FilterType.class);

    /**
     * Stores the varargs array itself, and a second call for the same type replaces the first.
     * Each call must pass at least six values, because createFilter reads indices 0 to 5.
     */
    private static void look(FilterType type, int... curve) {
        LOOKS.put(type, curve);
    }

    static {
        // Preset looks, 0..255: black level, RGB midpoint, white level, then the red, green and
        // blue midpoints.
        look(AMARO, 10, 140, 250, 135, 128, 120);
        look(MAYFAIR, 5, 135, 245, 140, 126, 124);
        look(RISE, 20, 142, 255, 138, 132, 118);
        look(HUDSON, 0, 130, 250, 122, 128, 142);
        look(VALENCIA, 15, 136, 240, 142, 130, 116);
        look(SIERRA, 25, 132, 235, 136, 128, 122);
        look(TOASTER, 30, 138, 245, 150, 124, 110);
        // Example: black 0, mid 124, white 255 gives the points (0, 0), (0.5, 0.486), (1, 1), a
        // slight midtone darkening; red 134 raises the red curve's midpoint to 0.525.
        look(BRANNAN, 0, 124, 255, 134, 128, 126);
        look(WALDEN, 20, 146, 255, 132, 136, 112);
        look(HEFE, 0, 120, 250, 140, 132, 120);
        look(FOOD_ADJUST_TONE_COOL_SHADOWS, 12, 134, 255, 124, 128, 140);
        look(FOOD_BRIGHTEN_MIDTONES, 0, 150, 255, 130, 130, 126);
        look(FOOD_CALI, 8, 138, 250, 140, 134, 118);
        look(FOOD_CONTRAST_HIGH_KEY, 0, 122, 255, 132, 128, 124);
        look(FOOD_DETAILS_PAINT_IN_SATURATION, 0, 128, 255, 138, 136, 116);
        look(FOOD_FIRST_CLASS, 10, 140, 248, 136, 130, 122);
        look(FOOD_GEMMA, 16, 136, 252, 142, 128, 128);
        look(FOOD_ICE, 0, 134, 255, 120, 132, 146);
        look(FOOD_LUCIANA, 22, 144, 250, 140, 136, 120);
        look(FOOD_ORTON, 5, 148, 240, 134, 134, 130);
        look(SEASON_SPRING_GLORIOUS_BABY, 10, 140, 255, 136, 134, 130);
        look(SEASON_SPRING_BLOSSOM, 14, 138, 250, 144, 126, 134);
        look(SEASON_SPRING_LIGHT, 6, 146, 255, 132, 138, 128);
        look(SEASON_SUMMER_CLASSIC, 0, 132, 250, 142, 134, 114);
        look(SEASON_SUMMER_INDIAN, 12, 128, 245, 150, 130, 108);
        look(SEASON_SUMMER_DAY, 0, 142, 255, 138, 134, 120);
        look(SEASON_AUTUMN_DAWOOD_HAMADA, 20, 126, 240, 146, 126, 106);
        look(SEASON_AUTUMN_GENTLE, 26, 134, 242, 140, 128, 114);
        look(SEASON_AUTUMN_PREMIUM, 8, 124, 248, 148, 124, 110);
        look(SEASON_WINTER_ICED, 10, 136, 255, 118, 130, 150);
        look(LOMO1, 0, 118, 255, 136, 128, 120);
        look(LOMO2, 0, 114, 250, 128, 136, 118);
        look(LOMO3, 0, 120, 255, 120, 126, 140);
        look(LOMO4, 0, 112, 245, 142, 124, 126);
        look(LOMO5, 0, 116, 255, 132, 134, 110);
        look(LOMO6, 0, 110, 250, 126, 120, 138);
        look(LOMO7, 0, 122, 240, 146, 132, 112);
        look(LOMO8, 0, 108, 255, 134, 140, 124);
        look(LOMO9, 0, 118, 235, 124, 132, 146);
        look(LOMO10, 0, 114, 255, 150, 120, 120);
        look(OLD_T7AM, 30, 134, 230, 140, 132, 108);
        look(OLD_Y1974, 40, 130, 225, 146, 128, 104);
        look(OLD_ABSINTH, 24, 128, 235, 128, 142, 110);
        look(OLD_BUENOS_AIRES, 34, 138, 232, 144, 130, 112);
        look(OLD_DENIM, 28, 126, 236, 124, 130, 140);
        look(OLD_ROYAL_BLUE, 20, 130, 240, 120, 126, 148);
        look(OLD_SMOKY, 45, 128, 220, 130, 128, 124);
        look(OLD_TOASTER, 36, 136, 228, 152, 126, 106);
        look(OLD_OLDPHOTO, 50, 132, 215, 142, 132, 110);
        look(OLD_OLDMOVIE, 40, 124, 225, 134, 130, 116);
        // Channel midpoints of 128 leave the three channel curves close to the identity line
        // (128/255 = 0.502 at x 0.5), so only the first curve shapes the tone.
        look(INKWELL, 0, 120, 255, 128, 128, 128);
        look(BWRetro, 20, 132, 240, 136, 128, 118);
        look(OLD_BK1, 0, 112, 255, 128, 128, 128);
        look(OLD_BK2, 10, 136, 245, 128, 128, 128);
        look(OLD_BK3, 30, 128, 230, 128, 128, 128);
        look(OLD_BK4, 0, 128, 255, 124, 128, 136);
        look(OLD_BK5, 0, 124, 250, 138, 128, 120);
        look(OLD_BK6, 0, 104, 255, 128, 128, 128);
        look(OLD_BK7, 40, 140, 235, 132, 130, 124);
        look(OLD_BK8, 15, 118, 240, 120, 130, 134);
        look(SWEET_PREMIUM, 10, 140, 255, 142, 124, 136);
        look(SWEET_ACTION, 0, 132, 250, 138, 128, 132);
        look(SWEET_CERULEAN_BLUE, 8, 138, 255, 122, 132, 148);
        look(SWEET_DEEP_PURPLE, 12, 130, 245, 138, 118, 146);
        look(SWEET_HAZY_TEAL, 24, 140, 240, 118, 138, 138);
        look(SWEET_LAVENDER_HAZE, 20, 144, 250, 136, 124, 142);
        look(SWEET_MAGENTA, 6, 134, 252, 146, 118, 140);
        look(SWEET_MORNING_GLOW, 14, 146, 255, 144, 132, 124);
        look(SWEET_PRIMUEM, 18, 142, 248, 140, 126, 130);
        look(SWEET_ROMANCE, 10, 138, 246, 148, 126, 134);
        // The HALO midpoints run from 150 to 168 and lift midtones: 156 maps x 0.5 to 0.612.
        look(HALO1, 0, 156, 255, 130, 128, 126);
        look(HALO2, 10, 160, 250, 136, 130, 120);
        look(HALO3, 0, 152, 245, 126, 130, 136);
        look(HALO4, 20, 158, 255, 132, 132, 128);
        look(HALO5, 5, 164, 252, 140, 128, 124);
        look(HALO6, 15, 150, 240, 128, 134, 130);
        look(HALO7, 0, 168, 255, 134, 126, 134);
        // FADE entries raise the black level to between 30 and 60, so pure black comes out grey:
        // 40 maps 0 to 0.157.
        look(FADE_BEAUTIFULLY, 40, 136, 235, 132, 128, 126);
        look(FADE_COOL_HAZE, 45, 134, 230, 122, 128, 138);
        look(FADE_DARK_DESATURATE, 35, 118, 220, 126, 126, 128);
        look(FADE_DIFFUSED_MATTE, 55, 132, 225, 130, 128, 128);
        look(FADE_EVERYDAY, 38, 140, 240, 134, 130, 124);
        look(FADE_LIME, 42, 136, 232, 128, 140, 116);
        look(FADE_LUCID, 30, 144, 245, 130, 132, 132);
        look(FADE_MIST, 60, 140, 230, 128, 130, 134);
        look(FADE_RETRO, 48, 130, 228, 140, 130, 112);
        look(FADE_WHITE_WASH, 52, 150, 240, 130, 130, 130);
        look(FILM_A4, 8, 132, 248, 126, 130, 136);
        look(FILM_A5, 12, 128, 245, 122, 128, 140);
        look(FILM_A6, 4, 136, 252, 130, 134, 132);
        look(FILM_ADEN, 22, 142, 242, 136, 132, 124);
        look(FILM_B1, 18, 120, 240, 128, 128, 128);
        look(FILM_B5, 26, 130, 236, 124, 126, 132);
        look(FILM_CREMA, 20, 140, 245, 138, 132, 122);
        look(FILM_HB1, 6, 126, 250, 134, 126, 130);
        look(FILM_LUDWIG, 14, 134, 246, 136, 130, 118);
        look(FILM_M5, 10, 130, 238, 132, 138, 126);
        look(RETRO_PS, 28, 130, 235, 146, 130, 108);
        look(RETRO_A_VOL_1, 22, 134, 240, 140, 136, 110);
        look(RETRO_A_VOL_2, 32, 128, 230, 136, 124, 120);
        look(RETRO_A_VOL_3, 18, 136, 244, 150, 128, 112);
        look(RETRO_A_VOL_4, 26, 124, 238, 130, 136, 118);
        look(RETRO_A_VOL_12, 36, 132, 228, 144, 134, 104);
        look(RETRO_A_VOL_20, 30, 138, 236, 126, 130, 138);
        look(RETRO_A_VOL_22, 24, 126, 242, 148, 122, 118);
        look(RETRO_AMBITIOUS, 14, 130, 246, 142, 130, 114);
        look(RETRO_BRISK, 20, 140, 250, 134, 138, 116);

        // Each blend reuses the shader string of the matching GPUImage blend filter class, so the
        // blend maths is GPUImage's.
        BLENDS.put(BLEND_ADD, GPUImageAddBlendFilter.ADD_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_CHROMA_KEY, GPUImageChromaKeyBlendFilter.CHROMA_KEY_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_COLOR, GPUImageColorBlendFilter.COLOR_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_COLOR_BURN, GPUImageColorBurnBlendFilter.COLOR_BURN_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_COLOR_DODGE, GPUImageColorDodgeBlendFilter.COLOR_DODGE_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_DARKEN, GPUImageDarkenBlendFilter.DARKEN_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_DIFFERENCE, GPUImageDifferenceBlendFilter.DIFFERENCE_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_DISSOLVE, GPUImageDissolveBlendFilter.DISSOLVE_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_DIVIDE, GPUImageDivideBlendFilter.DIVIDE_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_EXCLUSION, GPUImageExclusionBlendFilter.EXCLUSION_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_HARD_LIGHT, GPUImageHardLightBlendFilter.HARD_LIGHT_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_HUE, GPUImageHueBlendFilter.HUE_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_LIGHTEN, GPUImageLightenBlendFilter.LIGHTEN_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_LINEAR_BURN, GPUImageLinearBurnBlendFilter.LINEAR_BURN_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_LUMINOSITY, GPUImageLuminosityBlendFilter.LUMINOSITY_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_MULTIPLY, GPUImageMultiplyBlendFilter.MULTIPLY_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_NORMAL, GPUImageNormalBlendFilter.NORMAL_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_OVERLAY, GPUImageOverlayBlendFilter.OVERLAY_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_SATURATION, GPUImageSaturationBlendFilter.SATURATION_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_SCREEN, GPUImageScreenBlendFilter.SCREEN_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_SOFT_LIGHT, GPUImageSoftLightBlendFilter.SOFT_LIGHT_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_SOURCE_OVER, GPUImageSourceOverBlendFilter.SOURCE_OVER_BLEND_FRAGMENT_SHADER);
        BLENDS.put(BLEND_SUBTRACT, GPUImageSubtractBlendFilter.SUBTRACT_BLEND_FRAGMENT_SHADER);
    }

    /**
     * Three control points at x 0, 0.5 and 1, with y scaled from 0..255: curve(10, 140, 250) gives
     * (0, 0.039), (0.5, 0.549), (1, 0.980).
     */
    private static PointF[] curve(int black, int mid, int white) {
        return new PointF[]{new PointF(0f, black / 255f), new PointF(0.5f, mid / 255f), new PointF(1f, white / 255f)};
    }

    /**
     * Checks LOOKS before BLENDS, so a type in both tables would get a tone curve; a type in
     * neither, NOFILTER among them, gets a plain BaseFilter.
     */
    public static GPUFilter createFilter(Context context, FilterType type) {
        int[] look = LOOKS.get(type);
        if (look != null) {
            ToneCurveFilter filter = new ToneCurveFilter();
            // Passes the black, mid and white curve first and then three midpoint-only curves,
            // each fixed at (0, 0) and (1, 1).
            filter.setCurves(curve(look[0], look[1], look[2]), curve(0, look[3], 255),
                    curve(0, look[4], 255), curve(0, look[5], 255));
            // The group is taken from index 5 of GpuFilterGroupLoader.GROUPS, so reordering those
            // groups changes which presets are desaturated; the list is scanned on every call.
            if (Arrays.asList(GpuFilterGroupLoader.GROUPS[5]).contains(type)) {
                return new FilterGroup(Arrays.asList(
                        new BaseFilter(new GPUImageGrayscaleFilter()), filter));
            }
            return filter;
        }
        String blend = BLENDS.get(type);
        if (blend != null) {
            // The second input of this filter is set only by the overload that takes a bitmap.
            return new BitmapFilter(blend, 1f);
        }
        return new BaseFilter();
    }

    /** A blend type gets a copy of the bitmap as its second input. */
    public static GPUFilter createFilter(Context context, FilterType type, Bitmap bitmap) {
        GPUFilter filter = createFilter(context, type);
        // The filter gets a copy, so the caller keeps ownership of its own bitmap; a null or
        // recycled bitmap leaves the blend without a second input.
        if (filter instanceof BitmapFilter && bitmap != null && !bitmap.isRecycled()) {
            ((BitmapFilter) filter).setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
        return filter;
    }

    /** Synchronous: call it off the main thread. */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, FilterType type) {
        return FilterHelper.applyFilterAndRecycle(bitmap, createFilter(context, type));
    }

    public static void applyFilter(Bitmap bitmap, GPUFilter filter, BitmapCallback callback) {
        // The result comes through callback and not as a return value.
        BitmapFilterTask.startFilter(bitmap, filter, callback);
    }

    public static void applyFilterAsync(Bitmap bitmap, GPUFilter filter, BitmapCallback callback) {
        // Only another name for applyFilter with a callback; both lead to
        // BitmapFilterTask.startFilter.
        applyFilter(bitmap, filter, callback);
    }

    /*
     * Each factory logs any caught error and falls back to a plain BaseFilter, except
     * createVignetteFilter, which can return null.
     */
    /**
     * newInstance needs an accessible no-arg constructor. Without one, or if the constructor
     * throws, the caller gets a plain BaseFilter.
     */
    public static BaseFilter createFilter(final Context context, final Class<? extends BitmapInputFilter> filterClass) {
        BaseFilter filter = new BaseFilter();
        try {
            // Class.newInstance also passes on checked exceptions from the constructor unwrapped,
            // and the catch on Exception handles those too.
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
        // try-with-resources closes the asset stream on every path, including the early return.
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
            // If setBitmap throws, the catch drops the new instance and a BaseFilter comes back.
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
            // The casts hold because filterClass is bounded to BitmapInputFilter subclasses;
            // callers still see the result only as BaseFilter.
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
            // If setSecondBitmap throws after setBitmap succeeded, the half-set instance is
            // dropped and a BaseFilter comes back.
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
        // Both streams open before newInstance runs, so a missing second asset fails the whole
        // call; the streams close in the reverse of their opening order.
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
        // Same steps as createFilterWithAsset.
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
            // Unlike loadDatCurve, setCurveFormat is not called here.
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
            // filterClass must be ToneCurveFilter or a subclass with an accessible no-argument
            // constructor; loadCurve runs on that instance.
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
            // The chained assignment makes filter and alphaFilter the same object, so the calls
            // below set up the object that is returned.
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
        // The asset opens before clz is instantiated, so a missing asset fails first.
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
