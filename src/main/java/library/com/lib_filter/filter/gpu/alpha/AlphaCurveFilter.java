package library.com.lib_filter.filter.gpu.alpha;

import library.com.lib_filter.filter.gpu.tonecurve.ToneCurveFilter;

/** A tone curve applied at a strength between 0 (none) and 1 (full). */
public class AlphaCurveFilter extends ToneCurveFilter {

    public void setAlpha(float alpha) {
        applyCurves(alpha);
    }
}
