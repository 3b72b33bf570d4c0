package library.com.lib_filter.filter;

/**
 * Converts progress values (0..100) to the values of each filter property
 */

public class Interpolations {

    /**
     * interpolate value between from and to by progress
     *
     * @param progress where between from and to. 0 - equal from, 100 - equal to
     * @param from     min value
     * @param to       max value
     * @return based on progress value between from and to
     */
    public static float interpolate(int progress, float from, float to) {
        // Progress is not clamped, so values outside 0..100 extrapolate. For example, 150 on
        // -0.2..0.2 gives 0.4.
        return progress * (to - from) / 100 + from;
    }

    /**
     * convert progress value to value for exposure property
     *
     * @param progress value
     * @return exposure value
     */
    public static float toExposure(int progress) {
        // 0 gives -0.2, 50 gives 0, 100 gives 0.2.
        return interpolate(progress, -0.2f, 0.2f);
    }

    /**
     * convert progress value to value for contrast property
     *
     * @param progress value
     * @return contrast value
     */
    public static float toContrast(int progress) {
        // Both ranges give 1.0 at 50. Below 50 each step adds 0.004 (0 gives 0.8); from 50 up each
        // step adds 0.008 (100 gives 1.4).
        return progress < 50 ? interpolate(progress, 0.8f, 1.2f) : interpolate(progress, 0.6f, 1.4f);
    }

    /**
     * convert progress value to value for saturation property
     *
     * @param progress value
     * @return saturation value
     */
    public static float toSaturation(int progress) {
        return interpolate(progress, 0f, 2f);
    }

    /**
     * convert progress value to value for brightness property
     *
     * @param progress value
     * @return brightness value
     */
    public static float toBrightness(int progress) {
        return interpolate(progress, -0.2f, 0.2f);
    }

    /**
     * convert progress value to value for white balance property
     *
     * @param progress value
     * @return white balance value
     */
    public static float toWhiteBalance(int progress) {
        // Both ranges meet at 5000 at progress 50. 0 gives 4000 and 100 gives 8000, so the upper
        // half moves 60 per step and the lower half 20.
        return progress < 50 ? interpolate(progress, 4000, 6000) : interpolate(progress, 2000, 8000);
    }

    /**
     * convert progress value to value for shadows property
     *
     * @param progress value
     * @return shadows value
     */
    public static float toShadows(int progress) {
        // 0 gives -100, 50 gives 0, 100 gives 100.
        return interpolate(progress, -100, 100);
    }

    /**
     * convert progress value to value for highlights property
     *
     * @param progress value
     * @return highlights value
     */
    public static float toHighlights(int progress) {
        return interpolate(progress, -100, 100);
    }

    /**
     * convert progress value to the scale of the red, green and blue channels
     *
     * @param progress value
     * @return channel scale, 1 at 50
     */
    public static float toRgb(int progress) {
        return interpolate(progress, 0.5f, 1.5f);
    }

    /**
     * convert progress value to value for tint property
     *
     * @param progress value
     * @return tint value
     */
    public static float toTint(int progress) {
        return interpolate(progress, -0.5f, 0.5f);
    }

    /**
     * convert progress value to value for gamma property
     *
     * @param progress value
     * @return gamma value
     */
    public static float toGamma(int progress) {
        // The range is reversed: 0 gives 1.2, 50 gives 1.0, 100 gives 0.8.
        return interpolate(progress, 1.2f, 0.8f);
    }

    /**
     * convert progress value to value for hue property
     *
     * @param progress value
     * @return hue value
     */
    public static float toHue(int progress) {
        // Hue in degrees: 50 gives 180.
        return interpolate(progress, 0f, 360f);
    }

    /**
     * convert progress value to value for opacity property
     *
     * @param progress value
     * @return opacity value
     */
    public static float toOpacity(int progress) {
        return interpolate(progress, 0f, 1f);
    }

    /**
     * convert progress value to value for inverted property
     *
     * @param progress value
     * @return inverted value
     */
    public static float toInverted(int progress) {
        // The range is reversed: 0 gives 1, 100 gives 0.
        return interpolate(progress, 1f, 0f);
    }

    /**
     * convert progress value to value for sharpness property
     *
     * @param progress value
     * @return sharpness value
     */
    public static float toSharpness(int progress) {
        return interpolate(progress, 0f, 2f);
    }

    /**
     * convert progress value to value for vibrance property
     *
     * @param progress value
     * @return vibrance value
     */
    public static float toVibrance(int progress) {
        return interpolate(progress, 0f, 2f);
    }

    /**
     * convert progress value to value for clarity property
     *
     * @param progress value
     * @return clarity value
     */
    public static float toClarity(int progress) {
        return interpolate(progress, 0f, 2f);
    }

    /**
     * The range is reversed: 0 gives 0.75, 50 gives 0.525, 100 gives 0.3.
     */
    public static float toBlur(int progress) {
        return interpolate(progress, 0.75f, 0.3f);
    }



}
