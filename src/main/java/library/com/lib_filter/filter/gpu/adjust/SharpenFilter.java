package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/** Takes 0..2 with 1 neutral; GPUImage takes -4..4 with 0 neutral. */
public class SharpenFilter extends GPUImageSharpenFilter implements GPUFilter {

    private boolean initializing;

    /** GPUImage's init hands the value it holds, already mapped, back to the setter: it passes as it is. */
    @Override
    public void onInitialized() {
        initializing = true;
        super.onInitialized();
        initializing = false;
    }

    @Override
    public void setSharpness(float sharpness) {
        super.setSharpness(initializing ? sharpness : (sharpness - 1f) * 4f);
    }
}
