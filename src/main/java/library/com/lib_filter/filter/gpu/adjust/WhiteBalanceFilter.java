package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/** Temperature in kelvin, 5000 neutral. Tint takes -0.5..0.5; GPUImage takes -200..200. */
public class WhiteBalanceFilter extends GPUImageWhiteBalanceFilter implements GPUFilter {

    private boolean initializing;

    /** GPUImage's init hands the value it holds, already mapped, back to the setter: it passes as it is. */
    @Override
    public void onInitialized() {
        initializing = true;
        super.onInitialized();
        initializing = false;
    }

    @Override
    public void setTint(float tint) {
        super.setTint(initializing ? tint : tint * 400f);
    }
}
