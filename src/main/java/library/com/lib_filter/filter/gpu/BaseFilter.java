package library.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;

import library.com.lib_filter.filter.callback.BitmapListener;
import library.com.lib_filter.filter.callback.ResultCallback;

/**
 * A filter as a list item: its type, the picture it filters and its filtered bitmap.
 */
public class BaseFilter extends FilterSource {
    private FilterType filterType = FilterType.NOFILTER;

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setSrcBitmap(Bitmap src) {
    }

    /** Hands the item's own bitmap on; subclasses filter. */
    public void getFilteredBitmap(ResultCallback callback) {
        callback.onResult(getBitmap());
    }

    public void loadBitmap(final BitmapListener listener) {
        getFilteredBitmap(new ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                listener.onBitmapReady(bitmap);
            }
        });
    }

    public void recycle() {
    }
}
