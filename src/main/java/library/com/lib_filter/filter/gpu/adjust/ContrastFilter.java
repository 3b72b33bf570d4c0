/*
 * Wraps GPUImage's contrast filter as a GPUFilter, starting at contrast 1, which leaves the image
 * unchanged.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class ContrastFilter extends GPUImageContrastFilter implements GPUFilter {
    public ContrastFilter() {
        super(1f);
    }
}
