/*
 * Wraps GPUImage's gamma filter as a GPUFilter, starting at gamma 1, which leaves tones unchanged.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class GammaFilter extends GPUImageGammaFilter implements GPUFilter {
    public GammaFilter() {
        super(1f);
    }
}
