/*
 * Converts slider-style adjustment values into multipliers for contrast, saturation and sharpness,
 * and scales a value into a fraction of RANGE.
 */
package library.com.lib_filter.filter.gpu;

public class FilterMath {
    public static final float RANGE = 300;

    /**
     * Negative side maps linearly from 0 at -100 to 1 at 0; positive side grows faster, so 53
     * gives 2.
     */
    public static float toContrast(float adjustment) {
        if (adjustment <= 0) {
            return (adjustment + 100) / 100;
        }

        return adjustment / 53 + 1;
    }

    /**
     * Example: -50 gives 0.9, 0 gives 0.95, and 100 gives 1+0.49 = 1.49.
     */
    public static float toSaturation(float adjustment) {
        if (adjustment <= 0) {
            return (float) ((50 + adjustment) / 1000 + 0.9);
        }

        return (float) (1 + 0.49 * adjustment / 100);
    }

    /**
     * Decreases as adjustment grows: 0 gives 1, 7 gives 0.
     */
    public static float toSharpness(float adjustment) {
        return 1 - adjustment / 7;
    }

    /**
     * Example: 150 gives 0.5, and 300 gives 1.
     */
    public static float toNormalized(float adjustment) {
        return adjustment / RANGE;
    }
}
