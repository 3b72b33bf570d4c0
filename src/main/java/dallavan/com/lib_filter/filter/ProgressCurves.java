package dallavan.com.lib_filter.filter;

public class ProgressCurves {

    // Maps progress 0..100 linearly from start to end
    public static float lerp(int progress, float start, float end) {
        // Progress is not clamped, so values outside 0..100 extrapolate past the ends; for example
        // 150 with 0..2 gives 3.0. Integer progress times a float span stays float, so 50 with
        // -0.2..0.2 gives 0.0 and not a truncated value.
        return (end - start) * progress / 100.0F + start;
    }

    public static float fractionSpread(int progress) {
        return lerp(progress, -0.2f, 0.2f);
    }

    // Zoom function: piecewise zoom curve parameter
    public static float zoomCurve(int progress) {
        // The two halves use different ranges and do not meet at 50: 49 gives about 0.996, while
        // 50 gives 1.0 from the 0.6..1.4 branch.
        if (progress < 50) {
            return lerp(progress, 0.8f, 1.2f);
        } else {
            return lerp(progress, 0.6f, 1.4f);
        }
    }

    // Full scale helper
    public static float fullScale(int progress) {
        return lerp(progress, 0f, 2f);
    }

    public static float fractionJitter(int progress) {
        return lerp(progress, -0.2f, 0.2f);
    }

    // Frequency curve: piecewise frequency mapping
    public static float frequencyCurve(int progress) {
        // The halves meet here: 49 gives 4980 and 50 gives 5000, although the upper range is
        // steeper, at 60 per step instead of 20.
        if (progress < 50) {
            return lerp(progress, 4000f, 6000f);
        } else {
            return lerp(progress, 2000f, 8000f);
        }
    }

    // Signed percent: symmetric -100..100 shift
    public static float signedPercent(int progress) {
        return lerp(progress, -100f, 100f);
    }

    // Half signed: symmetric -0.5..0.5 offset
    public static float halfSigned(int progress) {
        return lerp(progress, -0.5f, 0.5f);
    }

    // Shrink curve: descending 1.2..0.8
    public static float shrinkCurve(int progress) {
        // Descending range: 0 gives 1.2, 50 gives 1.0 and 100 gives 0.8.
        return lerp(progress, 1.2f, 0.8f);
    }

    // Angle degrees: 0..360 degree mapping
    public static float angleDegrees(int progress) {
        return lerp(progress, 0f, 360f);
    }

    // Unit fraction: generic 0..1 scalar mapping
    public static float unitFraction(int progress) {
        return lerp(progress, 0f, 1f);
    }

    // Inverse unit: descending 0..1 scalar mapping
    public static float inverseUnit(int progress) {
        return lerp(progress, 1f, 0f);
    }

    // Pulse scale: 0..2
    public static float pulseScale(int progress) {
        return lerp(progress, 0f, 2f);
    }

    // Twice scale: same as fullScale
    public static float twiceScale(int progress) {
        return lerp(progress, 0f, 2f);
    }

    // Wide scale: 0..2
    public static float wideScale(int progress) {
        return lerp(progress, 0f, 2f);
    }

    // Fade curve: descending 0.75..0.3
    public static float fadeCurve(int progress) {
        // Descending range: 0 gives 0.75 and 100 gives 0.3, with 50 giving 0.525.
        return lerp(progress, 0.75f, 0.3f);
    }
}
