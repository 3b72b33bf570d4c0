/*
 * Checks how each GlFilter constant builds its GPUImage filter. signature walks a filter's class
 * chain and records its class name and instance fields by reflection, so two constants that build
 * the same class with the same values collide in a map. The first test also pins some constants to
 * exact library classes, orders the beauty constants by their blur setting, and checks the colour
 * grades and the shader-only effects; the second checks that GlFilterPass installs the constant's
 * effect in its renderer.
 */
package com.me.hoavt.photo.lib_omoshiroi.render.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.me.hoavt.photo.lib_omoshiroi.glessential.GlFilterPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.*;

@RunWith(RobolectricTestRunner.class)
public class GlFilterEffectsTest {

    /**
     * Reads a field declared on exactly type, not an inherited one, so callers pass the declaring
     * class; setAccessible reaches private fields.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The filter's class and every parameter it holds. */
    private static String signature(GPUImageFilter filter) throws Exception {
        StringBuilder sb = new StringBuilder(filter.getClass().getSimpleName());
        for (Class<?> c = filter.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are shared by every instance and List fields are left out, so
                // neither counts toward telling two filters apart.
                if (Modifier.isStatic(f.getModifiers()) || List.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object v = f.get(filter);
                // Arrays print their contents rather than their identity, so equal values give
                // equal text.
                sb.append(' ').append(f.getName()).append('=').append(v instanceof float[]
                        ? Arrays.toString((float[]) v) : v instanceof Object[] ? Arrays.deepToString((Object[]) v) : v);
            }
        }
        return sb.toString();
    }

    @Test
    public void everyConstantBuildsItsOwnEffect() throws Exception {
        // Fails if the enum gains or loses a constant.
        assertEquals(108, GlFilter.values().length);
        Map<String, GlFilter> seen = new HashMap<>();
        for (GlFilter filter : GlFilter.values()) {
            // Map.put returns the constant already stored under the same signature, which must be
            // null for every constant.
            GlFilter other = seen.put(signature(filter.createFilter()), filter);
            assertEquals(filter + " builds the effect of " + other, null, other);
        }
        Object[][] direct = {{GlFilter.INVERT_COLOR, GPUImageColorInvertFilter.class},
                {GlFilter.GRAY_SCALE, GPUImageGrayscaleFilter.class}, {GlFilter.SKETCH, GPUImageSketchFilter.class},
                {GlFilter.CROSSHATCH_FILTER, GPUImageCrosshatchFilter.class},
                {GlFilter.PIXELIZE_FILTER, GPUImagePixelationFilter.class},
                {GlFilter.SPHERE_REFLECTOR, GPUImageGlassSphereFilter.class},
                {GlFilter.EDGE_DETECTION_FILTER, GPUImageSobelEdgeDetectionFilter.class},
                {GlFilter.PIXAR, GPUImageToonFilter.class}, {GlFilter.CRAYON, GPUImageKuwaharaFilter.class},
                {GlFilter.VIGNETTE_FILTER, GPUImageVignetteFilter.class},
                {GlFilter.BRIGHTNESS_FILTER, GPUImageBrightnessFilter.class},
                {GlFilter.CONTRAST_FILTER, GPUImageContrastFilter.class},
                {GlFilter.REMINISCENCE_FILTER, GPUImageSepiaToneFilter.class},
                {GlFilter.LICHTENSTEINESQUE_FILTER, GPUImageHalftoneFilter.class},
                {GlFilter.BASICDEFORM_FILTER, GPUImageSwirlFilter.class}};
        for (Object[] pair : direct) {
            // Exact class match, so a subclass of the named filter would fail.
            assertEquals(pair[0].toString(), pair[1], ((GlFilter) pair[0]).createFilter().getClass());
        }
        // the beauty ones smooth more and more: a lower colour distance factor
        float last = Float.MAX_VALUE;
        for (GlFilter beauty : new GlFilter[]{GlFilter.BEAUTIFY_A, GlFilter.BEAUTIFY_FU_B, GlFilter.BEAUTIFY_FU_C,
                GlFilter.BEAUTIFY_FU_D, GlFilter.BEAUTIFY_FU_E, GlFilter.BEAUTIFY_FU_F, GlFilter.MX_FACE_BEAUTY_FILTER}) {
            GPUImageFilter f = beauty.createFilter();
            // The field is read as declared on GPUImageBilateralBlurFilter, so each of these
            // constants must build that class or a subclass for the read to succeed.
            float factor = (Float) field(f, GPUImageBilateralBlurFilter.class, "distanceNormalizationFactor");
            assertTrue(beauty.toString(), factor < last);
            last = factor;
        }
        for (GlFilter grade : new GlFilter[]{GlFilter.ROSY, GlFilter.WALDEN, GlFilter.BRANNAN, GlFilter.SUTRO,
                GlFilter.TOASTER, GlFilter.N1977, GlFilter.VALENCIA}) {
            GPUImageFilter f = grade.createFilter();
            // Either a colour matrix or a tone curve passes.
            assertTrue(grade.toString(), f instanceof GPUImageColorMatrixFilter || f instanceof GPUImageToneCurveFilter);
        }
        for (GlFilter own : new GlFilter[]{GlFilter.POLYGONIZATION_FILTER, GlFilter.TRIANGLES_MOSAIC_FILTER,
                GlFilter.TILE_MOSAIC_FILTER, GlFilter.LEGOFIED_FILTER, GlFilter.ASCII_ART_FILTER, GlFilter.CRACKED_FILTER,
                GlFilter.NOISE_WARP_FILTER, GlFilter.EM_INTERFERENCE_FILTER, GlFilter.CHROMATIC_ABERRATION_FILTER,
                GlFilter.MAPPING_FILTER, GlFilter.MONEY_FILTER}) {
            GPUImageFilter f = own.createFilter();
            // These build the plain base class, so what makes each one an effect is its own
            // fragment shader, which must differ from the library's pass-through one.
            assertEquals(GPUImageFilter.class, f.getClass());
            assertNotEquals(own.toString(), GPUImageFilter.NO_FILTER_FRAGMENT_SHADER,
                    field(f, GPUImageFilter.class, "fragmentShader"));
        }
        GPUImageFilter none = GlFilter.NONE.createFilter();
        assertEquals(GPUImageFilter.class, none.getClass());
        // NONE is the base class with the pass-through shader, which draws the picture unchanged.
        assertEquals(GPUImageFilter.NO_FILTER_FRAGMENT_SHADER, field(none, GPUImageFilter.class, "fragmentShader"));
    }

    @Test
    public void passRendersThroughTheConstantsEffect() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        GlFilterPass pass = new GlFilterPass(RuntimeEnvironment.getApplication(), bitmap, GlFilter.PIXAR);
        // GlFilterPass must be a GPUImageRenderer for this read to work, and its filter field must
        // hold a group.
        GPUImageFilterGroup effect = (GPUImageFilterGroup) field(pass, GPUImageRenderer.class, "filter");
        // PIXAR's effect comes first in the group, the same toon class the direct table expects.
        assertEquals(GPUImageToonFilter.class, effect.getFilters().get(0).getClass());
    }
}
