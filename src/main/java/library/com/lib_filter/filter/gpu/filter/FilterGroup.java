package library.com.lib_filter.filter.gpu.filter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * GPUImage's filter group over this library's filters; its members are all GPUFilters.
 */
public class FilterGroup extends GPUImageFilterGroup implements GPUFilter {

    @SuppressWarnings("unchecked")
    public FilterGroup(List<? extends GPUFilter> filters) {
        super((List) new ArrayList<>(filters));
    }

    public void addFilter(GPUFilter filter) {
        addFilter((GPUImageFilter) filter);
    }

    /** The members, as List&lt;GPUFilter&gt;. */
    @Override
    public List getFilters() {
        return super.getFilters();
    }

    public void release() {
        destroy();
    }
}
