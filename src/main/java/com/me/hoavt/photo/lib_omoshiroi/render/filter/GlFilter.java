/*
 * Defines image effects as enum constants and builds a new GPUImage filter for one on each
 * createFilter call. A constant gets its effect in one of two ways: it overrides createFilter with
 * its own GPUImage filter, or one of three data constructors fills exactly one of matrix, curves
 * or shader. The base createFilter checks those fields in that order to build a colour-matrix
 * filter, a tone-curve filter, or a fragment shader whose body is joined to Shaders.HEAD. A
 * constant with neither, such as NONE, falls through to a plain GPUImageFilter.
 */
package com.me.hoavt.photo.lib_omoshiroi.render.filter;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * The shader filters. Each constant holds its own effect: a GPUImage filter, a colour matrix (rows
 * for red, green and blue: the red, green and blue factors and an offset), tone curves (red, green
 * and blue control points as x, y pairs in 0..255) or a fragment shader of its own. NONE keeps
 * the picture.
 */
public enum GlFilter {
    /**
     * NONE uses the no-argument constructor, so all three effect fields stay null and createFilter
     * returns a plain GPUImageFilter, which draws its input unchanged.
     */
    NONE,
    /**
     * Tone-curve constant: red here is the pairs (0,0), (64,40), (192,220), (255,255), which
     * controlPoints turns into (0, 0), (0.251, 0.157), (0.753, 0.863), (1, 1); green, (0,0) to
     * (255,255), is the identity line.
     */
    BLUEORANGE_FILTER(p(0, 0, 64, 40, 192, 220, 255, 255), p(0, 0, 255, 255), p(0, 30, 64, 90, 192, 170, 255, 225)),
    /**
     * Constants with a body override createFilter and take the no-argument constructor, so the
     * matrix, curves and shader fields play no part for them.
     */
    INVERT_COLOR {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageColorInvertFilter();
        }
    },
    /**
     * Off-diagonal weights mix channels: output green here is -0.033 R + 1.145 G - 0.013 B, so
     * green is boosted while a little red and blue is taken away.
     */
    GREEN_HOUSE_FILTER(.963, -.053, -.01, 0,  -.033, 1.145, -.013, 0,  -.027, -.053, .98, 0),
    /**
     * For COOL, a mid-grey pixel (0.5, 0.5, 0.5) becomes red 0.9 × 0.5 = 0.45, green 0.5 and blue
     * 1.15 × 0.5 = 0.575, a shift toward blue.
     */
    COOL(.9, 0, 0, 0,  0, 1, 0, 0,  0, 0, 1.15, 0),
    BRIGHTNESS_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // GPUImage's brightness filter adds 0.15 to each of red, green and blue and keeps
            // alpha.
            return new GPUImageBrightnessFilter(0.15f);
        }
    },
    CRAYON {
        @Override
        public GPUImageFilter createFilter() {
            // The Kuwahara radius sets the sample window around each pixel, so the work per pixel
            // grows with it.
            return new GPUImageKuwaharaFilter(4);
        }
    },
    SKETCH {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageSketchFilter();
        }
    },
    CROSSHATCH_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageCrosshatchFilter();
        }
    },
    /**
     * Shader constant: Shaders holds only the body of main. createFilter prepends Shaders.HEAD so
     * that the body can use textureCoordinate, inputImageTexture, h and lum.
     */
    MONEY_FILTER(Shaders.MONEY),
    /**
     * With offsets, black is lifted for an opaque pixel: (0, 0, 0) comes out as (0.034, 0.028,
     * 0.031), while red elsewhere is 1.12 × R + 0.034.
     */
    ROSY(1.12, 0, 0, .034,  0, .95, 0, .028,  0, 0, 1.02, .031),
    /**
     * BEAUTIFY_A through BEAUTIFY_FU_F all use GPUImageBilateralBlurFilter and differ only in the
     * factor passed, which steps down from 8 to 3; MX_FACE_BEAUTY_FILTER passes 2.
     */
    BEAUTIFY_A {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(8f);
        }
    },
    BEAUTIFY_FU_B {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(7f);
        }
    },
    BEAUTIFY_FU_C {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(6f);
        }
    },
    BEAUTIFY_FU_D {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(5f);
        }
    },
    BEAUTIFY_FU_E {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(4f);
        }
    },
    BEAUTIFY_FU_F {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(3f);
        }
    },
    NATURE(1.117, -.115, -.022, 0,  -.063, 1.148, -.024, 0,  -.057, -.113, 1.13, 0),
    FRESH(1.017, -.056, -.011, .048,  -.031, 1.073, -.012, .052,  -.031, -.062, 1.143, .053),
    GRASS(.966, 0, 0, -.023,  0, 1.176, 0, -.028,  0, 0, .892, -.021),
    VIVID(1.486, -.323, -.063, -.05,  -.164, 1.327, -.063, -.05,  -.164, -.323, 1.587, -.05),
    CLEAN(.883, .056, .011, .085,  .028, .911, .011, .085,  .028, .056, .866, .085),
    SWEETY(1.004, .063, .012, .054,  .029, .94, .011, .049,  .032, .062, .966, .053),
    /**
     * Three points per channel at x 0, 128 and 255: red maps 0 to 20 and 128 to 150, lifting
     * shadows and midtones, and blue ends at 210, so full blue is held below its maximum.
     */
    WALDEN(p(0, 20, 128, 150, 255, 255), p(0, 20, 128, 145, 255, 250), p(0, 60, 128, 130, 255, 210)),
    LOLITA(.99, 0, 0, .11,  0, .864, 0, .096,  0, 0, .945, .105),
    BRANNAN(p(0, 35, 64, 50, 192, 225, 255, 255), p(0, 0, 64, 55, 192, 215, 255, 240), p(0, 35, 128, 120, 255, 215)),
    CRISP(1.391, -.076, -.015, -.15,  -.039, 1.354, -.015, -.15,  -.039, -.076, 1.415, -.15),
    VALENCIA(p(0, 25, 128, 150, 255, 240), p(0, 10, 128, 130, 255, 235), p(0, 30, 128, 115, 255, 215)),
    FUORIGIN(p(0, 0, 90, 60, 170, 200, 255, 255), p(0, 20, 128, 128, 255, 230), p(0, 50, 128, 120, 255, 200)),
    ANTIQUE(.532, .429, .083, .028,  .195, .662, .074, .025,  .155, .304, .281, .02),
    SUTRO(p(0, 0, 60, 40, 190, 200, 255, 240), p(0, 0, 60, 40, 190, 190, 255, 225), p(0, 0, 60, 50, 190, 180, 255, 220)),
    VIGNETTE_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageVignetteFilter();
        }
    },
    REMINISCENCE_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageSepiaToneFilter();
        }
    },
    ROCOCO(p(0, 30, 128, 160, 255, 255), p(0, 20, 128, 140, 255, 245), p(0, 40, 128, 140, 255, 240)),
    AMARO(p(0, 20, 128, 150, 255, 255), p(0, 10, 128, 145, 255, 255), p(0, 40, 128, 140, 255, 230)),
    BROOKLYN(p(0, 40, 128, 150, 255, 240), p(0, 30, 128, 155, 255, 245), p(0, 40, 128, 140, 255, 230)),
    HUDSON(p(0, 0, 128, 120, 255, 235), p(0, 0, 128, 130, 255, 245), p(0, 30, 128, 150, 255, 255)),
    LOMO(p(0, 0, 70, 40, 180, 210, 255, 255), p(0, 0, 70, 35, 180, 215, 255, 255), p(0, 20, 128, 120, 255, 230)),
    RISE(p(0, 30, 128, 160, 255, 255), p(0, 25, 128, 150, 255, 245), p(0, 20, 128, 135, 255, 230)),
    SIERRA(p(0, 30, 128, 140, 255, 235), p(0, 25, 128, 135, 255, 235), p(0, 30, 128, 130, 255, 220)),
    SUNRISE(1.1, 0, 0, .044,  0, 1, 0, .04,  0, 0, .85, .034),
    SUNSET2(1.284, -.07, -.014, 0,  -.028, .989, -.011, 0,  -.024, -.047, .871, 0),
    SUNSET(1.265, 0, 0, -.058,  0, .99, 0, -.045,  0, 0, .935, -.043),
    SWEETS(1.197, -.123, -.024, .032,  -.057, 1.028, -.022, .028,  -.06, -.117, 1.177, .03),
    TENDER(.886, .121, .023, .062,  .06, .917, .023, .06,  .058, .114, .798, .058),
    VALENCIA2(p(0, 15, 128, 145, 255, 250), p(0, 5, 128, 125, 255, 240), p(0, 20, 128, 110, 255, 220)),
    CORAL(1.15, 0, 0, 0,  0, .93, 0, 0,  0, 0, .9, 0),
    PINK(1.15, 0, 0, 0,  0, .9, 0, 0,  0, 0, 1.08, 0),
    EMERALD(.91, -.05, -.01, 0,  -.033, 1.145, -.013, 0,  -.03, -.059, 1.089, 0),
    EVERGREEN(.921, .058, .011, -.045,  .036, 1.139, .014, -.054,  .031, .061, .952, -.048),
    PAST_TIME_FILTER(.542, .329, .064, .083,  .152, .639, .058, .075,  .122, .239, .319, .06),
    /**
     * All three rows are identical, so output red, green and blue are equal and the result is
     * grey; for white (1, 1, 1) each is 0.419 + 0.822 + 0.16 - 0.2 = 1.201, which exceeds 1.
     */
    BLACK_WHITE_FILTER(.419, .822, .16, -.2,  .419, .822, .16, -.2,  .419, .822, .16, -.2),
    N1977(p(0, 75, 128, 160, 255, 240), p(0, 50, 128, 135, 255, 230), p(0, 55, 128, 130, 255, 220)),
    MOON_LIGHT_FILTER(.52, .235, .046, -.04,  .135, .714, .051, -.045,  .172, .338, .641, -.057),
    PRINTING_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // GPUImage posterize with 5 colour levels per channel.
            return new GPUImagePosterizeFilter(5);
        }
    },
    MULTIPLY_FILTER(.935, 0, 0, -.043,  0, .88, 0, -.04,  0, 0, .825, -.038),
    SHIFT_COLOR_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // Hue is rotated by 120 degrees.
            return new GPUImageHueFilter(120f);
        }
    },
    GRAY_SCALE {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageGrayscaleFilter();
        }
    },
    URBAN(.9, .201, .039, -.095,  .108, 1.051, .041, -.1,  .113, .222, .925, -.105),
    BEACH(1.16, -.092, -.018, .063,  -.046, 1.094, -.018, .062,  -.043, -.084, 1.076, .057),
    KEVIN(p(0, 0, 128, 155, 255, 255), p(0, 0, 128, 130, 255, 240), p(0, 0, 128, 110, 255, 210)),
    TOY_FILTER(p(0, 0, 64, 30, 192, 230, 255, 255), p(0, 0, 64, 40, 192, 225, 255, 255), p(0, 40, 128, 128, 255, 210)),
    BLACK_CAT(p(0, 0, 80, 40, 200, 210, 255, 240), p(0, 0, 80, 40, 200, 200, 255, 235), p(0, 0, 80, 45, 200, 205, 255, 240)),
    EARLY_BIRD(p(0, 25, 128, 150, 255, 240), p(0, 15, 128, 130, 255, 225), p(0, 10, 128, 105, 255, 200)),
    HEFE(p(0, 0, 64, 50, 192, 225, 255, 255), p(0, 0, 64, 45, 192, 210, 255, 245), p(0, 0, 64, 35, 192, 190, 255, 225)),
    TOASTER(p(0, 40, 128, 170, 255, 255), p(0, 10, 128, 130, 255, 230), p(0, 0, 128, 100, 255, 200)),
    WARM(1.1, 0, 0, 0,  0, 1, 0, 0,  0, 0, .88, 0),
    XPROII(p(0, 0, 64, 40, 192, 225, 255, 255), p(0, 0, 64, 45, 192, 220, 255, 255), p(0, 35, 128, 128, 255, 220)),
    FILL_LIGHT_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // Shadows 0.5 lightens dark areas; highlights 1 leaves highlights as they are.
            return new GPUImageHighlightShadowFilter(0.5f, 1f);
        }
    },
    MX_PRO_FILTER(p(0, 0, 64, 50, 192, 215, 255, 255), p(0, 10, 128, 135, 255, 250), p(0, 20, 128, 125, 255, 235)),
    FAST_BLUR_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // Gaussian blur with blur size 2.
            return new GPUImageGaussianBlurFilter(2f);
        }
    },
    /**
     * The Voronoi grid is 24 cells across. Each fragment checks the 3×3 neighbouring cells for the
     * nearest seed, which is enough because h stays in [0, 1) and keeps each seed inside its own
     * cell.
     */
    POLYGONIZATION_FILTER(Shaders.POLYGONIZATION),
    /**
     * Tracks the nearest and second-nearest seed distances. d2 - d1 is near 0 on the border
     * between two shards, so smoothstep darkens a band about 0.04 cell wide there.
     */
    CRACKED_FILTER(Shaders.CRACKED),
    /**
     * 64 cells across; each cell samples the texture once at its centre, so every pixel of a cell
     * shares one brightness and one glyph.
     */
    ASCII_ART_FILTER(Shaders.ASCII_ART),
    LICHTENSTEINESQUE_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageHalftoneFilter();
        }
    },
    REFRACTION_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageSphereRefractionFilter();
        }
    },
    /**
     * In each of the 30×30 squares, fract(x) > fract(y) picks one of the two triangles on the
     * diagonal and samples at its centroid, (2/3, 1/3) or (1/3, 2/3) of the square.
     */
    TRIANGLES_MOSAIC_FILTER(Shaders.TRIANGLES_MOSAIC),
    /**
     * n is a blend of h values in [0, 1), so (n - 0.5) * 0.04 moves each sample by at most ±0.02
     * of the texture.
     */
    NOISE_WARP_FILTER(Shaders.NOISE_WARP),
    /**
     * Brightness times 0.8 drives one cosine per channel with phases 0, 0.33 and 0.67 of a turn,
     * so each output channel stays within 0..1.
     */
    MAPPING_FILTER(Shaders.MAPPING),
    /**
     * 40 tiles across; where fract is below 0.1 on either axis the colour drops to 60%, which
     * draws the joints.
     */
    TILE_MOSAIC_FILTER(Shaders.TILE_MOSAIC),
    /**
     * 32 bricks across: inside radius 0.3 of a brick's centre the shade varies with f.x + f.y to
     * draw the stud, and where f.x or f.y reaches 0.45 the colour drops by 30%.
     */
    LEGOFIED_FILTER(Shaders.LEGOFIED),
    CALM(.72, .128, .025, .048,  .067, .807, .026, .05,  .07, .137, .729, .052),
    /**
     * A single repeated row, like BLACK_WHITE_FILTER, with other weights: white maps to 0.329 +
     * 0.646 + 0.125 - 0.02 = 1.08 in each channel.
     */
    INKWELL(.329, .646, .125, -.02,  .329, .646, .125, -.02,  .329, .646, .125, -.02),
    FREUD(p(0, 20, 128, 128, 255, 235), p(0, 20, 128, 120, 255, 225), p(0, 25, 128, 135, 255, 245)),
    HEALTHY(1.134, -.062, -.012, .042,  -.03, 1.062, -.012, .041,  -.029, -.056, 1.045, .038),
    VINTAGE(.712, .232, .045, .055,  .11, .766, .042, .051,  .086, .169, .465, .04),
    SAKURA(1.061, .032, .006, .088,  .014, .93, .005, .076,  .016, .031, 1.003, .084),
    MX_LOMO_FILTER(p(0, 0, 80, 50, 176, 205, 255, 255), p(0, 0, 80, 55, 176, 200, 255, 250), p(0, 0, 80, 60, 176, 190, 255, 235)),
    NASHVILLE(p(0, 40, 128, 145, 255, 245), p(0, 20, 128, 130, 255, 235), p(0, 60, 128, 135, 255, 205)),
    NOSTALGIA(.614, .277, .054, .105,  .135, .714, .051, .1,  .114, .225, .426, .085),
    EDGE_DETECTION_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageSobelEdgeDetectionFilter();
        }
    },
    PIXELIZE_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
            // The filter is built with its default pixel size and then set to 12.
            filter.setPixel(12f);
            return filter;
        }
    },
    /**
     * The picture is split into 60 rows; a row shifts only when its second hash value is at least
     * 0.7, and then by up to ±0.03 from (h.x - 0.5) * 0.06.
     */
    EM_INTERFERENCE_FILTER(Shaders.EM_INTERFERENCE),
    /**
     * d is 2% of the offset from the centre, so red is sampled outward and blue inward by d; the
     * fringe is zero at the centre and 0.01 at a corner.
     */
    CHROMATIC_ABERRATION_FILTER(Shaders.CHROMATIC_ABERRATION),
    BASICDEFORM_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageSwirlFilter();
        }
    },
    CONTRAST_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            // Contrast 1.5, where 1 would leave the picture as it is.
            return new GPUImageContrastFilter(1.5f);
        }
    },
    BRA_SIZE_TEST_LEFT {
        @Override
        public GPUImageFilter createFilter() {
            // Bulge with radius 0.25 and scale 0.5, centred at (0.3, 0.5) in texture coordinates;
            // BRA_SIZE_TEST_RIGHT mirrors it at x 0.7.
            return new GPUImageBulgeDistortionFilter(0.25f, 0.5f, new PointF(0.3f, 0.5f));
        }
    },
    BRA_SIZE_TEST_RIGHT {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBulgeDistortionFilter(0.25f, 0.5f, new PointF(0.7f, 0.5f));
        }
    },
    SPHERE_REFLECTOR {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageGlassSphereFilter();
        }
    },
    MX_FACE_BEAUTY_FILTER {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageBilateralBlurFilter(2f);
        }
    },
    PIXAR {
        @Override
        public GPUImageFilter createFilter() {
            return new GPUImageToonFilter();
        }
    },
    FAIRY_TALE(.945, 0, 0, .137,  0, .9, 0, .13,  0, 0, 1.008, .146),
    LATTE(.853, .19, .037, .043,  .09, .876, .034, .04,  .081, .158, .661, .036),
    ROMANCE(1.159, -.033, -.006, 0,  -.015, .99, -.006, 0,  -.015, -.029, 1.044, 0),
    SKIN_WHITEN(.901, .057, .011, .128,  .029, .929, .011, .128,  .029, .057, .892, .129),
    WHITE_CAT(.877, .086, .017, .118,  .045, .938, .017, .12,  .047, .092, .902, .125),
    WALDEN2(p(0, 10, 128, 140, 255, 250), p(0, 15, 128, 140, 255, 245), p(0, 45, 128, 125, 255, 215)),
    SUNNY_FILTER(1.177, -.065, -.013, .055,  -.031, 1.093, -.012, .053,  -.027, -.053, .98, .045);

    /**
     * Set only by the value-list constructor: a 4×4 colour matrix for GPUImageColorMatrixFilter,
     * otherwise null.
     */
    private float[] matrix;
    /**
     * Set only by the three-curve constructor: red, green and blue point lists in that order, each
     * as x, y pairs in 0..255.
     */
    private int[][] curves;
    /**
     * Set only by the shader constructor: the body of a fragment shader, without its header.
     */
    private String shader;

    /**
     * Used by NONE and by every constant with its own createFilter; leaves all three effect fields
     * null.
     */
    GlFilter() {
    }

    /**
     * Copies the values in order into 16 floats and leaves the rest 0. GPUImage multiplies the
     * colour by this matrix stored by columns, so each group of four weights input red, green,
     * blue and alpha for one output channel. Setting index 15 to 1, with 12 to 14 at 0, passes
     * alpha through unchanged.
     */
    GlFilter(double... rows) {
        matrix = new float[16];
        for (int i = 0; i < rows.length; i++) {
            matrix[i] = (float) rows[i];
        }
        matrix[15] = 1f;
    }

    /**
     * Keeps the three arrays as given; the enum does not change them after construction.
     */
    GlFilter(int[] red, int[] green, int[] blue) {
        curves = new int[][]{red, green, blue};
    }

    /**
     * The string is stored as it is and joined to Shaders.HEAD only when a filter is built.
     */
    GlFilter(String shader) {
        this.shader = shader;
    }

    /**
     * Varargs helper that returns its argument array, so a curve can be written inline as p(x0,
     * y0, x1, y1, ...) in a constant's arguments.
     */
    private static int[] p(int... points) {
        return points;
    }

    /**
     * Scales x, y pairs from 0..255 to 0..1 for GPUImageToneCurveFilter; an odd-length array loses
     * its last value to the integer division. Example: {0, 20, 128, 150, 255, 255} becomes (0,
     * 0.078), (0.502, 0.588), (1, 1).
     */
    private static PointF[] controlPoints(int[] points) {
        PointF[] result = new PointF[points.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF(points[2 * i] / 255f, points[2 * i + 1] / 255f);
        }
        return result;
    }

    /**
     * A new GPUImage filter with this constant's effect.
     */
    public GPUImageFilter createFilter() {
        // A constructor sets at most one of matrix, curves and shader, so the order of these
        // checks never decides between two of them; constants that override this method never run
        // it.
        if (matrix != null) {
            // Intensity 1 applies the matrix in full; GPUImage mixes toward the original colour
            // for lower values.
            return new GPUImageColorMatrixFilter(1f, matrix);
        }
        if (curves != null) {
            // Each call builds a new tone-curve filter and new PointF arrays, so filters made from
            // one constant share no mutable state.
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            filter.setRedControlPoints(controlPoints(curves[0]));
            filter.setGreenControlPoints(controlPoints(curves[1]));
            filter.setBlueControlPoints(controlPoints(curves[2]));
            return filter;
        }
        if (shader != null) {
            // GPUImage's default vertex shader supplies the textureCoordinate varying that HEAD
            // declares, and HEAD supplies the precision, the texture uniform and the helpers that
            // the bodies call.
            return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, Shaders.HEAD + shader);
        }
        // Reached only by NONE: a plain GPUImageFilter that draws its input unchanged.
        return new GPUImageFilter();
    }

    /**
     * Fragment shader bodies for the shader constants. Each defines only main and relies on HEAD
     * for its declarations, so none compiles alone.
     */
    private static class Shaders {
        /**
         * Shared header: float precision, the texture coordinate and input texture names GPUImage
         * binds, h, which maps a point to a pair in [0, 1) that depends only on that point so a
         * cell always gets the same value, and lum, a brightness whose weights sum to 1.
         */
        static final String HEAD = "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "vec2 h(vec2 p) {\n"
                + "  return fract(sin(vec2(dot(p, vec2(127.1, 311.7)), dot(p, vec2(269.5, 183.3)))) * 43758.5);\n"
                + "}\n"
                + "float lum(vec3 c) {\n"
                + "  return dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "}\n";
        // Engraved banknote: green lines whose density follows the brightness.
        static final String MONEY = "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float s = 0.5 + 0.5 * sin((textureCoordinate.x + textureCoordinate.y) * 600.0);\n"
                + "  gl_FragColor = vec4(mix(vec3(0.1, 0.25, 0.15), vec3(0.85, 0.95, 0.8), step(s, lum(c.rgb))), c.a);\n"
                + "}";
        // Voronoi cells, each filled with the colour at its seed.
        static final String POLYGONIZATION = "void main() {\n"
                + "  vec2 g = textureCoordinate * 24.0;\n"
                + "  vec2 c = floor(g);\n"
                + "  vec2 b = g;\n"
                + "  float d = 9.0;\n"
                + "  for (int y = -1; y <= 1; y++) for (int x = -1; x <= 1; x++) {\n"
                + "    vec2 s = c + vec2(x, y) + h(c + vec2(x, y));\n"
                + "    if (distance(s, g) < d) { d = distance(s, g); b = s; }\n"
                + "  }\n"
                + "  gl_FragColor = texture2D(inputImageTexture, b / 24.0);\n"
                + "}";
        // Broken glass: dark cracks on the Voronoi edges, each shard slightly shifted.
        static final String CRACKED = "void main() {\n"
                + "  vec2 g = textureCoordinate * 6.0;\n"
                + "  vec2 c = floor(g);\n"
                + "  vec2 b = c;\n"
                + "  float d1 = 9.0;\n"
                + "  float d2 = 9.0;\n"
                + "  for (int y = -1; y <= 1; y++) for (int x = -1; x <= 1; x++) {\n"
                + "    vec2 n = c + vec2(x, y);\n"
                + "    float e = distance(n + h(n), g);\n"
                + "    if (e < d1) { d2 = d1; d1 = e; b = n; } else if (e < d2) { d2 = e; }\n"
                + "  }\n"
                + "  vec4 col = texture2D(inputImageTexture, textureCoordinate + (h(b) - 0.5) * 0.01);\n"
                + "  gl_FragColor = vec4(col.rgb * smoothstep(0.0, 0.04, d2 - d1), col.a);\n"
                + "}";
        // Cells drawn as characters from dark to bright: blank, dot, plus, star, block.
        static final String ASCII_ART = "void main() {\n"
                + "  vec2 g = textureCoordinate * 64.0;\n"
                + "  vec2 a = abs(fract(g) - 0.5);\n"
                + "  vec4 c = texture2D(inputImageTexture, (floor(g) + 0.5) / 64.0);\n"
                + "  float l = lum(c.rgb);\n"
                + "  float p = step(length(a), 0.15);\n"
                + "  if (l < 0.2) p = 0.0;\n"
                + "  else if (l > 0.8) p = step(max(a.x, a.y), 0.4);\n"
                + "  else if (l > 0.4) p = max(step(min(a.x, a.y), 0.08), step(0.6, l) * step(abs(a.x - a.y), 0.08));\n"
                + "  gl_FragColor = vec4(c.rgb * p, 1.0);\n"
                + "}";
        // Squares split on the diagonal, each triangle in the colour at its centre.
        static final String TRIANGLES_MOSAIC = "void main() {\n"
                + "  vec2 g = textureCoordinate * 30.0;\n"
                + "  vec2 f = fract(g);\n"
                + "  vec2 m = f.x > f.y ? vec2(2.0, 1.0) / 3.0 : vec2(1.0, 2.0) / 3.0;\n"
                + "  gl_FragColor = texture2D(inputImageTexture, (floor(g) + m) / 30.0);\n"
                + "}";
        // The picture bent by smooth value noise.
        static final String NOISE_WARP = "void main() {\n"
                + "  vec2 p = textureCoordinate * 8.0;\n"
                + "  vec2 i = floor(p);\n"
                + "  vec2 f = smoothstep(0.0, 1.0, fract(p));\n"
                + "  vec2 n = mix(mix(h(i), h(i + vec2(1.0, 0.0)), f.x), mix(h(i + vec2(0.0, 1.0)), h(i + 1.0), f.x), f.y);\n"
                + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate + (n - 0.5) * 0.04);\n"
                + "}";
        // Brightness mapped onto a colour palette.
        static final String MAPPING = "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(0.5 + 0.5 * cos(6.2832 * (lum(c.rgb) * 0.8 + vec3(0.0, 0.33, 0.67))), c.a);\n"
                + "}";
        // Square tiles in flat colours with dark joints.
        static final String TILE_MOSAIC = "void main() {\n"
                + "  vec2 g = textureCoordinate * 40.0;\n"
                + "  vec2 f = fract(g);\n"
                + "  vec4 c = texture2D(inputImageTexture, (floor(g) + 0.5) / 40.0);\n"
                + "  gl_FragColor = vec4(c.rgb * (0.6 + 0.4 * step(0.1, f.x) * step(0.1, f.y)), c.a);\n"
                + "}";
        // Bricks in flat colours, each with a lit round stud.
        static final String LEGOFIED = "void main() {\n"
                + "  vec2 g = textureCoordinate * 32.0;\n"
                + "  vec2 f = fract(g) - 0.5;\n"
                + "  vec4 c = texture2D(inputImageTexture, (floor(g) + 0.5) / 32.0);\n"
                + "  float s = length(f) < 0.3 ? 1.0 - 0.5 * (f.x + f.y) : 1.0 - 0.3 * step(0.45, max(f.x, f.y));\n"
                + "  gl_FragColor = vec4(c.rgb * s, c.a);\n"
                + "}";
        // Bad signal: random rows shifted sideways, red fringe and scan lines.
        static final String EM_INTERFERENCE = "void main() {\n"
                + "  vec2 t = textureCoordinate;\n"
                + "  float r = floor(t.y * 60.0);\n"
                + "  float o = (h(vec2(r, 1.0)).x - 0.5) * 0.06 * step(0.7, h(vec2(r, 2.0)).y);\n"
                + "  vec4 c = texture2D(inputImageTexture, vec2(t.x + o, t.y));\n"
                + "  c.r = texture2D(inputImageTexture, vec2(t.x + o + 0.01, t.y)).r;\n"
                + "  gl_FragColor = vec4(c.rgb * (0.85 + 0.15 * sin(t.y * 800.0)), c.a);\n"
                + "}";
        // Red and blue pushed apart from the centre outwards.
        static final String CHROMATIC_ABERRATION = "void main() {\n"
                + "  vec2 t = textureCoordinate;\n"
                + "  vec2 d = (t - 0.5) * 0.02;\n"
                + "  vec4 c = texture2D(inputImageTexture, t);\n"
                + "  gl_FragColor = vec4(texture2D(inputImageTexture, t + d).r, c.g, texture2D(inputImageTexture, t - d).b, c.a);\n"
                + "}";
    }
}
