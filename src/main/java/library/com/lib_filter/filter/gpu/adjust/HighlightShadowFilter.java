package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/**
 * Takes -100..100 with 0 neutral. GPUImage lightens shadows from 0 to 1 and darkens highlights
 * from 1 down to 0.
 */
public class HighlightShadowFilter extends GPUImageHighlightShadowFilter implements GPUFilter {

    private boolean initializing;

    /** GPUImage's init hands the values it holds, already mapped, back to the setters: they pass as they are. */
    @Override
    public void onInitialized() {
        initializing = true;
        super.onInitialized();
        initializing = false;
    }

    @Override
    public void setShadows(float shadows) {
        super.setShadows(initializing ? shadows : shadows / 100f);
    }

    @Override
    public void setHighlights(float highlights) {
        super.setHighlights(initializing ? highlights : 1f + highlights / 100f);
    }
}
