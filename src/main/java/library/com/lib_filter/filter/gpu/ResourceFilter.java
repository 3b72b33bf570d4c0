/*
 * Filter entry that loads its preview bitmap from its own second source type, separate from the
 * inherited one. load delivers the bitmap through a callback, and createBitmap returns it
 * directly. A display mode is also kept for how the entry is shown.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import library.com.lib_filter.filter.gpu.util.BitmapUtil;

public class ResourceFilter extends FilterSource {
    protected SourceType sourceType2;
    public enum DisplayMode {TITLE, SCALE}
    private DisplayMode displayMode;
    protected String assetName;
    private int resourceId2;
    private Boolean enabled = false;
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public Boolean getEnabled() { return enabled; }
    public String getAssetName() {
        return this.assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
    public ResourceFilter() {
    }
    public SourceType getSourceType2() {
        return this.sourceType2;
    }
    public void setSourceType2(SourceType sourceType) {
        this.sourceType2 = sourceType;
    }

    /**
     * Calls onEmpty when no type is set and onLoaded for RES or ASSERT. Any other type, or a null
     * callback, produces no call at all.
     */
    public void load(final Context context, final BitmapCallback callback) {
        // After onEmpty the method continues, but no later branch can match null, so nothing more
        // is called.
        if (this.sourceType2 == null && callback != null) {
            callback.onEmpty();
        }

        if (this.sourceType2 == SourceType.RES) {
            if (callback != null) {
                // This RES branch decodes from assetName, exactly as the ASSERT branch does.
                Bitmap bitmap = BitmapUtil.loadAssetBitmap(this.getResources(), this.assetName);
                callback.onLoaded(bitmap);
            }

            return;
        }

        if (this.sourceType2 == SourceType.ASSERT) {
            if (callback != null) {
                Bitmap bitmap = BitmapUtil.loadAssetBitmap(this.getResources(), this.assetName);
                callback.onLoaded(bitmap);
            }

            return;
        }
    }
    /**
     * Unlike load, RES here decodes by resourceId2, and every unmatched type yields null.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = null;
        if (this.sourceType2 == null) {
            return bitmap;
        }
        if (this.sourceType2 == SourceType.RES) {
            bitmap = BitmapUtil.loadResourceBitmap(this.getResources(), resourceId2);
        } else if(this.sourceType2 == SourceType.ASSERT) {

            bitmap = BitmapUtil.loadAssetBitmap(this.getResources(), this.assetName);
        }
        return bitmap;
    }
    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
        void onEmpty();
    }
    public interface PathCallback {
        void onLoaded(String filePath);
        void onEmpty();
    }
    public DisplayMode getDisplayMode() {
        return this.displayMode;
    }
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }
    /**
     * Returns the same field as getDisplayMode.
     */
    public DisplayMode getCurrentMode() {
        return this.displayMode;
    }
}
