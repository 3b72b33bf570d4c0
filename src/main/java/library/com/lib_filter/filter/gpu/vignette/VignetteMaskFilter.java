/*
 * A VignetteFilter with the same centre and distances; it adds nothing of its own.
 */
package library.com.lib_filter.filter.gpu.vignette;

import android.graphics.PointF;

public class VignetteMaskFilter extends VignetteFilter {

    public VignetteMaskFilter(PointF center, float start, float end) {
        super(center, start, end);
    }
}
