package library.com.lib_filter.filter.gpu.vignette;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import library.com.lib_filter.filter.gpu.core.BitmapInputFilter;

/** The lookup bitmap, then a black vignette around the centre from start to end distance. */
public class VignetteFilter extends BitmapInputFilter {

    public VignetteFilter(PointF center, float start, float end) {
        addFilter(new GPUImageVignetteFilter(center, new float[]{0f, 0f, 0f}, start, end));
    }
}
