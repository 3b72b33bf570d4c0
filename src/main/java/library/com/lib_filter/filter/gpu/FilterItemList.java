package library.com.lib_filter.filter.gpu;

import android.content.Context;

import java.util.ArrayList;

/**
 * The overlay pictures of one picker, in the picker's order: type 5 is dust, screened over the
 * photo; type 6 is noise, overlaid.
 */
public class FilterItemList {
    public static final int DUST = 5;
    public static final int NOISE = 6;
    private static final int COUNT = 10;
    private final ArrayList<GpuFilterItem> items = new ArrayList<>();

    public FilterItemList(Context context, int type) {
        for (int i = 1; i <= COUNT; i++) {
            if (type == DUST) {
                items.add(new GpuFilterItem(context, "overlay/texture/vintage_" + i + ".jpg", FilterType.BLEND_SCREEN));
            } else if (type == NOISE) {
                items.add(new GpuFilterItem(context, "overlay/noise/overlay_" + i + ".jpg", FilterType.BLEND_OVERLAY));
            }
        }
    }

    public FilterSource getItem(int index) {
        return items.get(index);
    }

    public void release() {
        for (GpuFilterItem item : items) {
            item.recycle();
        }
        items.clear();
    }
}
