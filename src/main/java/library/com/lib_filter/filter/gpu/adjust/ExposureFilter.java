/*
 * Wraps GPUImage's exposure filter as a GPUFilter, starting at exposure 0, which leaves the image
 * unchanged.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class ExposureFilter extends GPUImageExposureFilter implements GPUFilter {
    public ExposureFilter() {
        super(0f);
    }
}
