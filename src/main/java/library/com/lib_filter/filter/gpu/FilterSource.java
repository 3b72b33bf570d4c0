/*
 * Base class for a filter entry that holds its display state (name, label, selection, level,
 * amount) and knows where its bitmap comes from. The source type picks the loading path in
 * getBitmap. RES decodes resourceId and ASSERT decodes the asset at filePath, both through the
 * Context's Resources. Any other type returns the cached bitmap field. setContext must be called
 * before loading, since resources come only from that context.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import library.com.lib_filter.filter.callback.FilterCallback;
import library.com.lib_filter.filter.gpu.util.BitmapUtil;

public abstract class FilterSource {
    protected Context context;
    /**
     * Boxed and protected so subclasses can set the load state directly.
     */
    protected Boolean loaded = false;
    private boolean ready = false;
    private String label;
    private String filePath;
    private String name;
    private String cacheKey;
    private Bitmap cachedBitmap;
    private int resourceId;
    private boolean selected = false;
    private int level = 0;
    private int amount = 0;
    private boolean applied = false;

    public enum SourceType {
        RES, ASSERT, FILTERED, ONLINE, CACHE
    }
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
    /**
     * Autoboxes the primitive flag into a Boolean.
     */
    public Boolean getSelected() {
        return selected;
    }
    public void setName(String value) {
        this.name = value;
    }
    public String getName() {
        return name;
    }
    public int getLevel() {
        return level;
    }
    /**
     * Stores the amount and marks it applied, the same as setAmount(amount, true).
     */
    public void setAmountDefault(final int amount) {
        setAmount(amount, true);
    }
    /**
     * Amount and applied flag are always written together, so the flag reflects the most recent
     * call.
     */
    public void setAmount(final int amount, final boolean isApplied) {
        this.amount = amount;
        this.applied = isApplied;
    }

    public boolean getApplied() {
        return this.applied;
    }

    public int getAmount() {
        return amount;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    private boolean active = false;

    public boolean getActive() {
        return active;
    }
    public void setActive(boolean value) {
        this.active = value;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null with no context set, and that null is what the bitmap loaders then receive.
     */
    public Resources getResources() {
        return this.context != null ? this.context.getResources() : null;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) { this.label = label; }

    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getResourceId() {
        return resourceId;
    }
    public void setResourceId(int resourceId) { this.resourceId = resourceId; }
    private SourceType sourceType;
    public SourceType getSourceType() { return sourceType; }
    public void setSourceType(SourceType value) { this.sourceType = value; }
    /**
     * Returns the same fixed string whatever the source type is.
     */
    public String getTypeName() {
        return "TRes";
    }
    public Boolean getLoaded() {
        return loaded;
    }
    public void setCallback(FilterCallback callback) {

    }
    /**
     * A null filePath returns null for every source type but RES, which decodes by resourceId
     * and ignores the path.
     */
    public Bitmap getBitmap() {
        Bitmap resourceBitmap = null;
        // The null-path shortcut is skipped for RES, which loads by id rather than by path.
        if (this.filePath == null && sourceType != SourceType.RES) return resourceBitmap;
        if (sourceType == SourceType.RES) {
            resourceBitmap = BitmapUtil.loadResourceBitmap(this.getResources(), resourceId);
            return resourceBitmap;
        }
        if (this.sourceType == SourceType.ASSERT) {
            resourceBitmap = BitmapUtil.loadAssetBitmap(this.getResources(), this.filePath);
            return resourceBitmap;
        }
        // FILTERED, ONLINE, CACHE and a null type all fall through to the cached bitmap.
        return cachedBitmap;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
