/*
 * GPUImage's vignette filter, marked as a GPUFilter so this library's renderers and groups accept
 * it.
 */
package library.com.lib_filter.filter.gpu.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class VignetteFilter extends GPUImageVignetteFilter implements GPUFilter {
}
