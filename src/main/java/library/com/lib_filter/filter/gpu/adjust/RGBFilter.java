/*
 * Wraps GPUImage's RGB filter as a GPUFilter so that one intensity value drives all three colour
 * channels.
 */
package library.com.lib_filter.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

public class RGBFilter extends GPUImageRGBFilter implements GPUFilter {

    /** Scales the three channels together; 1 is neutral. */
    @Override
    public void setIntensity(float intensity) {
        // All three channels get the same factor, so 0.5 halves each one.
        setRed(intensity);
        setGreen(intensity);
        setBlue(intensity);
    }
}
