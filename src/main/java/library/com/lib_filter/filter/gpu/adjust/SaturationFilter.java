/*
 * Exposes GPUImage's saturation filter as a GPUFilter, adding no behaviour of its own.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class SaturationFilter extends GPUImageSaturationFilter implements GPUFilter {
}
