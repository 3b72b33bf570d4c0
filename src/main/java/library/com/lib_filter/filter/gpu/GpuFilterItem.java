package library.com.lib_filter.filter.gpu;

import android.content.Context;

/**
 * A filter item of the editor's lists: a preset (FilterTask) or an overlay picture from the assets
 * blended in with its type.
 */
public class GpuFilterItem extends BaseFilter {

    public GpuFilterItem() {
    }

    public GpuFilterItem(Context context, String assetPath, FilterType type) {
        setContext(context);
        setName(assetPath);
        setFilePath(assetPath);
        setSourceType(SourceType.ASSERT);
        setFilterType(type);
    }
}
