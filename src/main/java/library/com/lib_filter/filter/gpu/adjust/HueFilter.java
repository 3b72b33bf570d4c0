package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/** Takes 0..360 degrees with 180 neutral, the middle of the slider. */
public class HueFilter extends GPUImageHueFilter implements GPUFilter {
    public HueFilter() {
        super(0f);
    }

    private boolean initializing;

    /** GPUImage's init hands the value it holds, already mapped, back to the setter: it passes as it is. */
    @Override
    public void onInitialized() {
        initializing = true;
        super.onInitialized();
        initializing = false;
    }

    @Override
    public void setHue(float hue) {
        super.setHue(initializing ? hue : hue - 180f);
    }
}
