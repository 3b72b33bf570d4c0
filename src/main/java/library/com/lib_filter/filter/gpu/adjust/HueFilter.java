package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/** Takes 0..360 degrees with 180 neutral, the middle of the slider. */
public class HueFilter extends GPUImageHueFilter implements GPUFilter {
    public HueFilter() {
        super(0f);
    }

    @Override
    public void setHue(float hue) {
        super.setHue(hue - 180f);
    }
}
