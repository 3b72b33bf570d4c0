package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/** Takes 0..2 with 1 neutral; GPUImage takes -4..4 with 0 neutral. */
public class SharpenFilter extends GPUImageSharpenFilter implements GPUFilter {

    @Override
    public void setSharpness(float sharpness) {
        super.setSharpness((sharpness - 1f) * 4f);
    }
}
