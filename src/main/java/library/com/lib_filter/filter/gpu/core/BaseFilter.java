package library.com.lib_filter.filter.gpu.core;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/**
 * A filter made of GPUImage stages run in order; with none given it draws the image as it is.
 */
public class BaseFilter extends GPUImageFilterGroup implements GPUFilter {

    public BaseFilter() {
        this(new GPUImageFilter());
    }

    public BaseFilter(GPUImageFilter... stages) {
        super(new ArrayList<>(Arrays.asList(stages)));
    }
}
