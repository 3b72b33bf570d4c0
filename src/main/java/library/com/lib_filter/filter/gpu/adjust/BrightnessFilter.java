/*
 * Exposes GPUImage's brightness filter as a GPUFilter, adding no behaviour of its own.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class BrightnessFilter extends GPUImageBrightnessFilter implements GPUFilter {
}
